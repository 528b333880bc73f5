/*
 * A full-width dialog with cancel and enable buttons plus a toggleable "don't ask again" row. One
 * shared click listener routes every view: the row flips its selected state, and either button
 * passes that state to the registered listener and then dismisses. With no listener set, the
 * buttons only dismiss.
 */
package com.quavotor.alarmmon;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatDialog;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class SmartManagerNoticeDialog extends AppCompatDialog {

    public interface OnDialogButtonListener {
        void onCancelButtonListener(boolean doNotShowAgain);
        void onEnableButtonListener(boolean doNotShowAgain);
    }

    private OnDialogButtonListener mListener;

    private TextView mContentTextView;
    private View mBtnCancel;
    private View mOKButton;
    private View mNoAskLayout;

    /**
     * Clicked views are matched by identity against the fields assigned in onCreate.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if( view == mBtnCancel )
            {
                if( mListener != null ) mListener.onCancelButtonListener(mNoAskLayout.isSelected());
                dismiss();
            }
            else if( view == mOKButton )
            {
                if( mListener != null ) mListener.onEnableButtonListener(mNoAskLayout.isSelected());
                dismiss();

            }
            else if( view == mNoAskLayout )
            {
                // The row's selected state stands in as the checkbox value, starting from whatever
                // the layout defines.
                mNoAskLayout.setSelected(!mNoAskLayout.isSelected());
            }
        }
    };

    public SmartManagerNoticeDialog(Context context) {
        super(context, R.style.AppBaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_smart_manager_notice);

        // The width is set after setContentView so the window spans the screen width instead of
        // wrapping its content.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlp);

        mContentTextView = (TextView)findViewById(R.id.contentTextView);
        mNoAskLayout = findViewById(R.id.noAskLayout);
        mBtnCancel = findViewById(R.id.button_back);
        mOKButton = findViewById(R.id.button_confirm);

        // The layout text is parsed again as HTML so markup in the string resource renders.
        // toString drops any styling the text already had.
        mContentTextView.setText(Html.fromHtml(mContentTextView.getText().toString()));

        mNoAskLayout.setOnClickListener(mClickListener);
        mBtnCancel.setOnClickListener(mClickListener);
        mOKButton.setOnClickListener(mClickListener);
    }

    public void setListener(OnDialogButtonListener listener) {
        mListener = listener;
    }
}
