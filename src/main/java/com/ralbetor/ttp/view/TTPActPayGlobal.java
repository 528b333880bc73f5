/*
 * Builds a chooser for overseas payment methods from four Y/N preference flags, then forwards to
 * the screen for the button the user taps. StartTTPActivity reads the flags, empties both rows,
 * and refills them with the buttons whose flag is "Y". Each row holds at most two buttons,
 * separated by that row's original second child. Each button's listener calls
 * TTPPayRequest.forward with a screen code fixed by its listener class.
 */
package com.ralbetor.ttp.view;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class TTPActPayGlobal extends TTPActBase {
	
	private String cardUse;
	private String paypalUse;
	private String molUse;
	private String cherryUse;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		try {
			cardUse = coreLogic.getPref("AppUsePayCard");
			paypalUse = coreLogic.getPref("AppUsePayPaypal");
			molUse = coreLogic.getPref("AppUsePayMol");
			cherryUse = coreLogic.getPref("AppUsePayCherry");
			
		    // The flags are in the same order as imageButtonList, so index i pairs each flag with
		    // its button.
		    final String[] usePayList = { cardUse, paypalUse, molUse, cherryUse };
		    
			ImageButton button00 = (ImageButton) findViewById(cTTPView.getIdResource("ttp_global_button_creditcard"));
			ImageButton button01 = (ImageButton) findViewById(cTTPView.getIdResource("ttp_global_button_paypal"));
			ImageButton button02 = (ImageButton) findViewById(cTTPView.getIdResource("ttp_global_button_molpoint"));
			ImageButton button03 = (ImageButton) findViewById(cTTPView.getIdResource("ttp_global_button_cherrycredit"));
			
			final ImageButton[] imageButtonList = { button00, button01, button02, button03 };
			
			LinearLayout layout1 = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_global_layout_one"));
			LinearLayout layout2 = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_global_layout_two"));
			
			// The second child of each row is saved before the rows are cleared. It is reused as
			// the view placed after a row's first button.
			LinearLayout temp1 = (LinearLayout) layout1.getChildAt(1);
			LinearLayout temp2 = (LinearLayout) layout2.getChildAt(1);
			
			layout1.removeAllViews();
			layout2.removeAllViews();
		    
			// If no method is enabled, a toast is shown and the screen closes. A null flag instead
			// makes equals throw, which ends in the catch block.
			if ( !cardUse.equals("Y") && !paypalUse.equals("Y") && !molUse.equals("Y") && !cherryUse.equals("Y") ) {
				Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_select_paymethod"), Toast.LENGTH_SHORT).show();
				finish();
			}
			
			// The rows fill in order. The first enabled button plus the separator gives layout1
			// two children, and the second button brings it to three. The third and fourth buttons
			// go to layout2 in the same way, so with three methods enabled layout2 ends with one
			// button and its separator.
			for ( int i=0; i<usePayList.length; i++ ) {
				if ( usePayList[i].equals("Y") ) {
					if ( layout1.getChildCount() != 3 ) {
						layout1.addView(imageButtonList[i]);
						if ( layout1.getChildCount() != 3 ) {
							layout1.addView(temp1);
						}
					} else {
						if ( layout2.getChildCount() != 3 ) {
							layout2.addView(imageButtonList[i]);
							if ( layout2.getChildCount() != 3 ) {
								layout2.addView(temp2);
							}
						}
					}
				}
			}
			// Listeners are attached to all four buttons, including any that were not added to a
			// row.
			button00.setOnClickListener(new PayGlobalCardClickListener(this));
			button01.setOnClickListener(new PayGlobalPaypalClickListener(this));
			button02.setOnClickListener(new PayGlobalMolClickListener(this));
			button03.setOnClickListener(new PayGlobalCherryClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	// 결제 수단 선택: 113 해외 카드, 111 페이팔, 114 MOL, 119 체리크레딧
	static class PayGlobalCardClickListener extends TTPPayRequest.Click {
		PayGlobalCardClickListener(TTPActPayGlobal global) {
			// The one-argument constructor fixes code 113. Each subclass uses the two-argument
			// form with its own code, which the lambda captures.
			this(global, 113);
		}

		PayGlobalCardClickListener(TTPActPayGlobal global, int screen) {
			super(() -> TTPPayRequest.forward(global, screen));
		}
	}

	static class PayGlobalPaypalClickListener extends PayGlobalCardClickListener {
		PayGlobalPaypalClickListener(TTPActPayGlobal global) {
			super(global, 111);
		}
	}

	static class PayGlobalMolClickListener extends PayGlobalCardClickListener {
		PayGlobalMolClickListener(TTPActPayGlobal global) {
			super(global, 114);
		}
	}

	static class PayGlobalCherryClickListener extends PayGlobalCardClickListener {
		PayGlobalCherryClickListener(TTPActPayGlobal global) {
			super(global, 119);
		}
	}
}
