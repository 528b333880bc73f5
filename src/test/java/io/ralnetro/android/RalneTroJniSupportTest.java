package io.ralnetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import io.ralnetro.android.jni.RalneTroJniSupport;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RalneTroJniSupportTest {

    @Test
    public void startsWithoutItsLibraryAndRegistersItsListener() throws Exception {
        RalneTroJniSupport.loadSharedLibrary();
        RalneTroJniSupport.initStaticLibrary();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RalneTro");
        assertEquals("Failed to load the shared library of the SDK.", logs.get(0).msg);
        assertEquals("Failed to initialize the static library of the SDK.", logs.get(1).msg);

        // the native library calls activate(): the SDK gets the listener that forwards to native code
        Method activate = RalneTroJniSupport.class.getDeclaredMethod("activate");
        activate.setAccessible(true);
        activate.invoke(null);
        assertNotNull(RalneTro.listener);
        try {
            RalneTro.listener.onPlacementContentReady("placement");
            fail("without the library the callback can't reach native code");
        } catch (UnsatisfiedLinkError expected) {
        }
    }
}
