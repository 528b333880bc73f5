package com.quavotor.alarmmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavotor.alarmmon.ui.alarmlist.AlarmListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.ralbetor.ttp.api.ApiClient;

import java.io.File;
import java.io.FileOutputStream;

import server.malang.MalangServer;
import server.ttp.PayServer;
import server.zenvitec.BuzzAdServer;

/**
 * The program's start: the manifest's launcher Activity, up to the main screen, whose picture is
 * written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherReachesMainScreen() throws Exception {
        PayServer payServer = PayServer.start(); // the payment library's server stand-in
        ApiClient.baseUrl = payServer.url();
        Context context = RuntimeEnvironment.getApplication();
        BuzzAdServer buzzAdServer = new BuzzAdServer().start(); // the rewarded-ad library's hosts, on 127.0.0.1
        MalangServer malangServer = new MalangServer().start(); // the app's backend; points MalangAPI at it
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest declares a launcher", launch);

        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AlarmMonActivity.class.getName(), next.getComponent().getClassName());

        AlarmMonActivity main = Robolectric.buildActivity(AlarmMonActivity.class, next).setup().visible().get();
        assertEquals(AlarmMonActivity.TAB_ALARM_LIST, main.getCurrentTab());
        assertNotNull(main.findViewById(R.id.bottomNavigation));
        assertTrue(main.getTab(AlarmMonActivity.TAB_ALARM_LIST) instanceof AlarmListFragment);
        assertNotNull(main.findViewById(R.id.alarmListRecyclerView));

        savePicture(main.getWindow().getDecorView(), new File("target/start.png"));
        malangServer.stop();
        buzzAdServer.stop();
        payServer.stop();
    }

    static void savePicture(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
