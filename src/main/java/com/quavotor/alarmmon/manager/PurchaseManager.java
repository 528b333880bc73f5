/*
 * Sells monster characters either through a purchase screen for Google Play or as a free reward,
 * and has the MalangAPI server verify each purchase. billMonster must come first: it stores the
 * item and listener in static fields that later steps read, then either calls the server directly
 * for a reward or launches PurchaseActivity for a result. processPurchase then sends the store
 * token to the server, using mActivity and mItem from that earlier call. On a true response it
 * signs the user in if needed before reporting success. A non-cancelable progress dialog, held in
 * a static field, covers each server round trip.
 */
package com.quavotor.alarmmon.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.ui.LoadingDialog;
import com.quavotor.alarmmon.util.CommonUtil;

public class PurchaseManager {

    public static final int REQUEST_CODE = 4096;
    public static final Handler mHandler = new Handler();
    /**
     * Platform values sent to the server: google for store purchases with a token, reward for free
     * grants without one.
     */
    static final String PLATFORM_GOOGLE = "google";
    private static final String PLATFORM_REWARD = "reward";
    /**
     * Static state shared across calls, so only one purchase can be in flight; a second
     * billMonster overwrites the item and listener that the first still needs.
     */
    private static OnPurchaseListener mOnPurchaseListener;
    private static Activity mActivity;
    private static LoadingDialog mProgressDialog;
    private static Shop.Monster mItem;


    /**
     * Replaces mProgressDialog without dismissing an earlier one; if show throws, the field keeps
     * a dialog that dismissProgressDialog skips because isShowing is false.
     */
    private static void showProgressDialog(Context context) {
        try {
            mProgressDialog = new LoadingDialog(context);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception e) {
            // Just ignore this exception
        }
    }

    private static void dismissProgressDialog() {
        // progressdialog 종료
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // Just ignore
            }
            mProgressDialog = null;
        }
    }

    /**
     * True isFreeAdCode selects the reward path, which reports only to the listener argument; the
     * store path reports later through processPurchase, which also notifies the stored listener.
     */
    public static void billMonster(Activity activity, Shop.Monster item, OnPurchaseListener listener, boolean isFreeAdCode) {
        mItem = item;
        mOnPurchaseListener = listener;
        if (isFreeAdCode) {
            billMonsterWithMalang(activity, listener);
        } else {
            billMonsterWithGooglePlay(activity, REQUEST_CODE);
        }
    }

    public static void billMonsterWithGooglePlay(Activity activity, int requestCode) {
        // 유료 캐릭터 구매
        mActivity = activity;

        Intent intent = new Intent(activity, PurchaseActivity.class);
        // The same SKU goes out under both extra keys.
        intent.putExtra("PARAM_VALUE", mItem.getSku());
        intent.putExtra("GOOGLE_PSKU", mItem.getSku());
        intent.putExtra("GOOGLE_BASE64KEY", mGoogleBase64Key);
        try {
            // Any exception here only shows a toast and calls no listener, so the purchase just
            // ends.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // 구글 play 서비스가 지원되지 않는 디바이스의 경우
            CommonUtil.showToast(activity, "GooglePlayService is not available");
        }
    }

    /**
     * Both the passed listener and the one stored by billMonster are notified of each outcome.
     */
    public static void processPurchase(BillSystem system, String productName, String token, double price,
                                       String IabResult, OnPurchaseListener listener) {
        final OnPurchaseListener onPurchaseListener = listener;
        showProgressDialog(mActivity);
        // 구매된 결과를 서버에 보내 검증한다.
        MalangAPI.purchaseProduct(mActivity, PLATFORM_GOOGLE, token, productName, mItem.getMonsterEnumName(), new MalangCallback<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    // A verified purchase with no signed-in user first signs in with the saved
                    // name and password, then reports success or the sign-in failure code.
                    if (AccountManager.getUser() == null) {
                        AccountManager.signIn(mActivity, AccountManager.getUserName(mActivity), AccountManager.getUserPassword(mActivity), new AccountManager.OnAccountListener() {
                            @Override
                            public void onSuccess() {
                                dismissProgressDialog();
                                onPurchaseListener.onSuccess();
                                mOnPurchaseListener.onSuccess();
                            }

                            @Override
                            public void onFailure(long code) {
                                dismissProgressDialog();
                                onPurchaseListener.onFailure(code);
                                mOnPurchaseListener.onFailure(code);
                            }
                        }, false);
                    } else {
                        dismissProgressDialog();
                        onPurchaseListener.onSuccess();
                        mOnPurchaseListener.onSuccess();
                    }
                } else {
                    // A false server response reports code 0.
                    dismissProgressDialog();
                    if (onPurchaseListener != null) {
                        onPurchaseListener.onFailure(0);
                    }
                    mOnPurchaseListener.onFailure(0);
                }
            }

            @Override
            public void onException(int i, Exception e) {
                dismissProgressDialog();
                if (onPurchaseListener != null) {
                    onPurchaseListener.onFailure(0);
                }
                // The stored listener gets the exception code i, while the passed one gets 0.
                mOnPurchaseListener.onFailure(i);
            }
        });
    }

    /**
     * Reports failure code 0 only to the listener stored by the last billMonster.
     */
    public static void processPurchaseError() {
        mOnPurchaseListener.onFailure(0);
    }

    private static void billMonsterWithMalang(final Context context, final OnPurchaseListener listener) {
        // 말랑 구독 지급형 상품 구매
        showProgressDialog(context);
        // Reward grants send no token or product name, only the monster enum name.
        MalangAPI.purchaseProduct(context, PLATFORM_REWARD, null, null, mItem.getMonsterEnumName(), new MalangCallback<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    if (AccountManager.getUser() == null) {
                        AccountManager.signIn(context, AccountManager.getUserName(context), AccountManager.getUserPassword(context), new AccountManager.OnAccountListener() {
                            @Override
                            public void onSuccess() {
                                dismissProgressDialog();
                                listener.onSuccess();
                            }

                            @Override
                            public void onFailure(long code) {
                                dismissProgressDialog();
                                listener.onFailure(code);
                            }
                        }, false);
                    } else {
                        dismissProgressDialog();
                        listener.onSuccess();
                    }
                } else {
                    dismissProgressDialog();
                    if (listener != null) {
                        listener.onFailure(0);
                    }
                }
            }

            @Override
            public void onException(int i, Exception e) {
                dismissProgressDialog();
                if (listener != null) {
                    listener.onFailure(0);
                }
            }
        });
    }

    /**
     * Plain startActivity with no request code, so no result comes back through this class.
     */
    public static void billAdFreeTicket(Activity context) {
        // 광고 제거 티켓 구매
        Intent intent = new Intent(context, AdFreeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handed to PurchaseActivity as the GOOGLE_BASE64KEY extra.
     */
    static final String mGoogleBase64Key = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    /**
     * Failure codes are 0 for a server rejection, the sign-in code when sign-in fails, and on the
     * store path the callback's error code.
     */
    public interface OnPurchaseListener {
        void onSuccess();

        void onFailure(long code);
    }

    /**
     * Billing backends named by processPurchase's first argument.
     */
    public enum BillSystem {
        GOOGLE,
        ALIPAY,
        AMAZON,
        MALANG,
        OLLEHKT
    }
}
