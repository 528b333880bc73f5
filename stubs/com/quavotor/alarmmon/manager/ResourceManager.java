/*
 * Partial stand-in for src/main/java/com/quavotor/alarmmon/manager/ResourceManager.java, which stays left out
 * until the store (issue 6) brings it in; then this file goes. It holds only the members that the alarm files
 * and AccountManager call: the download folder of a character, the picture in it, and whether its html set is there.
 */
package com.quavotor.alarmmon.manager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quavotor.alarmmon.data.EnumClass.EnumMonster;

import java.io.File;
import java.io.FileNotFoundException;

public class ResourceManager {

    public static String getDownloadedPath(Context context, int monsterEnum) {
        EnumMonster monster = monsterEnum >= 0 && monsterEnum < EnumMonster.values().length ? EnumMonster.values()[monsterEnum] : EnumMonster.UNKNOWN;
        return context.getFilesDir().getAbsolutePath() + "/assets/" + monster + "/";
    }

    public static Drawable getCharacterDrawable(Context context, int monsterEnum) throws Exception {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), getDownloadedPath(context, monsterEnum) + "season3/character.png");
        if (bitmapDrawable.getBitmap() == null) {
            throw new FileNotFoundException();
        }
        return bitmapDrawable;
    }

    public static boolean getDownloadedHtmlValidate(Context context, int monsterEnum) {
        String path = getDownloadedPath(context, monsterEnum);
        String name = new File(path).getName();
        for (String file : new String[]{name + "_aos.html", "game.js", "project.json", "resource_aos.js"}) {
            if (!new File(path + file).exists()) return false;
        }
        return true;
    }
}
