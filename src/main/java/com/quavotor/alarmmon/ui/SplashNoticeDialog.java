/*
 * Shows a frameless notice dialog with a skip button and a sign-up button; each button forwards
 * its click to the listener given through setListener, if any, and then dismisses the dialog.
 * onCreate picks the frameless style, onCreateView inflates the layout and wires both buttons, and
 * onActivityCreated then styles the window. The listener is read only at click time, so it can be
 * set before or after the dialog is shown.
 */
package com.quavotor.alarmmon.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.quavotor.alarmmon.R;

public class SplashNoticeDialog extends DialogFragment{
	private static final int MSG_SKIP_BUTTON = 0;
	private static final int MSG_SIGN_UP_BUTTON = 1;
	private View mSkipButton;
    private View mSignUpButton;
    
	public interface OnDialogButtonListener {
		public void onSkipButtonListener();
		public void onSignUpButtonListener();
	}
	
	private OnDialogButtonListener mListener;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, so no default frame wraps the
        // custom layout; the fragment's current theme is kept.
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// attachToRoot is false because DialogFragment places the returned view in the dialog
    	// itself.
    	View view = inflater.inflate(R.layout.dialog_splash_notice, container, false);
    	mSkipButton = view.findViewById(R.id.skipButton);
    	mSignUpButton = view.findViewById(R.id.signUpButton);
        mSkipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener only the callback is skipped; the dialog is still dismissed.
				if (mListener != null) {
					mListener.onSkipButtonListener();
				}
				dismiss();
			}
		});
        mSignUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSignUpButtonListener();
				}
				dismiss();
			}
		});
    	return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	Window window = getDialog().getWindow();
    	// A transparent window background lets the layout's own edges show instead of the window's
    	// default fill.
    	window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	// Full screen width, with the height taken from the layout.
    	window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	WindowManager.LayoutParams params = window.getAttributes();
    	params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    	// dimAmount runs from 0 (no dimming) to 1 (fully dark), so 0.8 strongly darkens what lies
    	// behind; it only applies because FLAG_DIM_BEHIND is set just above.
    	params.dimAmount = 0.8f;
    	window.setAttributes(params);
    }
    
    public void setListener(OnDialogButtonListener listener){
    	this.mListener = listener;
    }
}
