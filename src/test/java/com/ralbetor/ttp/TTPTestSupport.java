package com.ralbetor.ttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.core.CoreLogic;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ttp.PayServer;

/** Set-up shared by the payment library's tests: the server stand-in, the device, a registered user. */
public final class TTPTestSupport {

    /** Starts the payment server stand-in and points the library at it. */
    public static PayServer startServer() throws Exception {
        PayServer server = PayServer.start();
        ApiClient.baseUrl = server.url();
        return server;
    }

    /** The device values the library reads from the telephony service. */
    public static void setPhone(String number) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setLine1Number(number);
    }

    /** Registers this device and a user with the server, as the library's register screens do. */
    public static CoreLogic registerUser() {
        setPhone("01011112222");
        CoreLogic core = new CoreLogic(RuntimeEnvironment.getApplication());
        core.SetAppCP("1");
        assertEquals("100", core.registerUser(0).resultCode);
        assertEquals("100", core.registerFullUser("Kim", "9001011234568", "kim@example.com", "1234").resultCode);
        return core;
    }

    /** Runs the main looper (and its delayed messages) until done holds. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
