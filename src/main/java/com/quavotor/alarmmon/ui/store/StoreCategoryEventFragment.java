/*
 * Shows two tabs, categories and event banners, in one shared ListView. Each tab button swaps the
 * adapter and records mType, and the item click listener reads mType to decide how to cast the
 * item and which StoreFragment callback to call. Data arrives through setCategoryAndEventList,
 * which refills the lists both adapters hold by reference and notifies them when they exist, so it
 * may be called before or after onCreateView. mCategoryInformationMap, keyed by category string,
 * supplies both the count labels and the gate on category clicks.
 */
package com.quavotor.alarmmon.ui.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavotor.alarmmon.BaseFragment;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.api.scheme.Shop.Banner;
import com.quavotor.alarmmon.api.scheme.Shop.Category;
import com.quavotor.alarmmon.manager.StatisticsManager;
import com.quavotor.alarmmon.util.FragmentPauseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>스토어 카테고리, 이벤트 목록 화면</p>
 */
public class StoreCategoryEventFragment extends BaseFragment {
	/**
	 * Values of mType; they select which adapter and which click branch are active.
	 */
	private static final int TAB_TYPE_CATEGORY = 0;
	private static final int TAB_TYPE_EVENT = 1;
	
	/** 뷰 */
	private View mView;
	
	/** 닫기 버튼 */
	private View mCloseButton;
	/** 카테고리 버튼 */
	private View mCategoryButton;
	/** 이벤트 버튼 */
	private View mEventButton;
	
	/** 카테고리 버튼 텍스트뷰 */
	private TextView mCategoryTextView;
	/** 이벤트 버튼 텍스트뷰 */
	private TextView mEventTextView;
	/** 카테고리, 이벤트 목록 리스트뷰 */
	private ListView mListView;
	
	/** 카테고리, 이벤트 타입 */
	private int mType = TAB_TYPE_CATEGORY;
	
	/** 카테고리 목록 어댑터 */
	private CategoryListAdapter mCategoryListAdapter;
	/** 카테고리 목록 */
	private ArrayList<Category> mCategoryList = new ArrayList<Category>();
	
	/** 이벤트 목록 어댑터 */
	private EventListAdapter mEventListAdapter;
	/** 이벤트 목록 */
	private List<Banner> mEventList = new ArrayList<Shop.Banner>();
	
	/** 카테고리 정보 맵 */
	private HashMap<String, Integer> mCategoryInformationMap = new HashMap<String, Integer>();
	
	/** 내부 핸들러 */
	private FragmentPauseHandler mHandler = new FragmentPauseHandler() {
		// The switch has no cases, so every message reaching this handler is ignored.
		@Override
		protected void executeMessage(Message msg) {
			switch(msg.what) {
			
			}
		}
	};
	
	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}
	
	/**
	 * The statistics event is sent on every attach, before the handler is bound to this fragment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// 스토어 카테고리 배너 클릭 이벤트
		StatisticsManager.trackStoreCategoryAndBannerClickEvent();
		
		mHandler.onAttach(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A view kept from an earlier onCreateView is detached from its old parent before reuse,
		// because a view can have only one parent. If that step throws, mView is cleared so a
		// fresh view is inflated below.
		if (mView != null) {
			try {
				ViewGroup parent = (ViewGroup) mView.getParent();
				if (parent != null) {
					parent.removeView(mView);
				}
			} catch (Exception e) {
				mView = null;
			}
		}
		if (mView == null) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container.
			mView = inflater.inflate(R.layout.layout_alarm_store_category_event, container, false);	
		}
		
		// find view
		mCloseButton = mView.findViewById(R.id.closeButton);
		mCategoryButton = mView.findViewById(R.id.categoryButton);
		mEventButton = mView.findViewById(R.id.eventButton);
		mCategoryTextView = (TextView) mView.findViewById(R.id.categoryTextView);
		mEventTextView = (TextView) mView.findViewById(R.id.eventTextView);
		mListView = (ListView) mView.findViewById(R.id.listView);
		
		// Adapters are rebuilt on each onCreateView but wrap the same list objects, so data set
		// earlier appears at once.
		mCategoryListAdapter = new CategoryListAdapter(getActivity(), mCategoryList);
		mEventListAdapter = new EventListAdapter(getActivity(), mEventList);
		
		// set click listener
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		mCategoryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// update ui
				mCategoryButton.setSelected(true);
				// The selected tab gets text color 0xFFFFFFFF and the unselected one 0xFF9E9E9E;
				// the event tab handler mirrors this.
				mCategoryTextView.setTextColor(0xFFFFFFFF);
				mEventButton.setSelected(false);
				mEventTextView.setTextColor(0xFF9E9E9E);
				
				mType = TAB_TYPE_CATEGORY;
				
				mListView.setAdapter(mCategoryListAdapter);
			}
		});
		
		mEventButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// update ui
				mCategoryButton.setSelected(false);
				mCategoryTextView.setTextColor(0xFF9E9E9E);
				mEventButton.setSelected(true);
				mEventTextView.setTextColor(0xFFFFFFFF);
				
				mType = TAB_TYPE_EVENT;
				
				mListView.setAdapter(mEventListAdapter);
			}
		});
		
		// The category tab is selected before the view is returned by calling performClick on it,
		// which sets mType and attaches the category adapter.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				
				if (mType == TAB_TYPE_CATEGORY) {
					Category item = (Category) parentView.getItemAtPosition(position);
					
					Fragment fragment = getParentFragment();
					// Navigation needs a StoreFragment parent, a non-null item and category, and a
					// map entry. If the map has no count for the category, nothing opens, but the
					// click is still tracked below.
					if (fragment instanceof StoreFragment && item != null && mCategoryInformationMap != null
							&& item.getCategory() != null) {
						Integer count = mCategoryInformationMap.get(item.getCategory());
						
						if (count != null) {
							((StoreFragment) fragment).onCategoryItemClicked(item, count);
						}
					}
					
					// 카테고리 클릭 이벤트
					StatisticsManager.trackStoreCategoryClickEvent(item.getCategory());
				} else if (mType == TAB_TYPE_EVENT) {
					// The cast to Banner holds only because the event tab sets both mType and the
					// event adapter together.
					Banner item = (Banner) parentView.getItemAtPosition(position);
					
					Fragment fragment = getParentFragment();
					if (fragment instanceof StoreFragment && item != null) {
						((StoreFragment) fragment).onEventItemClicked(item);
					}
					
					// 배너 클릭 이벤트
					StatisticsManager.trackStoreBannerClickEvent(item.getParam(), false);
				}
				
			}
		});
		
		// select category tab by default
		mCategoryButton.performClick();

		return mView;
	}
	
	@Override
	public void onDetach() {
		mHandler.onDetach(this);
		super.onDetach();
	}
	
	/**
	 * 카테고리 목록과 이벤트 배너 목록을 설정한다.
	 * @param categories
	 * @param banners
	 * @param categoryInformationMap
	 */
	public void setCategoryAndEventList(List<Category> categories, List<Banner> banners, HashMap<String, Integer> categoryInformationMap) {
		// The map is replaced by reference, while the lists are cleared and refilled in place,
		// because both adapters keep references to those exact list objects. For example, three
		// categories and two banners give a getCount of 3 on the category tab and 2 on the event
		// tab.
		mCategoryInformationMap = categoryInformationMap;
		
		mCategoryList.clear();
		mCategoryList.addAll(categories);
		
		mEventList.clear();
		mEventList.addAll(banners);
		
		if (mCategoryListAdapter != null) {
			mCategoryListAdapter.notifyDataSetChanged();
		}
		if (mEventListAdapter != null) {
			mEventListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 카테고리 목록 어댑터 클래스
	 */
	private class CategoryListAdapter extends BaseAdapter {

		private Context mContext;
		private List<Category> mCategoryList;

		public CategoryListAdapter(Context context, List<Category> characterList) {
			mContext = context;
			mCategoryList = characterList;
		}

		@Override
		public int getCount() {
			return mCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handlers look items up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// Child views are cached as tags keyed by their own ids, so recycled rows skip
			// findViewById.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_store_category_item, parent, false);
				view.setTag(R.id.titleTextView, view.findViewById(R.id.titleTextView));
				view.setTag(R.id.countTextView, view.findViewById(R.id.countTextView));
				view.setTag(R.id.bottomSeparator, view.findViewById(R.id.bottomSeparator));
			}
			
			Category item = (Category) getItem(position);
			TextView titleTextView = (TextView) view.getTag(R.id.titleTextView);
			TextView countTextView = (TextView) view.getTag(R.id.countTextView);
			View bottomSeparator = (View) view.getTag(R.id.bottomSeparator);
			
			titleTextView.setText(item.getText());
			
			// 해당 카테고리 아이템 개수 확인
			if (mCategoryInformationMap.get(item.getCategory()) != null) {
				countTextView.setText("(" + String.valueOf(mCategoryInformationMap.get(item.getCategory())) + ")");
			} else {
				countTextView.setText("");
			}
			
			// only the last item shows the bottom separator
			bottomSeparator.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
			
			return view;
		}
	}

	/**
	 * 이벤트 배너 목록 어댑터 클래스
	 */
	private class EventListAdapter extends BaseAdapter {

		private Context mContext;
		private List<Banner> mEventList;

		public EventListAdapter(Context context, List<Banner> eventList) {
			mContext = context;
			mEventList = eventList;
		}

		@Override
		public int getCount() {
			return mEventList.size();
		}

		@Override
		public Object getItem(int position) {
			return mEventList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Banner event = (Banner) getItem(position);
			
			View view = convertView;

			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_store_event_item, parent, false);
				view.setTag(R.id.eventImageView, view.findViewById(R.id.eventImageView));
			}

			final ImageView eventImageView = (ImageView) view.getTag(R.id.eventImageView);
			
			// A new Glide request is made on every bind; loading into a recycled ImageView
			// replaces the request made for its previous row.
			Glide.with(mContext).load(event.getImageLink())
					.listener(new RequestListener<String, GlideDrawable>() {

						@Override
						public boolean onException(Exception e, String model,
								Target<GlideDrawable> target,
								boolean isFirstResource) {

							// Same fallback as the other image loaders: the icon is centered, and
							// returning true keeps Glide from setting an error drawable.
							eventImageView.setImageResource(R.drawable.icon_network);
							eventImageView.setScaleType(ScaleType.CENTER);
							eventImageView.setBackgroundColor(Color.rgb(214, 214, 212));

							return true;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
								String model, Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							
							// Returning false lets Glide set the loaded drawable after the scale
							// type changes to FIT_XY.
							eventImageView.setBackgroundColor(Color.TRANSPARENT);
							eventImageView.setScaleType(ScaleType.FIT_XY);
							
							return false;
						}
						
					}).into(eventImageView);
			
			return view;
		}
	}
}
