/*
 * A tab host for the global payment methods that adds one tab for each method whose "AppUse…"
 * preference equals "Y". Each tab's content is an intent from cTTPView.GetIntent with
 * FLAG_ACTIVITY_CLEAR_TOP, and the tabs run as embedded activities through a LocalActivityManager.
 * The title's right button appears only when coreLogic.hasJumin() is true, and it opens screen 18.
 * Any exception during setup shows an error toast and closes the screen.
 */
package com.ralbetor.ttp.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;

// Tab Child Activity

public class TTPActPayTabGlobal extends TTPActBase {

	private TabHost tabHost;
	
	private String payMethod;
	
	private String useCard;
	private String usePaypal;
	private String useMol;
	private String useCherry;
	
	/**
	 * savedInstanceState is passed on to the LocalActivityManager, not to the no-argument super
	 * call.
	 */
	@Override
	protected void StartTTPActivity(Bundle savedInstanceState) {
		super.StartTTPActivity();

		try {
			useCard = coreLogic.getPref("AppUsePayCard");
			usePaypal = coreLogic.getPref("AppUsePayPaypal");
			useMol = coreLogic.getPref("AppUsePayMol");
			useCherry = coreLogic.getPref("AppUsePayCherry");

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// An empty or missing method becomes "3"; when there are no extras at all,
				// payMethod stays null.
				payMethod = bundle.getString("ParamPayMethod");
				if (TTPUtil.isEmpty(payMethod) == true)
					payMethod = "3";
			}

			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			
			
			Button titleButton1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_title_left"));
			Button titleButton2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_title_right"));

			LocalActivityManager mLocalActivityMgr = new LocalActivityManager(this, false);
			// dispatchCreate must run before tabHost.setup(mLocalActivityMgr), because tabs whose
			// content is an intent start their activities through this manager.
			mLocalActivityMgr.dispatchCreate(savedInstanceState);

			tabHost.setup(mLocalActivityMgr);
			
			
			titleButton1.setVisibility(View.INVISIBLE);
			
			if (coreLogic.hasJumin()) {
				titleButton2.setVisibility(View.VISIBLE);
				titleButton2.setOnClickListener(new TabGlobalTitleRightClickListener(this));
			} else {
				titleButton2.setVisibility(View.INVISIBLE);
			}
			
			
			// Only the exact value "Y" adds a tab; the tabs appear in code order, which is Card,
			// PayPal, MOL, then Cherry.
			if (useCard.equals("Y")) {
				TabHost.TabSpec tabSpecCard = tabHost.newTabSpec("Card");
				tabSpecCard.setIndicator(createTabIndicator(cTTPView.getLocalizedString("ttp_title_pay_card")));
				tabSpecCard.setContent(cTTPView.GetIntent(113).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(tabSpecCard);
			}
			
			if (usePaypal.equals("Y")){
				TabHost.TabSpec tabSpecPayPal = tabHost.newTabSpec("PayPal");
				tabSpecPayPal.setIndicator(createTabIndicator(cTTPView.getLocalizedString("ttp_title_pay_paypal")));
				tabSpecPayPal.setContent(cTTPView.GetIntent(111).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(tabSpecPayPal);
			}
			
			if (useMol.equals("Y")) {
				TabHost.TabSpec tabSpecPhone = tabHost.newTabSpec("MOL");
				tabSpecPhone.setIndicator(createTabIndicator(cTTPView.getLocalizedString("ttp_title_pay_mol")));
				tabSpecPhone.setContent(cTTPView.GetIntent(114).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(tabSpecPhone);
			}
			
			if (useCherry.equals("Y")) {
				TabHost.TabSpec tabSpecCherry = tabHost.newTabSpec("Cherry");
				tabSpecCherry.setIndicator(createTabIndicator(cTTPView.getLocalizedString("ttp_title_pay_cherry")));
				tabSpecCherry.setContent(cTTPView.GetIntent(119).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(tabSpecCherry);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	private View createTabIndicator(String title) {
		// The indicator is inflated with no parent; the TabHost attaches it when the tab is added.
		View view = LayoutInflater.from(this).inflate(cTTPView.getLayoutResource("ttp_tab_indicator"), null);
		TextView tabTitle = ((TextView) view.findViewById(cTTPView.getIdResource("ttp_tab_title")));
		tabTitle.setText(title);
		return view;
	}

	// 결제 내역 (18)
	static class TabGlobalTitleRightClickListener extends TTPPayRequest.Click {
		TabGlobalTitleRightClickListener(TTPActPayTabGlobal tab) {
			super(() -> tab.startScreen(18, -1));
		}
	}
}
