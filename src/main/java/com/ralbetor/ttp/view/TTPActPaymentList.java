/*
 * Shows the user's payment history for one period and lets them cancel orders marked cancellable.
 * Startup reads the Period extra and sends message 10 after 50 ms. PaymentListHandler then fetches
 * the list on a worker thread and posts showPaymentList back to the UI thread, which groups items
 * under order headers. A cancel asks for confirmation, calls the server on a worker thread and
 * opens the result screen with request code 3. When that screen returns RESULT_OK, message 53 runs
 * the same fetch again. A fetch or display failure sends 91, which shows a toast and closes the
 * screen.
 */
package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import org.w3c.dom.Document;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;
import com.ralbetor.ttp.data.PaymentItem;
import com.ralbetor.ttp.data.PaymentListData;

public class TTPActPaymentList extends TTPActBase
{

    String price;
    String period;
    String cpName;
    String cpSeq;
    LinearLayout contentsLayout2;
    /**
     * Keyed by each item's position in paymentList.items. It is created once per start and
     * overwritten index by index on each rebuild.
     */
    HashMap imageViews;
    PayInfo paymentData;
    /**
     * Assigned on the worker thread before showPaymentList is posted, and read by showPaymentList
     * on the UI thread.
     */
    PaymentListData paymentList;
    Handler handler;

    public TTPActPaymentList()
    {
        handler = new PaymentListHandler(this);
    }

    @Override
	protected void StartTTPActivity()
    {
        super.StartTTPActivity();
        menuEnabled = true;
        imageViews = new HashMap();
        try
        {
            // A missing Period extra defaults to "1". The tab screen passes "1", "2" or "3", and
            // the value goes unchanged into the PaymentList.aspx query.
            period = getIntent().getExtras().getString("Period");
            if (period == null)
                period = "1";
            contentsLayout2 = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_contents_list"));
            
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), 0).show();
            finish();
            // Returning here keeps the fetch below from being scheduled for a screen that is
            // closing.
            return;
        }
        // Message 10 starts the first fetch. The handler treats every code except 91 as a fetch.
        handler.sendEmptyMessageDelayed(10, 50L);
    }

    // Rebuilds the list, adding an order header whenever the order changes
    static void showPaymentList(TTPActPaymentList list)
    {
        // Cleared first, so a reload after a cancel does not append to the old rows.
        list.contentsLayout2.removeAllViews();
        // Order headers are added only when orderNo changes. For example, orders A, A, B produce
        // header A, item 0, item 1, a spacer of 5, header B, item 2.
        String previousOrder = "";
        try
        {
            for (int i = 0; i < list.paymentList.items.size(); i++)
            {
                PaymentItem item = (PaymentItem)list.paymentList.items.get(i);
                if (!previousOrder.equals(item.orderNo))
                {
                    // A spacer separates groups and is never placed before the first header.
                    if (i > 0)
                        list.contentsLayout2.addView(list.cTTPView.createSpacer(5));
                    View headerView = list.cTTPView.createOrderView(item);
                    list.contentsLayout2.addView(headerView);
                    // The header is built from the first item of each order, and only an item with
                    // cancelStatus 1 shows the cancel button. The listener keeps that item for its
                    // order number, name and price.
                    if (item.cancelStatus == 1)
                    {
                        Button button = (Button)headerView.findViewById(list.cTTPView.getIdResource("ttp_btn_cancel_order"));
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new CancelOrderClickListener(list, item));
                    }
                }
                View itemView = list.cTTPView.createOrderItemView(item);
                list.imageViews.put(i, (ImageView)itemView.findViewById(list.cTTPView.getIdResource("ttp_iv_item")));
                list.contentsLayout2.addView(itemView);
                previousOrder = item.orderNo;
            }
            // An empty list hides the contents and shows the empty layout. The loading layout is
            // hidden either way.
            list.contentsLayout.setVisibility(list.paymentList.items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            list.loadingLayout.setVisibility(View.INVISIBLE);
            list.emptyLayout.setVisibility(list.paymentList.items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // Any failure while building rows goes to message 91, which shows a toast and closes
            // the screen.
            list.handler.sendEmptyMessage(91);
        }
    }
    
    @Override
	public void onActivityResult(int i, int j, Intent intent)
    {
        // Request 3 is the result screen opened by a cancel. That screen sets RESULT_OK (-1) only
        // for code 100, so only a successful cancel reloads the list.
        if (i == 3 && j == -1)
            handler.sendEmptyMessageDelayed(53, 50L);
    }

    /**
     * 10 결제 내역 조회, 53 취소 후 다시 조회, 91 오류 표시 후 종료
     */
    static class PaymentListHandler extends Handler
    {
        private final TTPActPaymentList list;

        PaymentListHandler(TTPActPaymentList list)
        {
            super(Looper.getMainLooper());
            this.list = list;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 91)
            {
                Toast.makeText(list.getApplicationContext(), list.cTTPView.getStringResource("ttp_msg_error_data"), 0).show();
                list.finish();
                return;
            }
            // The network call runs off the UI thread, and results return through this handler,
            // which belongs to the main looper.
            new Thread(() -> {
                Document doc = TTPUtil.call(list.coreLogic, "/Pay/PaymentList.aspx", "&Period=" + list.period);
                // A null document or any result code other than 100 counts as a failure.
                if (doc == null || !TTPUtil.parseResponse(doc).resultCode.equals("100"))
                {
                    sendEmptyMessage(91);
                    return;
                }
                list.paymentList = (PaymentListData)TTPUtil.bind(doc.getDocumentElement(), new PaymentListData());
                // showPaymentList touches views, so it is posted back to the UI thread.
                post(() -> showPaymentList(list));
            }).start();
        }
    }

    // 주문 취소: 확인 후 서버에 취소를 요청하고 결과 화면(1005, 요청 3)을 연다
    static class CancelOrderClickListener implements View.OnClickListener
    {
        private final TTPActPaymentList list;
        private final PaymentItem item;

        CancelOrderClickListener(TTPActPaymentList list, PaymentItem item)
        {
            this.list = list;
            this.item = item;
        }

        @Override
        public void onClick(View v)
        {
            // The negative button has no listener, so it only closes the dialog.
            new AlertDialog.Builder(list).setMessage(list.cTTPView.getLocalizedString("ttp_msg_cancel_confirm"))
                    .setPositiveButton(list.cTTPView.getLocalizedString("ttp_btn_ok"), (dialog, which) -> cancel())
                    .setNegativeButton(list.cTTPView.getLocalizedString("ttp_btn_cancel"), null).show();
        }

        private void cancel()
        {
            new Thread(() -> {
                // res may be null. The result screen then gets an empty code and the generic error
                // message, and shows the cancel-failure text with the reason row.
                PayInfo res = TTPUtil.request(list.coreLogic, "/Pay/CancelOrder.aspx", "&OrderNo=" + item.orderNo);
                // Posted to the main-looper handler so the screen starts from the UI thread. The
                // keys are the extras that TTPActPaymentResult reads, and the price is passed as a
                // decimal string.
                list.handler.post(() -> list.startScreen(1005, 3, "PayGubun", "Cancel", "CPName", item.cpName, "Price", Integer.toString(item.totalPrice),
                        "RESULT_CODE", res != null ? res.resultCode : "", "ORDER_NO", item.orderNo,
                        "RESULT_MSG", res != null ? res.message : list.cTTPView.getLocalizedString("ttp_msg_error_data"), "Reason", res != null ? res.reason : ""));
            }).start();
        }
    }
}
