/*
 * Partial stand-in for src/main/java/com/quavotor/alarmmon/manager/AccountManager.java, which stays left out
 * until the account part (issue 4) brings it in; then this file goes. It holds only the members that the alarm
 * files call. No user is signed in, and only the characters built into the app are opened, purchased and
 * downloaded.
 */
package com.quavotor.alarmmon.manager;

import android.content.Context;

import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.data.EnumClass.EnumMonster;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountManager {

    public static User getUser() {
        return null;
    }

    public static class CharacterList {

        private static final Set<Integer> sEmbeddedMonsters = new HashSet<>(Arrays.asList(EnumMonster.chicken_new.ordinal(),
                EnumMonster.darkcat_new.ordinal(), EnumMonster.hamster.ordinal(), EnumMonster.math_p1.ordinal()));

        private static final Set<Integer> sOpenedMonsterEnumSet = new HashSet<>(sEmbeddedMonsters);

        public static int getDefaultMonster() {
            return EnumMonster.chicken_new.ordinal();
        }

        public static boolean isOpened(int monster) {
            return sOpenedMonsterEnumSet.contains(monster);
        }

        public static boolean isPurchased(Context context, int monsterEnum) {
            return sEmbeddedMonsters.contains(monsterEnum);
        }

        public static boolean isDownloaded(Context context, int monsterEnum) {
            return sEmbeddedMonsters.contains(monsterEnum);
        }

        /**
         * Closes a downloaded character; the alarms that used it get the default character.
         */
        public static void removeCharacter(Context context, int monsterId) {
            if (sEmbeddedMonsters.contains(monsterId)) return;
            sOpenedMonsterEnumSet.remove(monsterId);

            List<Item_Alarm> alarmList = CommonUtil.getAlarmList(context, false, false);
            boolean isChanged = false;
            for (Item_Alarm alarm : alarmList) {
                if (alarm.getMonsterEnum() == monsterId) {
                    alarm.setMonsterEnum(getDefaultMonster());
                    isChanged = true;
                }
            }
            if (isChanged) {
                CommonUtil.saveAlarmList(context, alarmList, false);
            }
        }

        public static String toCocosString() {
            StringBuilder builder = new StringBuilder();
            for (int monster : sOpenedMonsterEnumSet) {
                builder.append(monster).append("@");
            }
            return builder.toString();
        }

        public static int getEmbeddedMonsterSuccessFailImage(int monsterEnum, boolean isSuccessImage, boolean isCharacterScreen) {
            if (monsterEnum == EnumMonster.chicken_new.ordinal()) {
                return isSuccessImage ? (isCharacterScreen ? R.drawable.character_pico : R.drawable.icon_pico_setting) : R.drawable.icon_pico_fail;
            }
            if (monsterEnum == EnumMonster.darkcat_new.ordinal()) {
                return isSuccessImage ? (isCharacterScreen ? R.drawable.character_din : R.drawable.icon_dean_setting) : R.drawable.icon_dean_fail;
            }
            if (monsterEnum == EnumMonster.hamster.ordinal()) {
                return isSuccessImage ? (isCharacterScreen ? R.drawable.character_cheeze : R.drawable.icon_hamster_setting) : R.drawable.icon_hamster_fail;
            }
            if (monsterEnum == EnumMonster.math_p1.ordinal()) {
                return isSuccessImage ? R.drawable.icon_math_p1_setting : R.drawable.icon_math_p1_fail;
            }
            return 0;
        }

        /**
         * The character's alarm sound: an asset for the built-in characters, else bgm.mp3 in its download folder.
         */
        public static String getMonsterBGM(Context context, int monsterEnum, String strMotionName) {
            if (sEmbeddedMonsters.contains(monsterEnum)) {
                return "character/" + EnumMonster.values()[monsterEnum] + "/bgm.mp3";
            }
            return ResourceManager.getDownloadedPath(context, monsterEnum) + "bgm.mp3";
        }
    }
}
