/*
 * A themed replacement for the platform AlertDialog, with one or two buttons. The setters and the
 * nested Builder only store text and listeners in fields. onCreate, which runs on the first show,
 * picks a layout and copies those values into its views, so values set after that never reach the
 * screen. Either button calls its listener, if there is one, and then dismisses the dialog.
 */
package com.quavotor.alarmmon.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quavotor.alarmmon.R;

public class AlertDialog extends AppCompatDialog {

    private String mTitle;
    private String mMessage;
    private String mPositiveButtonText;
    private String mNegativeButtonText;

    private View mNegativeButton;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mPositiveButton;

    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mNegativeButtonListener;

    public AlertDialog(Context context) {
        // Every instance uses the AppBaseDialog theme.
        super(context, R.style.AppBaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The choice rests on the text, not the listener: Builder.create always calls
        // setNegativeButton, so a builder without a negative button passes null text and gets this
        // layout.
        if(mNegativeButtonText == null) { //확인버튼만 있는 알림창
            setContentView(R.layout.custom_dialog_alert);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Stretches the window to full screen width instead of the theme's default width.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);

            mTitleTextView = (TextView)findViewById(R.id.titleTextView);
            mMessageTextView = (TextView)findViewById(R.id.messageTextView);
            mNegativeButton = findViewById(R.id.negativeButton);
            mPositiveButton = (TextView)findViewById(R.id.positiveButton);

            mTitleTextView.setText(mTitle);
            mMessageTextView.setText(mMessage);
            mPositiveButton.setText(mPositiveButtonText);
            mPositiveButton.setOnClickListener(mPositiveButtonListener);
            // The alert layout also has a negative button, hidden here.
            mNegativeButton.setVisibility(View.GONE);

        }else{
            setContentView(R.layout.dialog_download_complete);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);

            mTitleTextView = (TextView)findViewById(R.id.titleTextView);
            mMessageTextView = (TextView)findViewById(R.id.messageTextView);
            mNegativeButton = findViewById(R.id.button_back);
            mPositiveButton = (TextView)findViewById(R.id.button_confirm);

            mTitleTextView.setText(mTitle);
            mMessageTextView.setText(mMessage);
            mPositiveButton.setText(mPositiveButtonText);
            mPositiveButton.setOnClickListener(mPositiveButtonListener);
            ((TextView)mNegativeButton).setText(mNegativeButtonText);
            mNegativeButton.setOnClickListener(mNegativeButtonListener);
        }
    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence); it only
     * stores the text for onCreate and sets no window title.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setView(View view) {

    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        mPositiveButtonText = text;
        // The wrapper is built even for a null listener, so tapping still dismisses; it passes the
        // dialog and BUTTON_POSITIVE the way the platform dialog does.
        mPositiveButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(AlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        };
    }

    public void setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(AlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        };
    }

    /**
     * Collects values and hands them to a new dialog in create; each create call yields a separate
     * dialog sharing the same listeners.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveButtonText;
        private String mNegativeButtonText;

        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            dialog.setNegativeButton(mNegativeButtonText, mNegativeButtonListener);
            dialog.setPositiveButton(mPositiveButtonText, mPositiveButtonListener);
            return dialog;
        }
    }
}
