package com.ralbetor.ttp.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import com.ralbetor.ttp.data.PayInfo;
import com.ralbetor.ttp.data.PaymentItem;
import com.ralbetor.ttp.data.PaymentListData;

/**
 * Lists payments for the period given in the intent, grouped under one header per order number.
 */
public class TTPActPaymentList extends TTPActBase
{

    String price;
    String period;
    String cpName;
    String cpSeq;
    LinearLayout contentsLayout2;
    HashMap imageViews;
    PayInfo paymentData;
    PaymentListData paymentList;
    Handler handler;

    public TTPActPaymentList()
    {
        // The handler is created in the constructor so it exists before StartTTPActivity posts to
        // it.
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
            period = getIntent().getExtras().getString("Period");
            // A missing "Period" extra falls back to "1", the week tab's value.
            if (period == null)
                period = "1";
            contentsLayout2 = (LinearLayout)findViewById(cTTPView.getViewId("ttp_ll_contents_list"));
            
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResourceId("ttp_msg_error_set_data"), 0).show();
            finish();
            return;
        }
        // The load is posted with a 50 ms delay instead of being run inline; it is skipped when
        // setup failed because of the return above.
        handler.sendEmptyMessageDelayed(10, 50L);
    }

    // Rebuilds the list, adding an order header whenever the order changes
    static void showPaymentList(TTPActPaymentList list)
    {
        list.contentsLayout2.removeAllViews();
        // Starting from "" makes the first item always get a header, unless its order number is
        // also empty.
        String previousOrder = "";
        try
        {
            for (int i = 0; i < list.paymentList.items.size(); i++)
            {
                PaymentItem item = (PaymentItem)list.paymentList.items.get(i);
                if (!previousOrder.equals(item.orderNo))
                {
                    // Dividers go only between order groups, never above the first header.
                    if (i > 0)
                        list.contentsLayout2.addView(list.cTTPView.createDivider(5));
                    View headerView = list.cTTPView.createOrderHeaderView(item);
                    list.contentsLayout2.addView(headerView);
                    if (item.cancelStatus == 1)
                    {
                        Button button = (Button)headerView.findViewById(list.cTTPView.getViewId("ttp_btn_cancel_order"));
                        button.setVisibility(0);
                        button.setOnClickListener(new CancelOrderClickListener(list, item));
                    }
                }
                View itemView = list.cTTPView.createItemView(item);
                // Images are keyed by item position i, not by order, so every item has its own
                // entry.
                list.imageViews.put(i, (ImageView)itemView.findViewById(list.cTTPView.getViewId("ttp_iv_item")));
                list.contentsLayout2.addView(itemView);
                previousOrder = item.orderNo;
            }
            list.contentsView.setVisibility(0);
            list.loadingView.setVisibility(4);
            list.loadingMessageView.setVisibility(4);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // Any failure while building rows is passed to the handler as message 91 instead of
            // leaving the loading view shown.
            list.handler.sendEmptyMessage(91);
        }
    }
    
    @Override
	public void onActivityResult(int i, int j, Intent intent)
    {
        // Only request code 3 with RESULT_OK (-1) reloads, through message 53; a cancelled child
        // result changes nothing.
        if (i == 3 && j == -1)
            handler.sendEmptyMessageDelayed(53, 50L);
    }
}
