package com.quavotor.alarmmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.WeatherManager;
import com.quavotor.alarmmon.ui.ResetPasswordActivity;
import com.quavotor.alarmmon.ui.ResetPasswordCompleteActivity;
import com.quavotor.alarmmon.ui.ResetPasswordCompleteSNSActivity;
import com.quavotor.alarmmon.ui.settings.AuthActivity;
import com.quavotor.alarmmon.ui.settings.SNSAccountUpdateActivity;
import com.quavotor.alarmmon.ui.settings.SignUpActivity;
import com.quavotor.alarmmon.ui.settings.TermsAndConditionsActivity;
import com.quavotor.alarmmon.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.malang.MalangServer;

/**
 * The account screens and the weather, through the backend client, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    private MalangServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new MalangServer().start();
    }

    @After
    public void stopServer() {
        AccountManager.signOut(mContext);
        mServer.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signsUpOnceAndRefusesBadInput() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().visible().get();
        View male = signUp.findViewById(R.id.button_gender_male);
        int unselected = drawnColour(male);
        assertEquals(0xFF, Color.alpha(unselected)); // the choice shows over the white card
        fillIn(signUp, "me@example.com", "12345");
        assertNotEquals(unselected, drawnColour(male));
        assertToast(R.string.signup_password_confirm);
        setText(signUp, R.id.edit_id, "me@example");
        signUp.findViewById(R.id.button_confirm).performClick();
        assertToast(R.string.signup_id_confirm);

        setText(signUp, R.id.edit_id, "me@example.com");
        setText(signUp, R.id.edit_password, "123456");
        signUp.findViewById(R.id.button_confirm).performClick();
        await(() -> mContext.getString(R.string.signup_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = mServer.users.get("me@example.com");
        assertEquals("1990/1/2 M Y", user.get("BirthDay").getAsString() + " " + user.get("Gender").getAsString() + " " + user.get("Agreement").getAsString());
        assertEquals("me@example.com", AccountManager.getUser().getEmail());

        AccountManager.signOut(mContext);
        fillIn(Robolectric.buildActivity(SignUpActivity.class).setup().get(), "me@example.com", "654321");
        await(() -> mContext.getString(R.string.signup_failure_already_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.getUser());
    }

    @Test
    public void signsInThroughAuthActivityAndOut() throws Exception {
        mServer.addUser("me@example.com", "me@example.com", "secret1", "Email");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        setText(auth, R.id.edit_id, "me@example.com");
        setText(auth, R.id.edit_password, "secret2");
        auth.findViewById(R.id.button_confirm).performClick();
        await(() -> mContext.getString(R.string.login_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.getUser());

        setText(auth, R.id.edit_password, "secret1");
        auth.findViewById(R.id.button_confirm).performClick();
        await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("me@example.com", AccountManager.getUser().getUsername());
        assertEquals("US", mServer.users.get("me@example.com").get("Country").getAsString());

        AccountManager.signOut(mContext);
        assertNull(AccountManager.getUser());
    }

    @Test
    public void completesAnSnsSignUp() throws Exception {
        Intent intent = new Intent(mContext, SNSAccountUpdateActivity.class)
                .putExtra("ExtraSNSAccountId", "1234").putExtra("ExtraSNSType", "Facebook");
        fillIn(Robolectric.buildActivity(SNSAccountUpdateActivity.class, intent).setup().get(), "fb@example.com", null);
        await(() -> mContext.getString(R.string.signup_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fb@example.com Facebook", mServer.users.get("Facebook:1234").get("email").getAsString() + " "
                + mServer.users.get("Facebook:1234").get("accountType").getAsString());
        assertEquals("Facebook:1234", AccountManager.getUser().getUsername());
    }

    @Test
    public void resetPasswordFollowsTheAccount() throws Exception {
        mServer.addUser("me@example.com", "me@example.com", "secret1", "Email");
        mServer.addUser("Facebook:1234", "fb@example.com", CommonUtil.getSNSPassword("1234"), "Facebook");

        Intent complete = resetPassword("me@example.com");
        assertEquals(ResetPasswordCompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(Collections.singletonList("me@example.com"), mServer.resetMails);

        complete = resetPassword("fb@example.com");
        assertEquals(ResetPasswordCompleteSNSActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals("Facebook 1234", complete.getStringExtra("extra_sns_type") + " " + complete.getStringExtra("extra_id"));

        assertNull(resetPassword("nobody@example.com"));
        assertToast(R.string.login_find_password_not_signed_email);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void termsShowTheLocalePageAndConfirm() {
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        assertEquals("file:///android_asset/term_korean.htm", shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl());
        terms.findViewById(R.id.button_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(terms.isFinishing());

        RuntimeEnvironment.setQualifiers("en-rUS");
        terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        assertEquals("file:///android_asset/term_english.htm", shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /** The platform's geocoder answers from a location service; here one address for any place. */
    @Implements(Geocoder.class)
    public static class ShadowSeoulGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAdminArea("Seoul");
            address.setLocality("Jongno-gu");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShadowSeoulGeocoder.class)
    public void weatherOfTheLocationOnlyWithPermission() throws Exception {
        mServer.weather.put("Jongno-gu", JsonParser.parseString("{weather: [{id: 800}], main: {temp: 21.7, temp_max: 25, temp_min: 15.2}}").getAsJsonObject());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.57);
        location.setLongitude(126.98);
        location.setAccuracy(10);
        shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        List<String> answers = new ArrayList<>();
        WeatherManager.OnWeatherListener listener = new WeatherManager.OnWeatherListener() {
            @Override
            public void onSuccess(String region, Location at, String temperature, String max, String min, String iconCode) {
                answers.add(region + " " + temperature + " " + max + " " + min + " " + iconCode);
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };

        WeatherManager.getWeather(mContext, listener);
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherManager.getWeather(mContext, listener);
        await(() -> !answers.isEmpty());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Seoul Jongno-gu 21 25 15 sunny"), answers);
    }

    /** Fills the sign-up form (birthday, gender, the terms screen's confirm) and sends it; no password for SNS. */
    /** The colour the view draws at its corner (its background). */
    private static int drawnColour(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    private void fillIn(Activity form, String email, String password) {
        setText(form, R.id.edit_id, email);
        if (password != null) setText(form, R.id.edit_password, password);
        form.findViewById(R.id.button_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.button_gender_male).performClick();
        form.findViewById(R.id.button_agreement_confirm).performClick();
        Intent terms = shadowOf(form).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        shadowOf(form).receiveResult(terms, Activity.RESULT_OK, null);
        form.findViewById(R.id.button_confirm).performClick();
    }

    /** The screen the reset-password screen opens for that e-mail, or null when it stays. */
    private Intent resetPassword(String email) throws Exception {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        setText(reset, R.id.idEditText, email);
        reset.findViewById(R.id.sendButton).performClick();
        await(() -> shadowOf(reset).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(reset).getNextStartedActivity();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void assertToast(int resId) {
        assertEquals(mContext.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds (the client answers on it from OkHttp's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
