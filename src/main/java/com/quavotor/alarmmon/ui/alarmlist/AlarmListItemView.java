/*
 * Builds a list row by inflating the alarm item layout straight into this RelativeLayout. All
 * three constructors inflate, so the row is filled whether it is created in code or from XML.
 */
package com.quavotor.alarmmon.ui.alarmlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quavotor.alarmmon.R;

public class AlarmListItemView extends RelativeLayout {

	public AlarmListItemView(Context context) {
		super(context);
		
		inflatingLayout(context);
	}
	
	public AlarmListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflatingLayout(context);
	}
	
	public AlarmListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflatingLayout(context);
	}
	
	
	private void inflatingLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the layout's views become children of this view and not a
		// separate subtree.
		inflater.inflate(R.layout.layout_alarm_list_normal_item, this, true);
	}
	

}
