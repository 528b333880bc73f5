package com.quavotor.alarmmon.manager;

import android.content.Intent;
import android.os.Bundle;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.ui.store.LoginNoticeDialog;
import com.quavotor.alarmmon.util.CommonUtil;

/**
 * 광고 제거 티켓 구매 화면입니다(PurchaseManager.billAdFreeTicket). 한 달, 일 년 티켓(User.isAdFreeUser)을 보여 주고,
 * 고른 티켓을 결제 화면(PurchaseActivity)으로 산 뒤 서버에 알립니다(MalangAPI.purchaseProduct). 로그인해야 살 수 있습니다.
 */
public class AdFreeActivity extends BaseActivity {

    private String mTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_free);

        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        findViewById(R.id.monthButton).setOnClickListener(v -> buy("alarmmon.adfree.month"));
        findViewById(R.id.yearButton).setOnClickListener(v -> buy("alarmmon.adfree.year"));
    }

    private void buy(String ticket) {
        if (MalangAPI.getCurrentUser() == null) {
            new LoginNoticeDialog(this).show();
            return;
        }
        mTicket = ticket;
        Intent intent = new Intent(this, PurchaseActivity.class);
        intent.putExtra("PARAM_VALUE", ticket);
        intent.putExtra("GOOGLE_PSKU", ticket);
        intent.putExtra("GOOGLE_BASE64KEY", PurchaseManager.mGoogleBase64Key);
        startActivityForResult(intent, PurchaseManager.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PurchaseManager.REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && "100".equals(data.getStringExtra("RESULT_CODE"))) {
            // 구매된 결과를 서버에 보내 검증한다.
            MalangAPI.purchaseProduct(this, PurchaseManager.PLATFORM_GOOGLE, data.getStringExtra("ORDER_NO"), mTicket, null, new MalangCallback<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    CommonUtil.showToast(AdFreeActivity.this, getString(response ? R.string.store_purchased : R.string.store_purchase_error));
                    if (response) {
                        finish();
                    }
                }

                @Override
                public void onException(int code, Exception exception) {
                    CommonUtil.showToast(AdFreeActivity.this, getString(R.string.store_purchase_error));
                }
            });
        } else {
            CommonUtil.showToast(this, getString(R.string.store_purchase_error));
        }
    }
}
