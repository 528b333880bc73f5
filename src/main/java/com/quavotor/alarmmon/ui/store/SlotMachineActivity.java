/*
 * Runs a three-wheel slot machine that spends reward points on a gacha draw and spins the wheels
 * to show the server's result. onCreate wires the views, then requests the gacha rule and the gift
 * list; each reply calls enableSlotMachine, which fills the wheels and turns on the lever.
 * Dragging the lever far enough fires its click, which checks login and points before
 * purchaseGacha locks the controls and asks the API for a result. mGachaListener turns that result
 * into wheel scrolls that either line up on the won gift or do not. mScrolledListener waits for
 * all three wheels to stop, unlocks the controls and lets updateStatus open the result screen on a
 * match.
 */
package com.quavotor.alarmmon.ui.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.GachaResult;
import com.quavotor.alarmmon.api.scheme.GachaRule;
import com.quavotor.alarmmon.api.scheme.Gift;
import com.quavotor.alarmmon.api.scheme.Message;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.StatisticsManager;
import com.quavotor.alarmmon.ui.LoadingDialog;
import com.quavotor.alarmmon.ui.settings.AuthActivity;
import com.quavotor.alarmmon.ui.settings.NoticeActivity;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * 슬롯머신 액티비티
 */
public class SlotMachineActivity extends BaseActivity {
    /** 지연 작업용 핸들러 */
    Handler mHandler = new Handler();
    /** 휠 변화 리스너 */
    private OnWheelChangedListener mChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };
    /** 휠이 스크롤 완료되었는지 여부 */
    private boolean mIsWheel1ScrollingFinished = false;
    private boolean mIsWheel2ScrollingFinished = false;
    private boolean mIsWheel3ScrollingFinished = false;
    /** 휠 스크롤 리스너 */
    private OnWheelScrollListener mScrolledListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Each wheel reports its own stop, so one flag per wheel records which of the three
            // have settled during the current spin.
            if (wheel == mSlot1WheelView)
                mIsWheel1ScrollingFinished = true;
            else if (wheel == mSlot2WheelView)
                mIsWheel2ScrollingFinished = true;
            else if (wheel == mSlot3WheelView)
                mIsWheel3ScrollingFinished = true;

            // Only the last of the three wheels to stop gets past this check, so the wind-down
            // below runs once per spin.
            if (mIsWheel1ScrollingFinished && mIsWheel2ScrollingFinished
                    && mIsWheel3ScrollingFinished) {
                Drawable drawable = mTitleView.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.stop();
                }
                // The 500 ms pause lets the final wheel positions stay on screen before the
                // controls return and any result screen opens.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The flags are cleared so the next spin again has to wait for all three
                        // wheels.
                        mIsWheel1ScrollingFinished = false;
                        mIsWheel2ScrollingFinished = false;
                        mIsWheel3ScrollingFinished = false;

                        // These controls were disabled by the lever pull and by purchaseGacha, and
                        // this is where a finished spin gives them back.
                        mCloseButton.setEnabled(true);
                        mCloseButton.setAlpha((float) (1));
                        mLeverButton.setEnabled(true);
                        mRequirePointView.setEnabled(true);

                        // Replaces the animated title that purchaseGacha installed with the static
                        // title image.
                        mTitleView.setBackgroundResource(R.drawable.img_title_0);

                        // purchaseGacha swapped the arrows to one-shot animations, so the looping
                        // ones are restored and started again for the idle state.
                        mArrow1View.setBackgroundResource(R.drawable.anim_arrow1);
                        Drawable drawable = mArrow1View.getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            animationDrawable.start();
                        }
                        mArrow2View.setBackgroundResource(R.drawable.anim_arrow2);
                        drawable = mArrow2View.getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            animationDrawable.start();
                        }
                        mArrow3View.setBackgroundResource(R.drawable.anim_arrow3);
                        drawable = mArrow3View.getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            animationDrawable.start();
                        }

                        // updateStatus runs only after every wheel has stopped, because it
                        // compares the wheels' current items.
                        updateStatus();
                    }
                }, 500);
            }
        }
    };
    /** 현재 로그인한 사용자의 포인트 */
    private TextView mPointTextView;
    /** 닫기 버튼 */
    private View mCloseButton;
    /** 타이틀 뷰 */
    private View mTitleView;
    /** 머시감 1 */
    private WheelView mSlot1WheelView;
    /** 머시감 2 */
    private WheelView mSlot2WheelView;
    /** 머시감 3 */
    private WheelView mSlot3WheelView;
    /** 슬롯 레버 버튼 */
    private View mLeverButton;
    /** 슬롯 화살표 1 */
    private View mArrow1View;
    /** 슬롯 화살표 2 */
    private View mArrow2View;
    /** 슬롯 화살표 3 */
    private View mArrow3View;
    /** 상품 결과 레이아웃 */
    private View mResultLayout;
    /** 소모될 포인트 */
    private TextView mRequirePointTextView;
    /** 소모될 포인트 표시 뷰 */
    private View mRequirePointView;
    /** 진행 다이얼로그 */
    private LoadingDialog mProgressDialog;
    /** 가차 룰 */
    private GachaRule mGachaRule;
    /** 상품 리스트 */
    private List<Gift> mGiftList = new ArrayList<Gift>();
    /** 메시지 수 */
    private TextView mMessageTextView;

    /**
     * onCreate 액티비티 초기화
     *
     * @param savedInstanceState 임시 저장된 인스턴스 상태
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets whatever sits behind this screen show around the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_slot_machine);

        // Setting the layout after setContentView stretches the window to the full screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        View messageLayout = findViewById(R.id.messageLayout);
        mMessageTextView = (TextView) findViewById(R.id.messageTextView);
        View pointLayout = findViewById(R.id.pointLayout);
        mCloseButton = findViewById(R.id.closeButton);
        mPointTextView = (TextView) findViewById(R.id.pointTextView);
        mTitleView = findViewById(R.id.titleView);
        mSlot1WheelView = (WheelView) findViewById(R.id.slot1WheelView);
        mSlot2WheelView = (WheelView) findViewById(R.id.slot2WheelView);
        mSlot3WheelView = (WheelView) findViewById(R.id.slot3WheelView);
        mLeverButton = findViewById(R.id.leverButton);
        mArrow1View = findViewById(R.id.arrow1View);
        mArrow2View = findViewById(R.id.arrow2View);
        mArrow3View = findViewById(R.id.arrow3View);
        mResultLayout = findViewById(R.id.resultLayout);
        mRequirePointView = findViewById(R.id.requirePointView);
        mRequirePointTextView = (TextView) findViewById(R.id.requirePointTextView);

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the inbox is not opened and a login notice is shown in
                // its place.
                if (MalangAPI.getCurrentUser() == null) {
                    LoginNoticeDialog loginNoticeDialog = new LoginNoticeDialog(SlotMachineActivity.this);
                    loginNoticeDialog.show();
                }
                else {
                    startActivity(new Intent(SlotMachineActivity.this, InboxActivity.class));
                }
            }
        });

        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MalangAPI.getCurrentUser() == null) {
                    LoginNoticeDialog loginNoticeDialog = new LoginNoticeDialog(SlotMachineActivity.this);
                    loginNoticeDialog.show();
                }
                else {
                    // The history screen opens and a click event is recorded only for a logged-in
                    // user.
                    startActivity(new Intent(SlotMachineActivity.this, PointHistoryActivity.class));
                    StatisticsManager.trackStorePointHistoryClickEvent();
                }
            }
        });

        // The result layout starts disabled, and no line of this class turns it back on.
        mResultLayout.setEnabled(false);
        mResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the stored "KeyNewNotice" property to "0" before the notice screen is
                // opened.
                CommonUtil.setProperty(SlotMachineActivity.this, "KeyNewNotice", "0");
                Intent intent = new Intent(SlotMachineActivity.this, NoticeActivity.class);
                startActivity(intent);
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slot_machine_title);
        mTitleView.startAnimation(animation);

        /** 머시깜 레버 드래그 */
        mLeverButton.setOnTouchListener(new View.OnTouchListener() {
            // The offset lives in the listener so that the touch-down position is still there for
            // the move and up events of the same gesture.
            int offset = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The finger's Y inside the lever on touch-down is the zero point for the
                    // whole drag.
                    offset = (int) motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    int transY = 0;
                    // Only downward movement counts; a drag upward leaves the translation at 0.
                    if (motionEvent.getY() - offset > 0)
                        transY = (int) (motionEvent.getY() - offset);
                    // The lever may travel at most the wheel height minus 60% of its own height;
                    // for a 500 px wheel and a 200 px lever that is 500 - 120 = 380 px.
                    int maxTranY = (int) (mSlot1WheelView.getHeight() - mLeverButton.getHeight()*0.6);
                    if (transY >= maxTranY)
                        transY = maxTranY;

                    mLeverButton.setTranslationY(transY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int translationY;
                    if (motionEvent.getY() - offset > 0)
                        translationY = (int) (motionEvent.getY() - offset);
                    else
                        translationY = 0;
                    int maxTranslationY = (int) (mSlot1WheelView.getHeight() - mLeverButton.getHeight()*0.6);

                    // The pull counts when it ends within 100 px of the limit; with the 380 px
                    // limit above, releasing at 280 px or lower fires the pull.
                    if (translationY >= maxTranslationY - 100) {
                        // The controls are locked before the click is dispatched, so a second drag
                        // or a back press cannot start another pull while this one is handled.
                        mLeverButton.setEnabled(false);

                        mRequirePointView.setEnabled(false);
                        mCloseButton.setEnabled(false);
                        mCloseButton.setAlpha((float) (0.4));

                        // performClick sends the pull through machineClickListener, so every check
                        // on the rule, the login and the points lives in one place.
                        mLeverButton.performClick();
                    }
                    // The lever snaps back to its resting position after every release, whether or
                    // not the pull counted.
                    mLeverButton.setTranslationY(0);
                }
                // Every touch event is consumed, so the view's own click handling never runs; the
                // lever fires only through the performClick above.
                return true;
            }
        });

        /** 머시깜 레버 버튼 클릭 */
        View.OnClickListener machineClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pull with no gacha rule loaded shows a failure toast and closes the screen.
                if (mGachaRule == null) {
                    Toast.makeText(SlotMachineActivity.this,
                            R.string.myinfo_edit_fail, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // The login dialog's dismiss listener restores the controls, because the pull
                // already disabled them.
                User user = MalangAPI.getCurrentUser();
                if (user == null) {
                    LoginNoticeDialog loginNoticeDialog = new LoginNoticeDialog(SlotMachineActivity.this);
                    loginNoticeDialog.setOnLoginClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SlotMachineActivity.this, AuthActivity.class);
                            startActivity(intent);
                        }
                    });
                    loginNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the login dialog, by any route, ends the pull without a
                            // spin, so the close button and the lever are restored here.
                            mCloseButton.setEnabled(true);
                            mCloseButton.setAlpha(((float) 1.0));
                            mLeverButton.setEnabled(true);
                            mRequirePointView.setEnabled(true);
                        }
                    });
                    loginNoticeDialog.show();
                }
                else {
                    int point = user.getRewardPoint();
                    // A pull costs the rule's requirePoint; with 30 required and 20 held, the
                    // toast is shown and no purchase is made.
                    if (mGachaRule.getRequirePoint() > point) {
                        Toast.makeText(SlotMachineActivity.this, R.string.store_not_enough_point,
                                Toast.LENGTH_LONG).show();

                        // The close button and the lever were disabled by the lever pull, so every
                        // path that does not spin has to turn them back on.
                        mCloseButton.setEnabled(true);
                        mCloseButton.setAlpha(((float) 1.0));
                        mLeverButton.setEnabled(true);
                        mRequirePointView.setEnabled(true);
                    }
                    else {
                        // Only this branch moves on to a spin; the controls stay locked until the
                        // wheels stop.
                        purchaseGacha(false);
                    }
                }
            }
        };
        mLeverButton.setOnClickListener(machineClickListener);

        // The lever and the cost view stay disabled until enableSlotMachine runs after a data
        // reply.
        mLeverButton.setEnabled(false);
        mRequirePointView.setEnabled(false);

        // The loading dialog stays up until enableSlotMachine or onDestroy dismisses it.
        mProgressDialog = new LoadingDialog(this);
        mProgressDialog.show();

        // The rule request and the gift-list request run at the same time, and either one may
        // answer first.
        MalangAPI.getGachaRule(this, new MalangCallback<GachaRule>() {
            @Override
            public void onResponse(GachaRule response) {
                mGachaRule = response;

                User user = AccountManager.getUser();
                if (user != null) {
                    if (mGachaRule.getRequirePoint() > user.getRewardPoint()) {
                    }
                }
                // This is one of the two calls to enableSlotMachine, one for each data reply.
                enableSlotMachine();
            }

            @Override
            public void onException(int statusCode, Exception exception) {
                Toast.makeText(SlotMachineActivity.this, R.string.myinfo_edit_fail,
                        Toast.LENGTH_LONG).show();
                // If either request fails, the screen closes, because the machine cannot run
                // without the rule and the gift list.
                finish();
            }
        });
        MalangAPI.getGiftList(this, new MalangCallback<List<Gift>>() {
            @Override
            public void onResponse(List<Gift> response) {
                // The returned list replaces the starting empty list, and enableSlotMachine then
                // builds new adapters from it.
                mGiftList = response;
                enableSlotMachine();
            }

            @Override
            public void onException(int statusCode, Exception exception) {
                Toast.makeText(SlotMachineActivity.this, R.string.myinfo_edit_fail,
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // The inbox count is fetched on its own and does not hold up the machine.
        updateMessageCount();
    }

    /**
     * onDestroy 액티비티 종료
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still on screen is dismissed here, so it does not outlive its activity.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The point count is read again on every resume, so returning to this screen shows the
        // user's current points, and 0 when nobody is logged in.
        User user = MalangAPI.getCurrentUser();
        if (user != null) {
            mPointTextView.setText(String.valueOf(user.getRewardPoint()));
        }
        else {
            mPointTextView.setText("0");
        }
    }

    /**
     * onWindowFocusChanged 포커스 변화 콜백 함수
     * @param hasFocus 포커스를 받았는지 여부
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The casts expect each arrow's background to be an AnimationDrawable, as the layout and
        // the animation resources set it.
        if (hasFocus) {
            ((AnimationDrawable) mArrow1View.getBackground()).start();
            ((AnimationDrawable) mArrow2View.getBackground()).start();
            ((AnimationDrawable) mArrow3View.getBackground()).start();
        }
        else {
            ((AnimationDrawable) mArrow1View.getBackground()).stop();
            ((AnimationDrawable) mArrow2View.getBackground()).stop();
            ((AnimationDrawable) mArrow3View.getBackground()).stop();
        }
    }

    /**
     * initWheel 휠 초기화하는 함수
     *
     * @param wheelView
     *            휠 뷰
     */
    private void initWheel(WheelView wheelView) {
        // The adapter keeps a reference to the gift list as it is at this call, so every call
        // builds a fresh adapter from the current list.
        wheelView.setViewAdapter(new SlotMachineAdapter(this, mGiftList));
        wheelView.setCurrentItem(0);
        wheelView.addChangingListener(mChangedListener);
        wheelView.addScrollingListener(mScrolledListener);

        // Cyclic wheels wrap past the last gift, which lets the negative scroll distances used for
        // a spin land on any index.
        wheelView.setCyclic(true);
        // The wheels are disabled so the user cannot turn them by hand; only the code's scroll
        // calls move them.
        wheelView.setEnabled(false);
        wheelView.setDrawShadows(false);

        wheelView.setWheelBackground(0);
        wheelView.setWheelForeground(0);
    }

    /**
     * getSameIndexRandomScroll 같은 종류의 상품 중에 아무거나 enable된 가챠 아이템이 나오게 만들기
     * @param giftPosition 상품의 위치 인덱스
     * @param giftSize 총 상품 수
     * @return 랜덤적으로 enable된 같은 종류의 선물중 아무거나 나오게..
     */
    private int getSameIndexRandomScroll(int giftPosition, int giftSize) {
        // Java integer division truncates toward zero, so sameIndex is a whole number of full
        // turns; with 5 gifts, getRandomScroll gives -50 to -31, sameIndex is -10 to -6, and a
        // target of 2 with sameIndex -8 gives -40 + 2 = -38.
        int sameIndex = getRandomScroll(giftSize)/giftSize;
        // The distance is a whole number of turns plus the gift position, so a wheel scrolled from
        // item 0 stops on the gift at giftPosition.
        int scrollIndex = sameIndex * giftSize + giftPosition;
        return scrollIndex;
    }

    /**
     * getRandomScroll 무작위로 움직여주는 휠 애니메이션 만들기
     * @param giftSize 상품 수
     * @return 무작위 인덱스 숫자 반환
     */
    private int getRandomScroll(int giftSize) {
        // The result lies between -10n and -6n - 1; with 5 gifts that is -50 to -31, so each spin
        // turns the wheels backward through six to ten full turns.
        return -(giftSize * 10) + ((int)(Math.random() * (giftSize * 4)));
    }

    /**
     * updateStatus 보상 여부 업데이트 하기
     */
    private void updateStatus() {
        boolean hasPrize = false;
        // A win on screen means all three wheels show the same item index.
        if (mSlot1WheelView.getCurrentItem() == mSlot2WheelView.getCurrentItem()
                && mSlot1WheelView.getCurrentItem() == mSlot3WheelView
                .getCurrentItem()) {
            hasPrize = true;
        }
        if (hasPrize) {
            try {
                // The wheels' shared current item is an index into mGiftList, and the gift at that
                // index supplies the name and image link for the result screen; an exception from
                // the lookup or the launch is caught, and then no result screen opens.
                Gift gift = mGiftList.get(mSlot1WheelView.getCurrentItem());
                startActivity(new Intent(SlotMachineActivity.this,
                        SlotMachineResultActivity.class)
                        .putExtra("extra_goods_name", gift.getName())
                        .putExtra("extra_goods_image_url", gift.getImageLink()));
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * 닫기 버튼이 활성화된 경우에만 뒤로가기 허용
     */
    @Override
    public void onBackPressed() {
        if (mCloseButton.isEnabled())
            super.onBackPressed();
    }

    /**
     * enableSlotMachine 가챠 활성화 함수
     */
    private void enableSlotMachine() {
        // Runs on both data replies; a later call rebuilds the wheels and sets the controls again.
        if (mGachaRule != null && mGiftList != null) {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            // Each wheel gets its own adapter over the same gift list and the same listeners.
            initWheel(mSlot1WheelView);
            initWheel(mSlot2WheelView);
            initWheel(mSlot3WheelView);

            mCloseButton.setEnabled(true);
            mCloseButton.setAlpha(((float) 1.0));
            mLeverButton.setEnabled(true);
            mRequirePointView.setEnabled(true);
            // The cost text comes from the rule's requirePoint, so it shows only after a rule is
            // loaded.
            mRequirePointTextView.setText(String.valueOf(mGachaRule.getRequirePoint()));
        }
    }

    /**
     * updateMessageCount 메시지 수 업데이트
     */
    private void updateMessageCount() {
        MalangAPI.getInbox(this, new MalangCallback<List<Message>>() {
            @Override
            public void onResponse(List<Message> response) {
                int messageCount = 0;
                for (Message message : response) {
                    // For each message, "now" is compared with the creation time plus two days.
                    Calendar now = Calendar.getInstance();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(message.getCreated());
                    calendar.add(Calendar.DATE, 2);
                    // A message counts as expired once two days have passed since its creation
                    // time; one created three days ago gives a negative difference and is expired.
                    boolean isExpired = (calendar.getTimeInMillis() - now.getTimeInMillis() <= 0);

                    // An unreceived message is counted if it carries points or has not yet
                    // expired; an expired message without points is left out.
                    if (!message.isReceived() && (message.getPointAmount() > 0 || isExpired == false))
                        messageCount++;
                }

                if (mMessageTextView != null) {
                    // Counts above 99 are shown as "99+", so a count of 120 fits in the badge as
                    // "99+".
                    String countString = messageCount > 99 ? "99+" : String.valueOf(messageCount);
                    mMessageTextView.setText(countString);
                }
            }

            @Override
            public void onException(int statusCode, Exception exception) {

            }
        });
    }

    /**
     * purchaseGacha 가챠 구입 함수
     */
    private void purchaseGacha(boolean reward) {
        // The title animation runs while the wheels spin and is stopped in onScrollingFinished
        // once all three wheels halt.
        mTitleView.setBackgroundResource(R.drawable.anim_title);
        Drawable titleDrawable = mTitleView.getBackground();
        if (titleDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) titleDrawable;
            animationDrawable.start();
        }
        mArrow1View.setBackgroundResource(R.drawable.anim_arrow1_oneshot);
        Drawable arrow1Drawable = mArrow1View.getBackground();
        if (arrow1Drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) arrow1Drawable;
            animationDrawable.start();
        }
        mArrow2View.setBackgroundResource(R.drawable.anim_arrow2_oneshot);
        Drawable arrow2Drawable = mArrow2View.getBackground();
        if (arrow2Drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) arrow2Drawable;
            animationDrawable.start();
        }
        mArrow3View.setBackgroundResource(R.drawable.anim_arrow3_oneshot);
        Drawable arrow3Drawable = mArrow3View.getBackground();
        if (arrow3Drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) arrow3Drawable;
            animationDrawable.start();
        }

        // Every wheel is reset to item 0 before the request, which is the starting point that the
        // scroll distances in mGachaListener assume.
        mSlot1WheelView.setCurrentItem(0);
        mSlot2WheelView.setCurrentItem(0);
        mSlot3WheelView.setCurrentItem(0);

        // The controls are locked again for the whole request and spin, and this is the one lock
        // for a purchase that does not come from the lever drag.
        mLeverButton.setEnabled(false);

        mRequirePointView.setEnabled(false);
        mCloseButton.setEnabled(false);
        mCloseButton.setAlpha(((float) 0.4));

        // The reward flag picks which API purchase call is made and is also passed to the
        // statistics event; the lever always passes false.
        if (reward) {
            MalangAPI.purchaseRewardGacha(this, mGachaRule, mGachaListener);
        }
        else {
            MalangAPI.purchaseGacha(this, mGachaRule, mGachaListener);
        }

        StatisticsManager.trackGachaEvent(reward);
    }

    /**
     * Handles the purchase result by choosing a scroll distance for each wheel; the three scrolls
     * started here later end in mScrolledListener.
     */
    private MalangCallback<GachaResult> mGachaListener = new MalangCallback<GachaResult>() {
        @Override
        public void onResponse(GachaResult response) {
            // The point display is refreshed from the current user before the result is shown, so
            // the spent points are visible during the spin.
            User user = MalangAPI.getCurrentUser();
            if (user != null) {
                mPointTextView.setText(String.valueOf(user.getRewardPoint()));
            }

            if (response != null) {
                if (response.getGiftResult()) {
                    // 당첨.
                    String giftId = response.getGiftId();
                    int giftListSize = mGiftList.size();
                    int i;
                    // A linear search finds the won gift's index in mGiftList by id; when no gift
                    // matches, i ends equal to the list size.
                    for (i=0; i<giftListSize; i++) {
                        Gift gift = mGiftList.get(i);
                        if (gift.getId().equals(giftId)) {
                            break;
                        }
                    }

                    // A won gift that is not in the loaded list is shown as a loss.
                    if (i < giftListSize) {
                        // Each wheel gets its own random number of full turns but the same final
                        // index, so all three line up on the won gift after 2000 ms.
                        mSlot1WheelView.scroll(getSameIndexRandomScroll(i, giftListSize), 2000);
                        mSlot2WheelView.scroll(getSameIndexRandomScroll(i, giftListSize), 2000);
                        mSlot3WheelView.scroll(getSameIndexRandomScroll(i, giftListSize), 2000);
                    }
                    else {
                        noGood();
                    }
                }
                else {
                    // 당첨 못함
                    noGood();
                }
            }
        }

        @Override
        public void onException(int statusCode, Exception exception) {
            // A failed purchase only shows an error toast.
            CommonUtil.showToast(SlotMachineActivity.this, getString(R.string.store_purchase_error));
        }

        // Spins the wheels so the three do not end on one index, which makes the result read as a
        // loss.
        private void noGood() {
            int giftListSize = mGiftList.size();
            if (giftListSize > 0) {
                int randomIndex1 = getRandomScroll(giftListSize);
                int randomIndex2 = getRandomScroll(giftListSize);

                boolean isSame = true;

                int randomIndex3 = getRandomScroll(giftListSize);

                // These are Java remainders of negative numbers, so they lie between -(n - 1) and
                // 0; for 5 gifts, -38 % 5 is -3, and equal remainders mean the wheels would stop
                // on the same item.
                int i1 = randomIndex1 % giftListSize;
                int i2 = randomIndex2 % giftListSize;
                int i3 = randomIndex3 % giftListSize;
                if (!(i1 == i2 && i2 == i3)) {
                    isSame = false;
                }

                // With 5 gifts, distances -38, -33 and -43 all leave -3; moving the third to -44
                // leaves -4, which breaks the match.
                if (isSame) {
                    randomIndex3--;
                }

                // All three wheels spin for 2000 ms and stop at different times in the scroll
                // listener.
                mSlot1WheelView.scroll(randomIndex1, 2000);
                mSlot2WheelView.scroll(randomIndex2, 2000);
                mSlot3WheelView.scroll(randomIndex3, 2000);
            }
            else {
                // With an empty gift list there is nothing to show, so the wheels get a zero
                // scroll with no animation time.
                mSlot1WheelView.scroll(0, 0);
                mSlot2WheelView.scroll(0, 0);
                mSlot3WheelView.scroll(0, 0);
            }
        }
    };

    /**
     * SlotMachineAdapter 슬롯 머시깜 어댑터
     */
    private class SlotMachineAdapter extends AbstractWheelAdapter {
        /**
         * The inflater needs the context, and the gift list here is the one passed in, not the
         * activity's field of the same name.
         */
        private Context mContext;
        private List<Gift> mGiftList;

        public SlotMachineAdapter(Context context, List<Gift> giftList) {
            mContext = context;
            mGiftList = giftList;
        }

        @Override
        public int getItemsCount() {
            // The wheel has one slot per gift, so a wheel's item index matches the index into the
            // gift list.
            return mGiftList.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = cachedView;
            // The wheel hands back views it recycles, so a view is inflated only when none is
            // given; the image is loaded again either way.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_slot_machine_item,
                        parent, false);
            }

            final Gift gift = mGiftList.get(index);
            final ImageView itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
            // Glide loads the gift image with a cross-fade, and the listener below decides who
            // sets the drawable.
            Glide.with(SlotMachineActivity.this).load(gift.getImageLink()).
                    crossFade().listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    // Returning false leaves a failed load to Glide's normal handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                                               Target<GlideDrawable> target,
                                               boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    // The image is set by hand and all three wheels are redrawn, since a wheel may
                    // not redraw on its own when a loaded image arrives.
                    itemImageView.setImageDrawable(resource);

                    mSlot1WheelView.invalidate();
                    mSlot2WheelView.invalidate();
                    mSlot3WheelView.invalidate();
                    // Returning true tells Glide the resource is handled, so it does not set the
                    // image on the target a second time.
                    return true;
                }
            }).into(itemImageView);
            return view;
        }
    }
}
