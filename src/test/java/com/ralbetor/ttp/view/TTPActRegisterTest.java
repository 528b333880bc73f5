package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quavotor.alarmmon.R;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActPassword;
import com.ralbetor.demo.ttplibbillsimple2.lib.ActRegister;
import com.ralbetor.ttp.TTPTestSupport;
import com.ralbetor.ttp.core.CoreLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ttp.PayServer;

/** Job 4: registering refuses short or mismatched passwords; the password screen refuses a wrong one and returns auto-login. */
@RunWith(RobolectricTestRunner.class)
public class TTPActRegisterTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenCheckPassword() throws Exception {
        PayServer server = TTPTestSupport.startServer();
        try {
            TTPTestSupport.setPhone("01011112222");
            Activity register = Robolectric.buildActivity(ActRegister.class).setup().get();
            type(register, R.id.ttp_et_name, "Kim");
            type(register, R.id.ttp_et_password, "12");
            type(register, R.id.ttp_et_passwordc, "12");
            register.findViewById(R.id.ttp_btn_auth).performClick();
            assertEquals(register.getString(R.string.ttp_msg_valid_wrong_password_length), ShadowToast.getTextOfLatestToast());
            type(register, R.id.ttp_et_password, "1234");
            register.findViewById(R.id.ttp_btn_auth).performClick();
            assertEquals(register.getString(R.string.ttp_msg_valid_confirm_password), ShadowToast.getTextOfLatestToast());
            type(register, R.id.ttp_et_passwordc, "1234");
            register.findViewById(R.id.ttp_btn_auth).performClick();
            TTPTestSupport.waitUntil(register::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

            Intent open = new Intent(RuntimeEnvironment.getApplication(), ActPassword.class).putExtra("PasswordType", "A");
            Activity password = Robolectric.buildActivity(ActPassword.class, open).setup().get();
            type(password, R.id.ttp_et_password, "4321");
            password.findViewById(R.id.ttp_btn_ok).performClick();
            assertEquals(password.getString(R.string.ttp_msg_valid_wrong_password), ShadowToast.getTextOfLatestToast());
            assertFalse(password.isFinishing());
            type(password, R.id.ttp_et_password, "1234");
            ((CheckBox) password.findViewById(R.id.ttp_cb_autologin)).setChecked(true);
            password.findViewById(R.id.ttp_btn_ok).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
            assertEquals("Y", new CoreLogic(password).getPref("AutoLogin"));
        } finally {
            server.stop();
        }
    }
}
