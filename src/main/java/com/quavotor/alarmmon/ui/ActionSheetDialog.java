/*
 * Shows a dialog in the custom theme, pinned to the bottom of the window with its own animation
 * and without the dimmed background. A click on the view with id mainLayout dismisses the dialog
 * only when cancel-on-touch-outside has been turned on through the override below.
 */
package com.quavotor.alarmmon.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quavotor.alarmmon.R;

public class ActionSheetDialog extends Dialog {
	
	private boolean mIsCanceledOnTouchOutside = false;

	public ActionSheetDialog(Context context) {
		super(context, R.style.CustomTheme);
		
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dim flag is cleared before super.onCreate, on a window already set to bottom gravity
		// in the constructor.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		super.onCreate(savedInstanceState);
		
		View mainLayout = findViewById(R.id.mainLayout);
		// findViewById returns null when the content view has no mainLayout; the tap-to-dismiss
		// behavior is then absent.
		if (mainLayout != null) {
			mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (mIsCanceledOnTouchOutside) {
						dismiss();
					}
				}
			});
		}
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		
		// Copies the setting so the click handler can read it; calling super first keeps Dialog's
		// own behavior as well.
		mIsCanceledOnTouchOutside = cancel;
	}

	

}
