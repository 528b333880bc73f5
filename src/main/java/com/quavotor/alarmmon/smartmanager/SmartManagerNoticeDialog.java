/*
 * Shows a full-width notice dialog whose body text, taken from the layout, is rendered as HTML,
 * with a toggleable "don't ask" row and two buttons. One click listener serves all three views.
 * The row flips its own selected state, and either button reports that state to the registered
 * listener before dismissing.
 */
package com.quavotor.alarmmon.smartmanager;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quavotor.alarmmon.R;

public class SmartManagerNoticeDialog extends AppCompatDialog {

    /**
     * Read only at click time, so it may be set before or after showing; when null, the buttons
     * still dismiss the dialog.
     */
    private OnDialogButtonListener mListener;

    private TextView mContentTextView;

    private View mNoAskLayout;
    private View mBtnCancel;
    private View mOKButton;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mBtnCancel) {
                if(mListener != null) {
                    mListener.onCancelButtonListener(mNoAskLayout.isSelected());
                }

                dismiss();
            } else if(v == mOKButton) {
                if(mListener != null) {
                    mListener.onEnableButtonListener(mNoAskLayout.isSelected());
                }

                dismiss();
            } else if(v == mNoAskLayout) {
                // The row's selected flag is the only place the choice is stored, so toggling it
                // here is what later reaches the listener as dontask.
                mNoAskLayout.setSelected(!mNoAskLayout.isSelected());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_manager_notice);

        // Set after setContentView so the window spans the screen width instead of wrapping its
        // content.
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lpWindow);

        mContentTextView = findViewById(R.id.contentTextView);
        mNoAskLayout = findViewById(R.id.noAskLayout);
        mBtnCancel = findViewById(R.id.button_back);
        mOKButton = findViewById(R.id.button_confirm);

        // Reparses the text that came from the layout, so markup in that text becomes styled
        // spans.
        mContentTextView.setText(Html.fromHtml(mContentTextView.getText().toString()));

        mNoAskLayout.setOnClickListener(mClickListener);
        mBtnCancel.setOnClickListener(mClickListener);
        mOKButton.setOnClickListener(mClickListener);
    }

    public SmartManagerNoticeDialog(Context context) {
        super(context, R.style.AppBaseDialog);
    }

    public void setListener(OnDialogButtonListener listener) {
        mListener = listener;
    }

    public interface OnDialogButtonListener {
        void onEnableButtonListener(boolean dontask);
        void onCancelButtonListener(boolean dontask);
    }

}
