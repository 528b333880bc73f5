/*
 * Shows the terms in a WebView, picking the Korean or English asset page from the locale string,
 * and returns RESULT_OK to the caller when the confirm button is pressed.
 */
package com.quavotor.alarmmon.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.util.CommonUtil;

/**
* 계정 설정의 정보 및 서비스 제공 조항페이지입니다.
*/
public class TermsAndConditionsActivity extends BaseActivity {
	
	private WebView mWebView;
	
	private View mBtnConfirm;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the confirm button acts; any other view sharing this listener is ignored.
			if ( v == mBtnConfirm ) {
				setResult( RESULT_OK);
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.layout_alarm_menu_terms_and_conditions );
		
		mBtnConfirm = (View)findViewById( R.id.button_confirm );
		mBtnConfirm.setOnClickListener( mClickListener );
		
		mWebView = (WebView)findViewById( R.id.webView1 );
		
		// Upper-casing makes the test case-insensitive, so a locale string such as ko_kr becomes
		// KO_KR and matches KR.
		String IsoLanguage = CommonUtil.getLocale(this).toUpperCase();
		
		if (IsoLanguage.contains("KR") ) {
			mWebView.loadUrl("file:///android_asset/term_korean.htm");
		} else {
			// Any locale string without KR, including an empty one, gets the English page.
			mWebView.loadUrl("file:///android_asset/term_english.htm");
		}
		
	}	
	
}
