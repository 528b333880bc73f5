/*
 * Hosts three payment list screens, one per period, as tabs of a TabHost whose content activities
 * run inside a LocalActivityManager. Each tab's intent carries Period "1", "2" or "3" for the list
 * to query. Each tab also gets a PeriodTabIndicator with a matching index from 0 to 2. selectTab
 * switches the TabHost and leaves one indicator active, and the lifecycle overrides pass this
 * screen's state on to the embedded activities.
 */
package com.ralbetor.ttp.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

public class TTPActPaymentListTab extends TTPActBase 
{
    
    private PeriodTabIndicator monthTab;
    private PeriodTabIndicator threeMonthTab;
    private PeriodTabIndicator weekTab;
    private TabHost tabHost;
    private LocalActivityManager localactivitymanager;

    public TTPActPaymentListTab()
    {
    }

    @Override
	protected void StartTTPActivity(Bundle bundle)
    {
        super.StartTTPActivity();
        try
        {
            tabHost = (TabHost)findViewById(android.R.id.tabhost);
            // dispatchCreate gives the embedded activities the saved state in bundle before setup
            // hands the manager to the TabHost, which needs it for tabs whose content is an
            // intent.
            localactivitymanager = new LocalActivityManager(this, false);
            localactivitymanager.dispatchCreate(bundle);
            tabHost.setup(localactivitymanager);
            Button button = (Button)findViewById(cTTPView.getIdResource("ttp_btn_title_left"));
            Button button1 = (Button)findViewById(cTTPView.getIdResource("ttp_btn_title_right"));
            // Both title buttons are hidden, so this screen shows only the centered title.
            button.setVisibility(View.INVISIBLE);
            button1.setVisibility(View.INVISIBLE);
            ((TextView)findViewById(cTTPView.getIdResource("ttp_tv_title_center"))).setText(cTTPView.getStringResource("ttp_title_payment_list"));
            
            // The order of the tabs sets their indexes: Week is 0, Month is 1 and 3Month is 2.
            // These match the index given to each indicator and the cases in selectTab.
            Intent intent = cTTPView.GetIntent(303);
            intent.putExtra("Period", "1");
            weekTab = new PeriodTabIndicator(this, this, cTTPView.getLocalizedString("ttp_title_payment_list_week"), 0);
            TabHost.TabSpec tabspec = tabHost.newTabSpec("Week").setIndicator(weekTab).setContent(intent);
            tabHost.addTab(tabspec);
            
            Intent intent1 = cTTPView.GetIntent(302);
            intent1.putExtra("Period", "2");
            monthTab = new PeriodTabIndicator(this, this, cTTPView.getLocalizedString("ttp_title_payment_list_month"), 1);
            TabHost.TabSpec tabspec1 = tabHost.newTabSpec("Month").setIndicator(monthTab).setContent(intent1);
            tabHost.addTab(tabspec1);
            
            Intent intent2 = cTTPView.GetIntent(301);
            intent2.putExtra("Period", "3");
            threeMonthTab = new PeriodTabIndicator(this, this, cTTPView.getLocalizedString("ttp_title_payment_list_3month"), 2);
            TabHost.TabSpec tabspec2 = tabHost.newTabSpec("3Month").setIndicator(threeMonthTab).setContent(intent2);
            tabHost.addTab(tabspec2);
            
            // Opens on the week tab and activates its indicator.
            selectTab(0);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), 0).show();
            finish();
        }
    }

    /**
     * The embedded tab activities follow this screen's resume, pause, stop and destroy.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        localactivitymanager.dispatchResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Passing isFinishing tells the embedded activities whether this pause is part of closing.
        localactivitymanager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        localactivitymanager.dispatchStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        localactivitymanager.dispatchDestroy(isFinishing());
    }

    final void selectTab(int i)
    {
        // All three indicators are deactivated first, then the one for index i is activated. An
        // index outside 0 to 2 leaves every indicator inactive.
        tabHost.setCurrentTab(i);
        weekTab.deactivate();
        monthTab.deactivate();
        threeMonthTab.deactivate();
        if (i == 0)
            weekTab.activate();
        else
        if (i == 1)
            monthTab.activate();
        else
        if (i == 2)
            threeMonthTab.activate();
    }
    
}
