/*
 * Shows the user's inbox as two tabs over a dimmed window: point messages and gift messages.
 * updateInboxList fetches both on every resume and splits them by point amount. Tab, receive-all,
 * send and agreement clicks all go through mClickListener. Each path updates the shared lists,
 * unreceived counts, mIsWinningPage or mMessage, then calls updateViews, which derives every
 * visibility and badge from that state. Receiving points calls the API at once, while claiming a
 * gift first opens a form that needs a name, phone number and agreement.
 */
package com.quavotor.alarmmon.ui.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Message;
import com.quavotor.alarmmon.ui.LoadingDialog;
import com.quavotor.alarmmon.ui.settings.TermsAndConditionsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InboxActivity extends BaseActivity {
    /**
     * True while the gift claim form is shown in place of the point box; mMessage holds the gift
     * being claimed during that time.
     */
    private boolean mIsWinningPage;

    private View mBtnClose;
    private View mBtnMessage;
    private TextView mMessageCountTextView;
    private View mBtnGift;
    private TextView mGiftCountTextView;
    private View mBtnGetAll;
    private View mPointBoxLayout;
    private ListView mListView;

    private View mMessageEmptyLayout;
    private View mGiftEmptyLayout;
    private View mSlotMachineButton;
    private View mBottomLayout;
    private View mBottomShadowLayout;
    private View mBottomPrizeLayout;
    private View mWinningLayout;
    private EditText mNameEditText;
    private EditText mPhoneNumberEditText;
    private View mAgreementLayout;
    private TextView mAgreementTextView;
    private View mSendButton;

    private LoadingDialog mProgressDialog;

    private List<Message> mMessageList = new ArrayList<>();
    private List<Message> mGiftList = new ArrayList<>();
    /**
     * Badge counts; the gift count leaves out expired gifts, and both are recomputed from zero
     * whenever a list is refreshed.
     */
    private int mNotReceivedMessageCount = 0;
    private int mNotReceivedGiftCount = 0;
    /**
     * The gift being claimed on the winning page, or null when no claim is open.
     */
    private Message mMessage;

    /**
     * Boolean extra; when true the activity opens on the gift tab instead of the message tab.
     */
    public static String EXTRA_GIFT_TAB = "extra_gift_tab";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6168) {
            if (resultCode == RESULT_OK) {
                // This toggles the agreement rather than setting it, so a second OK result would
                // clear it again.
                mAgreementLayout.setSelected(!mAgreementLayout.isSelected());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the winning page before it leaves the activity, clearing the form and the
        // claimed message the same way the close button does.
        if (mIsWinningPage) {
            mIsWinningPage = false;
            mMessage = null;
            mNameEditText.setText("");
            mPhoneNumberEditText.setText("");
            mAgreementLayout.setSelected(false);

            updateViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Alpha 150 of 255 dims the screen underneath, and the window fills the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));

        setContentView(R.layout.layout_inbox);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mBtnClose = findViewById(R.id.btnClose);
        mBtnMessage = findViewById(R.id.btnMessage);
        mMessageCountTextView = (TextView) findViewById(R.id.messageCountTextView);
        mBtnGift = findViewById(R.id.btnGift);
        mGiftCountTextView = (TextView) findViewById(R.id.giftCountTextView);
        mBtnGetAll = findViewById(R.id.btnGetAll);
        mPointBoxLayout = findViewById(R.id.pointBoxLayout);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);

        mMessageEmptyLayout = findViewById(R.id.messageEmptyLayout);
        mGiftEmptyLayout = findViewById(R.id.giftEmptyLayout);
        mSlotMachineButton = findViewById(R.id.slotMachineButton);
        mBottomShadowLayout = findViewById(R.id.bottomShadowLayout);
        mBottomLayout = findViewById(R.id.bottomLayout);
        mBottomPrizeLayout = findViewById(R.id.bottomPrizeLayout);
        mWinningLayout = findViewById(R.id.winningLayout);
        mNameEditText = (EditText) findViewById(R.id.nameEditText);
        mPhoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
        mAgreementLayout = findViewById(R.id.agreementLayout);
        mAgreementTextView = (TextView) findViewById(R.id.agreementTextView);
        mSendButton = findViewById(R.id.sendButton);

        mBtnClose.setOnClickListener(mClickListener);
        mBtnMessage.setOnClickListener(mClickListener);
        mBtnGift.setOnClickListener(mClickListener);
        mSlotMachineButton.setOnClickListener(mClickListener);
        mBtnGetAll.setOnClickListener(mClickListener);
        mSendButton.setOnClickListener(mClickListener);

        // Turns the markup in the layout's agreement string into styled text. The text view opens
        // the terms screen, while its surrounding layout toggles the agreement.
        mAgreementTextView.setText(Html.fromHtml(mAgreementTextView.getText().toString()));
        mAgreementTextView.setOnClickListener(mClickListener);
        mAgreementLayout.setOnClickListener(mClickListener);

        // The message tab is selected first because updateViews reads mBtnMessage.isSelected().
        // This runs before any data arrives, so the empty layout shows until the inbox loads. The
        // gift extra then switches tabs with a second click.
        mBtnMessage.performClick();

        if (getIntent().getBooleanExtra(EXTRA_GIFT_TAB, false)) {
            mBtnGift.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the lists on first start and again after returning
        // from the slot machine or terms screens.
        updateInboxList();
    }

    private void updateInboxList() {
        showProgressDialog();

        // Both lists and badges are rebuilt from the response; on failure the dialog closes and
        // the previous lists stay shown.
        MalangAPI.getInbox(this, new MalangCallback<List<Message>>() {
            @Override
            public void onResponse(List<Message> response) {
                dismissProgressDialog();

                mMessageList.clear();
                mGiftList.clear();

                mNotReceivedMessageCount = 0;
                mNotReceivedGiftCount = 0;

                for (Message message : response) {
                    // Entries with a positive point amount go to the message tab; zero or negative
                    // amounts are treated as gifts.
                    if (message.getPointAmount() > 0) {
                        mMessageList.add(message);

                        if (!message.isReceived()) {
                            mNotReceivedMessageCount++;
                        }
                    } else {
                        mGiftList.add(message);

                        // Same two-day window as the gift adapter. A gift created 47 hours ago has
                        // one hour left and still counts; one created 49 hours ago gives a
                        // negative diff and is skipped.
                        Calendar now = Calendar.getInstance();
                        Calendar expiredDate = Calendar.getInstance();
                        expiredDate.setTime(message.getCreated());
                        expiredDate.add(Calendar.DATE, 2);

                        long diff = expiredDate.getTimeInMillis() - now.getTimeInMillis();
                        boolean isExpired = (diff <= 0);

                        if (!message.isReceived() && !isExpired) {
                            mNotReceivedGiftCount++;
                        }

                    }
                }

                updateViews();
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                dismissProgressDialog();
            }
        });
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Close mirrors back: on the winning page it only leaves the form, otherwise it
            // finishes the activity.
            if (mBtnClose == view) {
                if (mIsWinningPage) {
                    mIsWinningPage = false;
                    mMessage = null;
                    mNameEditText.setText("");
                    mPhoneNumberEditText.setText("");
                    mAgreementLayout.setSelected(false);

                    updateViews();
                } else {
                    finish();
                }
            } else if (mBtnMessage == view) {
                mBtnMessage.setSelected(true);
                mBtnGift.setSelected(false);
                // Swapping adapters switches the list contents; updateViews then chooses the empty
                // layout and bottom bar from the selected tab.
                mListView.setAdapter(mAdapter);

                updateViews();
            } else if (mBtnGift == view) {
                mBtnMessage.setSelected(false);
                mBtnGift.setSelected(true);
                mListView.setAdapter(mGiftListAdapter);

                updateViews();
            } else if (mBtnGetAll == view) {
                showProgressDialog();

                // Sends the whole message list, received entries included, and rebuilds the list
                // and badge from the response rather than from the local copy.
                MalangAPI.receivePoint(InboxActivity.this, mMessageList, new MalangCallback<List<Message>>() {
                    @Override
                    public void onResponse(List<Message> response) {
                        dismissProgressDialog();

                        mMessageList.clear();
                        mNotReceivedMessageCount = 0;

                        for (Message message : response) {
                            mMessageList.add(message);

                            if (!message.isReceived()) {
                                mNotReceivedMessageCount++;
                            }
                        }

                        updateViews();
                    }

                    @Override
                    public void onException(int errorCode, Exception exception) {
                        dismissProgressDialog();
                    }
                });
            } else if (mSlotMachineButton == view) {
                startActivity(new Intent(InboxActivity.this, SlotMachineActivity.class));
            } else if (mSendButton == view) {
                // A null mMessage means no claim is open, so the else branch only resets the form.
                if (mMessage != null) {
                    String name = mNameEditText.getText().toString();
                    String phoneNumber = mPhoneNumberEditText.getText().toString();
                    boolean isAgreement = mAgreementLayout.isSelected();

                    // The checks run in the order name, phone number, agreement, and all three
                    // show the same toast, so each click reports only the first missing field.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(InboxActivity.this, R.string.store_popup_won_sms_information, Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(InboxActivity.this, R.string.store_popup_won_sms_information, Toast.LENGTH_LONG).show();
                    } else if (!isAgreement) {
                        Toast.makeText(InboxActivity.this, R.string.store_popup_won_sms_information, Toast.LENGTH_LONG).show();
                    } else {
                        showProgressDialog();

                        // Success and failure both reset the form, leave the winning page and
                        // reload the inbox, so either way the form closes after the request.
                        MalangAPI.receiveGift(InboxActivity.this, mMessage, name, phoneNumber, new MalangCallback<List<Message>>() {
                            @Override
                            public void onResponse(List<Message> response) {
                                dismissProgressDialog();

                                // The response replaces the gift list object, and the badge is
                                // recounted with the same two-day expiry rule before
                                // updateInboxList reloads both tabs.
                                mGiftList = response;
                                mNotReceivedGiftCount = 0;

                                for (Message message : response) {
                                    Calendar now = Calendar.getInstance();
                                    Calendar expiredDate = Calendar.getInstance();
                                    expiredDate.setTime(message.getCreated());
                                    expiredDate.add(Calendar.DATE, 2);

                                    long diff = expiredDate.getTimeInMillis() - now.getTimeInMillis();
                                    boolean isExpired = (diff <= 0);

                                    if (!message.isReceived() && !isExpired) {
                                        mNotReceivedGiftCount++;
                                    }
                                }

                                mMessage = null;
                                mIsWinningPage = false;
                                mNameEditText.setText("");
                                mPhoneNumberEditText.setText("");
                                mAgreementLayout.setSelected(false);

                                updateViews();
                                updateInboxList();
                            }

                            @Override
                            public void onException(int errorCode, Exception exception) {
                                dismissProgressDialog();

                                mMessage = null;
                                mIsWinningPage = false;
                                mNameEditText.setText("");
                                mPhoneNumberEditText.setText("");
                                mAgreementLayout.setSelected(false);

                                updateViews();
                                updateInboxList();
                            }
                        });
                    }
                } else {
                    mIsWinningPage = false;
                    mNameEditText.setText("");
                    mPhoneNumberEditText.setText("");
                    mAgreementLayout.setSelected(false);

                    updateViews();
                }
            } else if (mAgreementTextView == view) {
                Intent intent = new Intent(InboxActivity.this, TermsAndConditionsActivity.class);
                startActivity(intent);
            } else if (mAgreementLayout == view) {
                mAgreementLayout.setSelected(!mAgreementLayout.isSelected());
            }
        }
    };

    private void updateViews() {
        // Badges hide at zero rather than showing 0.
        mMessageCountTextView.setVisibility(mNotReceivedMessageCount == 0 ? View.GONE : View.VISIBLE);
        mGiftCountTextView.setVisibility(mNotReceivedGiftCount == 0 ? View.GONE : View.VISIBLE);

        mMessageCountTextView.setText(String.valueOf(mNotReceivedMessageCount));
        mGiftCountTextView.setText(String.valueOf(mNotReceivedGiftCount));

        int messageSize = mMessageList.size();
        int giftSize = mGiftList.size();
        // Each tab shows its empty layout only while it is selected and its list is empty, and the
        // list view is hidden in exactly those cases. For example, the message tab with 0 messages
        // shows messageEmptyLayout and hides the list even if gifts exist.
        mMessageEmptyLayout.setVisibility(mBtnMessage.isSelected() && messageSize <= 0 ? View.VISIBLE : View.GONE);
        mGiftEmptyLayout.setVisibility(!mBtnMessage.isSelected() && giftSize <= 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mBtnMessage.isSelected() && messageSize <= 0 || !mBtnMessage.isSelected() && giftSize <= 0 ? View.GONE : View.VISIBLE);

        // The receive-all bar appears only on the message tab with at least one unreceived point
        // message.
        int visibility = mBtnMessage.isSelected() && mNotReceivedMessageCount > 0 ? View.VISIBLE : View.GONE;
        mBottomShadowLayout.setVisibility(visibility);
        mBottomLayout.setVisibility(visibility);

        // On the gift tab the prize bar and shadow always show, overriding the shadow visibility
        // set just above.
        mBottomPrizeLayout.setVisibility(View.GONE);
        if (!mBtnMessage.isSelected()) {
            mBottomPrizeLayout.setVisibility(View.VISIBLE);
            mBottomShadowLayout.setVisibility(View.VISIBLE);
        }

        // The claim form replaces the point box, so exactly one of the two is visible.
        mPointBoxLayout.setVisibility(mIsWinningPage ? View.GONE : View.VISIBLE);
        mWinningLayout.setVisibility(!mIsWinningPage ? View.GONE : View.VISIBLE);
        // The agreement keeps the user's choice on the winning page and is cleared off it.
        mAgreementLayout.setSelected(mIsWinningPage && mAgreementLayout.isSelected());

        // Both adapters are notified because only one is attached, but either list may have
        // changed.
        mAdapter.notifyDataSetChanged();
        mGiftListAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the message tab; it reads mMessageList at call time, so a list object replaced
     * by a receive callback is picked up on the next notify.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mMessageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Reused rows keep their old state, so the enabled flag, icon and click listener
                // below are set again for each position.
                view = getLayoutInflater().inflate(R.layout.layout_inbox_item, null);
            }

            TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
            View btnReceive = view.findViewById(R.id.btnReceive);
            View actionTextView = view.findViewById(R.id.actionTextView);

            final Message message = (Message) getItem(position);

            if (message.isReceived()) {
                btnReceive.setEnabled(false);
                actionTextView.setBackgroundResource(R.drawable.icon_gift_complete);
            } else {
                btnReceive.setEnabled(true);
                actionTextView.setBackgroundResource(R.drawable.icon_gift_down);
            }

            btnReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positive-point entries are received one at a time through the same API as
                    // receive-all; other entries open the winning page for that message.
                    if (message.getPointAmount() > 0) {
                        List<Message> list = new ArrayList<>();
                        list.add(message);

                        showProgressDialog();

                        MalangAPI.receivePoint(InboxActivity.this, list, new MalangCallback<List<Message>>() {
                            @Override
                            public void onResponse(List<Message> response) {
                                dismissProgressDialog();

                                // The response becomes the new list object, and the swap appears
                                // once updateViews notifies the adapter.
                                mMessageList = response;
                                mNotReceivedMessageCount = 0;

                                for (Message message : response) {
                                    if (!message.isReceived()) {
                                        mNotReceivedMessageCount++;
                                    }
                                }

                                updateViews();
                            }

                            @Override
                            public void onException(int errorCode, Exception exception) {
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        mIsWinningPage = true;
                        mMessage = message;

                        updateViews();
                    }
                }
            });

            messageTextView.setText(message.getGiftMessage());

            return view;
        }
    };

    private BaseAdapter mGiftListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mGiftList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGiftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.layout_inbox_gift_item, null);
            }

            TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
            TextView leftTimeTextView = (TextView) view.findViewById(R.id.leftTimeTextView);
            View btnReceive = view.findViewById(R.id.btnReceive);
            View actionTextView = view.findViewById(R.id.actionTextView);

            final Message message = (Message) getItem(position);
            messageTextView.setText(message.getGiftName());

            boolean isReceive = message.isReceived();

            // A gift expires two days after it was created
            Calendar now = Calendar.getInstance();
            Calendar expiredDate = Calendar.getInstance();
            expiredDate.setTime(message.getCreated());
            expiredDate.add(Calendar.DATE, 2);

            long diff = expiredDate.getTimeInMillis() - now.getTimeInMillis();
            boolean isExpired = (diff <= 0);

            // Whole days and leftover hours, truncated toward zero: 30 hours left gives day 1,
            // hour 6; 10 hours left gives day 0, hour 10.
            long day = (int) (diff / 1000 / 60 / 60 / 24);
            long hour = diff / 1000 / 60 / 60 - day * 24;

            String leftTimeText = (message.isReceived() ? getString(R.string.point_history_mission_complete) : isExpired ? getString(R.string.store_popup_expired) : String.format(getString(R.string.store_popup_left_time), day, hour));
            leftTimeTextView.setText(leftTimeText);
            // Highlights unreceived gifts with 12 hours or less left. Expired ones also match,
            // since day and hour are then zero or negative; for example, 5 hours past expiry gives
            // day 0, hour -5.
            leftTimeTextView.setSelected(!message.isReceived() && day <= 0 && hour <= 12);

            // Received takes priority over expired in both the icon and the text, and the button
            // is enabled only while the gift is neither received nor expired.
            actionTextView.setBackgroundResource(isReceive ? R.drawable.icon_gift_complete : isExpired ? R.drawable.icon_gift_expire : R.drawable.icon_gift_down);
            btnReceive.setEnabled(!isReceive && !isExpired);
            // The shared listener cannot capture the row's message, so the message travels in the
            // button's tag.
            btnReceive.setTag(message);
            btnReceive.setOnClickListener(mOnReceivedClickListener);

            return view;
        }
    };

    /**
     * Opens the claim form for the tagged gift; nothing is sent until the send button passes
     * validation.
     */
    private View.OnClickListener mOnReceivedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsWinningPage = true;
            mMessage = (Message) view.getTag();

            updateViews();
        }
    };

    /**
     * Creates a dialog only when none is held, so overlapping calls share one; errors from
     * creating or showing it are ignored.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            try {
                mProgressDialog = new LoadingDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The field is cleared only after a successful dismiss, which lets the next showProgressDialog
     * create a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (Exception e) {
            }
        }
    }
}
