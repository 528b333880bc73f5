/*
 * Shows a full-width dialog with a toggleable no-ask row and cancel and confirm buttons. One
 * shared click listener tells the views apart by identity. Both buttons pass the row's selected
 * state to the OnDialogButtonListener and then dismiss the dialog, while the row itself only
 * toggles. In onCreate the content text from the layout is parsed as HTML.
 */
package com.quavotor.alarmmon;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class PromotionCodeNoticeDialog extends AppCompatDialog {
    private TextView mContentTextView;

    private View mNoAskLayout;
    private View mBtnCancel;
    private View mOKButton;

    private OnDialogButtonListener mListener;

    /**
     * Both callbacks receive whether the no-ask row was selected at the moment of the click.
     */
    public interface OnDialogButtonListener {
        void onCancelButtonListener(boolean noAsk);
        void onEnableButtonListener(boolean noAsk);
    }
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The views are compared by reference, so the view fields must already be set by
            // onCreate before any click can arrive.
            if( view == mBtnCancel ) {
                if( mListener != null )
                    mListener.onCancelButtonListener(mNoAskLayout.isSelected());
                dismiss();
            } else if( view == mOKButton ) {
                if( mListener != null )
                    mListener.onEnableButtonListener(mNoAskLayout.isSelected());
                dismiss();
            } else if( view == mNoAskLayout ) {
                // Selection state is the only record of the no-ask choice; it is not saved
                // anywhere by this class.
                mNoAskLayout.setSelected(!mNoAskLayout.isSelected());
            }
        }
    };

    public PromotionCodeNoticeDialog(@NonNull Context context) {
        super(context, R.style.AppBaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promotion_code_notice);
        // The width is changed after setContentView and written back with setAttributes so the
        // window spans the screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);

        mContentTextView = (TextView)findViewById(R.id.contentTextView);

        mNoAskLayout = findViewById(R.id.noAskLayout);
        mBtnCancel = findViewById(R.id.button_back);
        mOKButton = findViewById(R.id.button_login);

        // The layout's string holds HTML markup; without this parse, the tags would be shown as
        // literal text.
        mContentTextView.setText(Html.fromHtml(mContentTextView.getText().toString()));

        mNoAskLayout.setOnClickListener(mClickListener);
        mBtnCancel.setOnClickListener(mClickListener);
        mOKButton.setOnClickListener(mClickListener);
    }

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown.
     */
    public void setListener(OnDialogButtonListener mListener) {
        this.mListener = mListener;
    }

}
