/*
 * Shows the store's network error page, coloring its message white at night and dark gray
 * otherwise.
 */
package com.quavotor.alarmmon.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.util.CommonUtil;

public class StoreNetworkErrorFragment extends Fragment {
	private Button mRefreshButton;
	private TextView mNetworkErrorTextView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainLayout = inflater.inflate(
				R.layout.layout_store_network_error, container, false);
		mRefreshButton = (Button) mainLayout.findViewById(R.id.refreshButton);
		mRefreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mNetworkErrorTextView = (TextView) mainLayout.findViewById(R.id.networkErrorTextView);
		return mainLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isNight = CommonUtil.isNight(getActivity());
		// The color is set on each resume, so it follows CommonUtil.isNight whenever the user
		// returns to this page.
		mNetworkErrorTextView.setTextColor(isNight ? Color.WHITE : 0xFF333333);
	}
}
