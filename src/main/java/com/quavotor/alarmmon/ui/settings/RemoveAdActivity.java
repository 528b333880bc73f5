/*
 * Shows one native ad item in a dialog-style window. The launching code hands the item over
 * through the static mNativeAdItem before starting this screen. The item's cover image and action
 * text fill the views, and its layout is attached to the download button container. The next
 * button loads a replacement item and swaps it in, and finish clears the static field so each
 * launch needs a new item.
 */
package com.quavotor.alarmmon.ui.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.util.CommonUtil;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeAdListener;
import com.tnkfactory.ad.TnkSession;

public class RemoveAdActivity extends BaseActivity {
    private View mCloseButton;
    private ImageView mContentImageView;
    private TextView mContentTextView;
    private View mNextButton;
    private View mDownloadButton;

    /**
     * Must be set by the launching code before this activity starts; onCreate finishes at once
     * when it is null, and finish resets it to null, so after this screen closes the field is
     * empty again.
     */
    public static NativeAdItem mNativeAdItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mNativeAdItem == null) {
            finish();
        } else {
            // requestWindowFeature must run before setContentView; together with the transparent
            // background and the full-width, content-height layout below, it makes the activity
            // show as a dialog over the previous screen.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            setContentView(R.layout.dialog_remove_ad);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            mCloseButton = findViewById(R.id.negativeButton);
            mContentImageView = (ImageView) findViewById(R.id.contentImageView);
            mContentTextView = (TextView) findViewById(R.id.contentTextView);
            mNextButton = findViewById(R.id.nextButton);
            mDownloadButton = findViewById(R.id.downloadButton);

            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mContentImageView.setImageBitmap(mNativeAdItem.getCoverImage());
            mContentTextView.setText(mNativeAdItem.getActionText());

            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads a replacement item; the image, text and download button change only
                    // once onLoad runs, and on failure the current item stays shown and a toast
                    // appears.
                    TnkSession.prepareNativeAd(RemoveAdActivity.this, "__tnk_ppi__", 2, new NativeAdListener() {
                        @Override
                        public void onLoad(NativeAdItem itemList) {
                            // The outgoing item is detached before the field is overwritten,
                            // because afterwards nothing refers to it any more.
                            if (mNativeAdItem != null) {
                                mNativeAdItem.detachLayout();
                            }

                            mNativeAdItem = itemList;

                            mContentImageView.setImageBitmap(mNativeAdItem.getCoverImage());
                            mContentTextView.setText(mNativeAdItem.getActionText());

                            mNativeAdItem.attachLayout((ViewGroup) mDownloadButton);
                        }

                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onClick() {
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            CommonUtil.showToast(RemoveAdActivity.this, getString(R.string.signdrop_fail));
                        }
                    });
                }
            });

            // The cast requires downloadButton to be a ViewGroup in dialog_remove_ad.
            mNativeAdItem.attachLayout((ViewGroup) mDownloadButton);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overriding finish means every close path clears the static item: the close button, the back
     * key and the null check in onCreate.
     */
    @Override
    public void finish() {
        super.finish();

        mNativeAdItem = null;
    }
}
