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

    /** An item sold with options into cart rows (Red is 500 more; Blue is sold out) and a required memo. */
    public static final String CAT = "<itemType>2</itemType><itemSeq>CAT</itemSeq><itemName>Cat doll</itemName><cpSeq>7</cpSeq>"
            + "<cpName>Toy shop</cpName><listPrice>5000</listPrice><unitPrice>5000</unitPrice><options><g><name>Color</name><choices>"
            + "<c><code>R</code><name>Red</name><stock>3</stock><extraPrice>500</extraPrice></c>"
            + "<c><code>B</code><name>Blue</name><stock>0</stock></c></choices></g></options>"
            + "<recvFields><f><fieldType>1</fieldType><fieldCode>MEMO</fieldCode><fieldName>Memo</fieldName><mandatory>Y</mandatory></f></recvFields>";

    /** Starts the payment server stand-in with the test items and points the library at it. */
    public static PayServer startServer() throws Exception {
        PayServer server = PayServer.start();
        ApiClient.baseUrl = server.url();
        server.putItem("CAT", CAT);
        server.putItem("GIFT", "<itemType>3</itemType><itemName>Gift</itemName><cpName>Toy shop</cpName>");
        server.putItem("BONE", "<itemType>1</itemType><itemName>Bone</itemName><cpName>Toy shop</cpName><listPrice>1000</listPrice>"
                + "<unitPrice>1000</unitPrice><shipFee>2500</shipFee><freeShipAmount>3000</freeShipAmount>");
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
