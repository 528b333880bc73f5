package com.ralbetor.ttp.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.ZipcodeItem;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * 우편번호 검색 액티비티 구현체: 결제 서버에서 주소를 찾고, 고른 주소를 Zipcode, Addr로 돌려준다
 */
public class TTPActZipcode extends TTPActBase {

	EditText queryInput;
	LinearLayout listContainer;
	ZipcodeList zipcodes;

	final Handler handler = new ZipcodeHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		try {
			queryInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_zipcode_query"));
			listContainer = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_contents_list"));
			findViewById(cTTPView.getIdResource("ttp_btn_find")).setOnClickListener(v -> handler.sendEmptyMessage(10));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getLocalizedString("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 검색 결과 노출: 주소를 누르면 그 주소를 돌려주고 닫는다
	 */
	static void renderList(TTPActZipcode zipcode) {
		zipcode.listContainer.removeAllViews();
		if (zipcode.zipcodes.items.isEmpty()) {
			Toast.makeText(zipcode.getApplicationContext(), zipcode.cTTPView.getLocalizedString("ttp_msg_zipcode_none"), Toast.LENGTH_SHORT).show();
		}
		for (ZipcodeItem item : zipcode.zipcodes.items) {
			View itemView = zipcode.cTTPView.createZipcodeView(item);
			itemView.setOnClickListener(v -> {
				zipcode.setResult(RESULT_OK, new Intent().putExtra("Zipcode", item.zipcode).putExtra("Addr", item.address));
				zipcode.finish();
			});
			zipcode.listContainer.addView(itemView);
		}
	}

	/** 검색 결과 */
	public static class ZipcodeList {
		public ArrayList<ZipcodeItem> items = new ArrayList<ZipcodeItem>();
	}

	/**
	 * 10 주소 검색, 91 오류 표시
	 */
	static class ZipcodeHandler extends Handler {
		private final TTPActZipcode zipcode;

		ZipcodeHandler(TTPActZipcode zipcode) {
			super(Looper.getMainLooper());
			this.zipcode = zipcode;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 91) {
				Toast.makeText(zipcode.getApplicationContext(), zipcode.cTTPView.getLocalizedString("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
				return;
			}
			String query = zipcode.queryInput.getText().toString().trim();
			new Thread(() -> {
				Document doc = TTPUtil.call(zipcode.coreLogic, "/Zipcode/Search.aspx", "&Query=" + TTPUtil.encodeParam(query));
				if (doc == null || !TTPUtil.parseResponse(doc).resultCode.equals("100")) {
					sendEmptyMessage(91);
					return;
				}
				zipcode.zipcodes = (ZipcodeList) TTPUtil.bind(doc.getDocumentElement(), new ZipcodeList());
				post(() -> renderList(zipcode));
			}).start();
		}
	}
}
