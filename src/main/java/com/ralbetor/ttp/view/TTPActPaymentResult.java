/*
 * Shows the outcome of a payment or cancellation passed in as intent extras, and closes with a
 * result for the screen that opened it. PayGubun selects the pay or cancel wording. RESULT_CODE
 * "100" selects the success message, and any other code shows the failure message and the reason
 * row. The close button, the right title button and back all go through finishWithResult. It sets
 * RESULT_OK only for code 100 and finishes 50 ms later through PaymentResultHandler.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetor.ttp.TTPUtil;

public class TTPActPaymentResult extends TTPActBase
{

    private Button closeButton;
    private TextView closeText;
    /**
     * Kept for finishWithResult, which returns the code, order number and app parameter to the
     * caller.
     */
    private String resultCode;
    private String orderNo;
    private String appParam;
    private Handler finishHandler;

    public TTPActPaymentResult()
    {
        finishHandler = new PaymentResultHandler(this);
    }

    @Override
	protected void StartTTPActivity()
    {
        super.StartTTPActivity();
        // Extras are read without defaults. The payment list's cancel path supplies every key here
        // except Y and APP_PARAM.
        Bundle extras = getIntent().getExtras();
        String payGubun = extras.getString("PayGubun");
        String cpName = extras.getString("CPName");
        String price = extras.getString("Price");
        String resultMsg = extras.getString("RESULT_MSG");
        String reason = extras.getString("Reason");
        String yFlag = extras.getString("Y");
        resultCode = extras.getString("RESULT_CODE");
        orderNo = extras.getString("ORDER_NO");
        appParam = extras.getString("APP_PARAM");
        TextView titleView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_title_center"));
        Button mRight = (Button)findViewById(cTTPView.getIdResource("ttp_btn_title_right"));
        TextView cpNameView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_cp_name"));
        TextView priceView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_price"));
        TextView resultMsgView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_result_msg"));
        TextView reasonView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_reason"));
        TextView messageView = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_msg"));
        LinearLayout reasonLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_reason"));
        closeButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_close"));
        closeText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_close"));
        titleView.setText(cTTPView.getStringResource("ttp_title_payment"));
        cpNameView.setText(cpName);
        priceView.setText(TTPUtil.formatPrice(price, 0));
        resultMsgView.setText(resultMsg);
        reasonView.setText(reason);
        // The right title button appears only when the Y extra is exactly "Y", and it closes the
        // screen the same way as the close button.
        if (yFlag != null && yFlag.equals("Y"))
        {
            mRight.setVisibility(View.VISIBLE);
        } else
        {
            mRight.setVisibility(View.INVISIBLE);
        }
        // A PayGubun other than Pay or Cancel leaves the message view as laid out. A failure
        // reveals the reason row, for example when the list sends an empty code after a cancel
        // request got no response.
        if (payGubun.equals("Pay"))
        {
            if (resultCode.equals("100"))
            {
                messageView.setText(cTTPView.getStringResource("ttp_msg_pay_success"));
            } else
            {
                messageView.setText(cTTPView.getStringResource("ttp_msg_pay_failure"));
                reasonLayout.setVisibility(View.VISIBLE);
            }
        } else
        if (payGubun.equals("Cancel"))
        {
            if (resultCode.equals("100"))
            {
                messageView.setText(cTTPView.getStringResource("ttp_msg_pay_cancel_success"));
            } else
            {
                messageView.setText(cTTPView.getStringResource("ttp_msg_pay_cancel_failure"));
                reasonLayout.setVisibility(View.VISIBLE);
            }
        }
        closeButton.setOnClickListener(new ResultCloseClickListener(this));
        mRight.setOnClickListener(new ResultTitleClickListener(this));
    }

    @Override
	public void onBackPressed()
    {
        finishWithResult();
    }

    final void finishWithResult()
    {
        // Replacing the button with the closing text stops a second tap on it during the 50 ms
        // before finish.
        closeButton.setVisibility(View.GONE);
        closeText.setVisibility(View.VISIBLE);
        // Only code 100 sets a result. Otherwise none is set and the caller receives the default
        // RESULT_CANCELED, so the payment list, for example, does not reload after a failed
        // cancel.
        if (resultCode != null && resultCode.equals("100"))
        {
            // The reply reuses the action of the intent that started this screen.
            Intent intent = new Intent(getIntent().getAction());
            intent.putExtra("RESULT_CODE", "100");
            // The order number and app parameter are added together, and only when the order
            // number is not empty.
            if (orderNo != null && !orderNo.equals(""))
            {
                intent.putExtra("ORDER_NO", orderNo);
                intent.putExtra("APP_PARAM", appParam);
            }
            setResult(-1, intent);
        }
        // finish runs when message 33 arrives on the main looper, 50 ms later.
        finishHandler.sendEmptyMessageDelayed(33, 50L);
    }

    // 33 종료
    static class PaymentResultHandler extends Handler
    {
        private final TTPActPaymentResult result;

        PaymentResultHandler(TTPActPaymentResult result)
        {
            super(Looper.getMainLooper());
            this.result = result;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 33) result.finish();
        }
    }

    // 닫기 (닫기 버튼, 제목 오른쪽 버튼)
    static class ResultCloseClickListener implements View.OnClickListener
    {
        private final TTPActPaymentResult result;

        ResultCloseClickListener(TTPActPaymentResult result)
        {
            this.result = result;
        }

        @Override
        public void onClick(View v)
        {
            result.finishWithResult();
        }
    }

    /**
     * Adds nothing to its parent, so the title button closes the screen exactly like the close
     * button.
     */
    static class ResultTitleClickListener extends ResultCloseClickListener
    {
        ResultTitleClickListener(TTPActPaymentResult result)
        {
            super(result);
        }
    }
}
