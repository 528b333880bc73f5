package com.quavotor.alarmmon.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IabHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavotor.alarmmon.AlarmMonActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.AdFreeActivity;
import com.quavotor.alarmmon.manager.PurchaseActivity;
import com.quavotor.alarmmon.manager.PurchaseManager;
import com.quavotor.alarmmon.manager.ResourceManager;
import com.quavotor.alarmmon.ui.CharacterDetailActivity;
import com.quavotor.alarmmon.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.malang.MalangServer;

/**
 * The store's jobs from the main screen's store tab, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static final int LOTTEMART = 146;

    private final Application mContext = RuntimeEnvironment.getApplication();
    private MalangServer mServer;
    private JsonObject mLottemart;

    @Before
    public void startServer() throws Exception {
        mServer = new MalangServer().start();
        mLottemart = mServer.shop.getAsJsonArray("monsters").get(4).getAsJsonObject();
    }

    @After
    public void stopServer() {
        AccountManager.signOut(mContext);
        mServer.stop();
    }

    @Test
    public void deepLinkOpensTheStoreWithCategoriesEventsAndCharacters() throws Exception {
        mServer.shop.getAsJsonArray("banners").add(JsonParser.parseString("{type: 'character', param: '146', isFeatured: true, imageLink: {en: ''}}"));
        AlarmMonActivity main = Robolectric.buildActivity(AlarmMonActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alarmmon://goAlarmMonStore;172"))).setup().get();
        assertEquals(AlarmMonActivity.TAB_STORE, main.getCurrentTab());
        RecyclerView characters = main.findViewById(R.id.storeRecyclerView);
        await(() -> characters.getAdapter().getItemCount() == 5);
        assertTrue(CommonUtil.getProperty(mContext, "KeySeason3ShopJson", "").contains("\"param\":\"146\""));
        characters.measure(0, 0);
        characters.layout(0, 0, 1000, 1000);
        characters.getChildAt(0).performClick();
        assertEquals(CharacterDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.categoryButton).performClick();
        idle();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        assertEquals(4, ((AbsListView) main.findViewById(R.id.storeGridView)).getAdapter().getCount());

        main.findViewById(R.id.closeButton).performClick();
        idle();
        main.findViewById(R.id.eventButton).performClick();
        click((ListView) main.findViewById(R.id.listView), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LOTTEMART, JsonParser.parseString(detail.getStringExtra("item")).getAsJsonObject().get("monsterEnum").getAsInt());
    }

    @Test
    public void deepLinkToAShopCharacterOpensItsDetailOnceTheShopLoads() throws Exception {
        AlarmMonActivity main = Robolectric.buildActivity(AlarmMonActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alarmmon://goAlarmMonStore;" + LOTTEMART))).setup().get();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CharacterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(LOTTEMART, JsonParser.parseString(detail.getStringExtra("item")).getAsJsonObject().get("monsterEnum").getAsInt());
    }

    @Test
    public void downloadsAFreeCharacterAndDeletesAFailedOne() throws Exception {
        CharacterDetailActivity detail = detail();
        File folder = new File(mContext.getFilesDir(), "assets/lottemart");
        detail.findViewById(R.id.downloadButton).performClick();
        // the files show before the screen hears of the end
        await(() -> detail.findViewById(R.id.downloadButton).getVisibility() == View.GONE);
        assertTrue(AccountManager.CharacterList.isDownloaded(mContext, LOTTEMART));
        assertTrue(new File(folder, "season3/character.png").isFile());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String entry : new String[]{"lottemart/season3/fail.png", "../escaped.txt"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(1);
            }
        }
        mServer.files.put("/character/lottemart.zip", bytes.toByteArray());
        AtomicBoolean failed = new AtomicBoolean();
        ResourceManager.unzip(mContext, LOTTEMART, mLottemart.get("downloadLink").getAsString(), new ResourceManager.OnUnzipListener() {
            @Override
            public void onProgress(int percent, boolean success, boolean cancelled) {
            }

            @Override
            public void onFailure() {
                failed.set(true);
            }
        });
        // the folder goes after the listener hears of the failure
        await(() -> failed.get() && !folder.exists());
        assertFalse(new File(mContext.getFilesDir(), "escaped.txt").exists());

        // a zip the server no longer has (404) is a failure, not a download
        mServer.files.remove("/character/lottemart.zip");
        failed.set(false);
        AtomicBoolean succeeded = new AtomicBoolean();
        ResourceManager.unzip(mContext, LOTTEMART, mLottemart.get("downloadLink").getAsString(), new ResourceManager.OnUnzipListener() {
            @Override
            public void onProgress(int percent, boolean success, boolean cancelled) {
                succeeded.compareAndSet(false, success);
            }

            @Override
            public void onFailure() {
                failed.set(true);
            }
        });
        await(() -> failed.get() || succeeded.get());
        assertFalse(succeeded.get());
    }

    @Test
    public void buysWithPointsButNotWithUnpaidMoney() throws Exception {
        mLottemart.getAsJsonObject("information").add("price", JsonParser.parseString("{reward: {en: '300'}, cash: {en: '$ 1.99'}}"));
        signIn(500);
        CharacterDetailActivity detail = detail();

        detail.findViewById(R.id.cashBuyButton).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals("alarmmon.lottemart", pay.getStringExtra("PARAM_VALUE"));
        Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, pay).setup().get();
        idle();
        assertTrue(purchase.isFinishing());
        shadowOf(detail).receiveResult(pay, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        assertEquals(detail.getString(R.string.store_purchase_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.CharacterList.isPurchased(mContext, LOTTEMART));

        detail.findViewById(R.id.pointBuyButton).performClick();
        await(() -> AccountManager.CharacterList.isPurchased(mContext, LOTTEMART));
        assertEquals(200, AccountManager.getUser().getRewardPoint());
        assertEquals(detail.getString(R.string.store_purchased), ((TextView) detail.findViewById(R.id.priceTextView)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.downloadButton).getVisibility());
    }

    @Test
    public void inboxNeedsSignInThenReceivesPointsAndGifts() throws Exception {
        AlarmMonActivity main = Robolectric.buildActivity(AlarmMonActivity.class).setup().get();
        main.selectTab(AlarmMonActivity.TAB_STORE);
        main.findViewById(R.id.messageLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginNoticeDialog);

        signIn(100);
        mServer.addMessage("me@example.com", MalangServer.text("10 P"), 10);
        mServer.addMessage("me@example.com", MalangServer.text("20 P"), 20);
        JsonObject gift = mServer.addMessage("me@example.com", MalangServer.text("A cake"), 0);
        main.findViewById(R.id.messageLayout).performClick();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = inbox.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnReceive).performClick();
        await(() -> AccountManager.getUser().getRewardPoint() == 110);
        inbox.findViewById(R.id.btnGetAll).performClick();
        await(() -> AccountManager.getUser().getRewardPoint() == 130);

        inbox.findViewById(R.id.btnGift).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnReceive).performClick();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.winningLayout).getVisibility());
        ((EditText) inbox.findViewById(R.id.nameEditText)).setText("Kim");
        inbox.findViewById(R.id.sendButton).performClick();
        assertEquals(inbox.getString(R.string.store_popup_won_sms_information), ShadowToast.getTextOfLatestToast());
        ((EditText) inbox.findViewById(R.id.phoneNumberEditText)).setText("01012345678");
        ShadowToast.reset();
        inbox.findViewById(R.id.sendButton).performClick();
        assertEquals(inbox.getString(R.string.store_popup_won_sms_information), ShadowToast.getTextOfLatestToast());
        inbox.findViewById(R.id.agreementLayout).performClick();
        inbox.findViewById(R.id.sendButton).performClick();
        await(() -> gift.get("isReceived").getAsBoolean());
        assertEquals("Kim 01012345678", gift.get("name").getAsString() + " " + gift.get("telNumber").getAsString());
    }

    @Test
    public void slotMachineRefusesTooFewPointsAndAWinOpensTheResult() throws Exception {
        mServer.gifts.add(JsonParser.parseString("{_id: 'g1', name: {en: 'A cake'}, image_link: ''}"));
        mServer.gifts.add(JsonParser.parseString("{_id: 'g2', name: {en: 'A cake'}, image_link: ''}"));
        mServer.gachaWinChance = 1;
        signIn(50);
        SlotMachineActivity slot = Robolectric.buildActivity(SlotMachineActivity.class).setup().get();
        TextView requirePoint = slot.findViewById(R.id.requirePointTextView);
        View wheel = slot.findViewById(R.id.slot1WheelView);
        await(() -> "100".equals(requirePoint.getText().toString()) && ((ViewGroup) wheel).getChildCount() > 0);
        pull(slot);
        assertEquals(slot.getString(R.string.store_not_enough_point), ShadowToast.getTextOfLatestToast());

        mServer.users.get("me@example.com").addProperty("rewardAdPoint", 150);
        MalangAPI.setCurrentUser(new User(mServer.users.get("me@example.com").deepCopy()));
        pull(slot);
        await(() -> AccountManager.getUser().getRewardPoint() == 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent result = shadowOf(slot).getNextStartedActivity();
        assertEquals(SlotMachineResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("A cake", result.getStringExtra(SlotMachineResultActivity.EXTRA_GOODS_NAME));
        assertEquals(1, mServer.inbox.get("me@example.com").size());
    }

    @Test
    public void adFreeTicketIsGrantedOnlyWhenPaidAndPointHistoryListsTheLog() throws Exception {
        JsonObject user = signIn(100);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseManager.billAdFreeTicket(activity);
        AdFreeActivity ticket = Robolectric.buildActivity(AdFreeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(ticket.getString(R.string.store_ad_free_month), ((TextView) ticket.findViewById(R.id.monthButton)).getText().toString());
        buyAdFreeTicket(ticket, R.id.monthButton);
        assertEquals(ticket.getString(R.string.store_purchase_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getUser().isAdFreeUser());

        IabHelper.setPaying(true);
        mServer.setPaying(true);
        try {
            buyAdFreeTicket(ticket, R.id.yearButton);
        } finally {
            IabHelper.setPaying(false);
        }
        await(() -> AccountManager.getUser().isAdFreeUser());
        assertEquals("alarmmon.adfree.year", user.get("adFreeItemId").getAsString());
        assertTrue(ticket.isFinishing());

        mServer.addPoints(user, 10, MalangServer.text("Alarm"));
        mServer.addPoints(user, -5, MalangServer.text("Slot machine"));
        PointHistoryActivity history = Robolectric.buildActivity(PointHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 2);
        TextView row = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2);
        assertTrue(row.getText().toString().startsWith("-5 P"));
        assertEquals("105", ((TextView) history.findViewById(R.id.pointTextView)).getText().toString());
    }

    private JsonObject signIn(int points) {
        JsonObject user = mServer.addUser("me@example.com", "me@example.com", "secret1", "Email");
        user.addProperty("rewardAdPoint", points);
        MalangAPI.setCurrentUser(new User(user.deepCopy()));
        return user;
    }

    /** Chooses the ticket and answers the screen with the payment screen's result. */
    private static void buyAdFreeTicket(AdFreeActivity ticket, int button) {
        ticket.findViewById(button).performClick();
        Intent pay = shadowOf(ticket).getNextStartedActivity();
        Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, pay).setup().get();
        idle();
        shadowOf(ticket).receiveResult(pay, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }

    private CharacterDetailActivity detail() {
        Intent intent = new Intent(mContext, CharacterDetailActivity.class).putExtra("item", mLottemart.toString());
        return Robolectric.buildActivity(CharacterDetailActivity.class, intent).setup().get();
    }

    private static void pull(Activity slot) {
        View lever = slot.findViewById(R.id.leverButton);
        lever.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lever.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    private static void click(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come on it from OkHttp's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
