package com.quavotor.alarmmon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.PurchaseManager;
import com.quavotor.alarmmon.manager.ResourceManager;
import com.quavotor.alarmmon.ui.store.CharacterListAdapter;
import com.quavotor.alarmmon.ui.store.LoginNoticeDialog;
import com.quavotor.alarmmon.util.CommonUtil;

/**
 * 캐릭터 상세 화면입니다. extra "item" 은 캐릭터(Shop.Monster) JSON 입니다.
 * 캐릭터와 가격을 보여 주고, 포인트나 현금으로 사거나(PurchaseManager), 산 캐릭터와 무료 캐릭터를 받습니다(ResourceManager).
 */
public class CharacterDetailActivity extends BaseActivity {

    private Shop.Monster mItem;
    private View mPointBuyButton;
    private View mCashBuyButton;
    private View mDownloadButton;
    private ProgressBar mDownloadProgressBar;

    private final PurchaseManager.OnPurchaseListener mPurchaseListener = new PurchaseManager.OnPurchaseListener() {
        @Override
        public void onSuccess() {
            updateViews();
        }

        @Override
        public void onFailure(long code) {
            CommonUtil.showToast(CharacterDetailActivity.this, getString(R.string.store_purchase_error));
            updateViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("item");
        if (json == null) {
            finish();
            return;
        }
        mItem = new Shop.Monster(json);
        setContentView(R.layout.activity_character_detail);

        mPointBuyButton = findViewById(R.id.pointBuyButton);
        mCashBuyButton = findViewById(R.id.cashBuyButton);
        mDownloadButton = findViewById(R.id.downloadButton);
        mDownloadProgressBar = findViewById(R.id.downloadProgressBar);

        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        mPointBuyButton.setOnClickListener(v -> buy(true));
        mCashBuyButton.setOnClickListener(v -> buy(false));
        mDownloadButton.setOnClickListener(v -> download());
        updateViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PurchaseManager.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && "100".equals(data.getStringExtra("RESULT_CODE"))) {
                PurchaseManager.processPurchase(PurchaseManager.BillSystem.GOOGLE, mItem.getSku(), data.getStringExtra("ORDER_NO"),
                        mItem.getCashPriceDouble(), null, mPurchaseListener);
            } else {
                PurchaseManager.processPurchaseError();
            }
        }
    }

    /**
     * 포인트(리워드) 또는 현금(결제 화면)으로 산다. 로그인해야 살 수 있다.
     */
    private void buy(boolean withPoint) {
        if (MalangAPI.getCurrentUser() == null) {
            new LoginNoticeDialog(this).show();
        } else {
            PurchaseManager.billMonster(this, mItem, mPurchaseListener, withPoint);
        }
    }

    /**
     * 캐릭터 파일을 받아 풀고, 받은 캐릭터로 연다. 실패하면 ResourceManager 가 폴더를 지운다.
     */
    private void download() {
        final int monsterEnum = mItem.getMonsterEnum();
        mDownloadButton.setEnabled(false);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        ResourceManager.unzip(this, monsterEnum, mItem.getDownloadLink(), new ResourceManager.OnUnzipListener() {
            @Override
            public void onProgress(int percent, boolean success, boolean cancelled) {
                mDownloadProgressBar.setProgress(percent);
                if (success) {
                    AccountManager.CharacterList.addCharacter(monsterEnum);
                    MalangAPI.addKeyDownloadList(CharacterDetailActivity.this, monsterEnum, new MalangCallback<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                        }

                        @Override
                        public void onException(int code, Exception exception) {
                        }
                    });
                    updateViews();
                }
            }

            @Override
            public void onFailure() {
                // 내려받는 스레드에서 불린다.
                runOnUiThread(() -> {
                    CommonUtil.showToast(CharacterDetailActivity.this, getString(R.string.store_download_error));
                    updateViews();
                });
            }
        });
    }

    private void updateViews() {
        int monsterEnum = mItem.getMonsterEnum();
        boolean isPurchased = AccountManager.CharacterList.isPurchased(this, monsterEnum);
        boolean isFree = !mItem.isPointPurchasable() && !mItem.isCashPurchasable();
        boolean isDownloaded = AccountManager.CharacterList.isDownloaded(this, monsterEnum);

        CharacterListAdapter.bindView(this, findViewById(R.id.characterLayout), mItem);
        mPointBuyButton.setVisibility(!isPurchased && mItem.isPointPurchasable() ? View.VISIBLE : View.GONE);
        mCashBuyButton.setVisibility(!isPurchased && mItem.isCashPurchasable() ? View.VISIBLE : View.GONE);
        mDownloadButton.setVisibility((isPurchased || isFree) && !isDownloaded ? View.VISIBLE : View.GONE);
        mDownloadButton.setEnabled(true);
        mDownloadProgressBar.setVisibility(View.GONE);
    }
}
