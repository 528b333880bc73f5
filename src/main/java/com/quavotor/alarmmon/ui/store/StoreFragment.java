/*
 * Runs the store screen: it fetches the shop through MalangAPI, keeps it in mShop and swaps child
 * fragments (list, category and event page, category detail, network error) into
 * R.id.fragmentLayout. Shop data reaches the children only through setShop, which counts monsters
 * per type, passes the data to whichever child fragments exist and then posts a refresh of the
 * inbox and point header. A monster detail request carried in the activity intent is handled at
 * resume if the shop is loaded; otherwise it waits for setShop. The error page and fragment
 * switches run through mHandler, which is attached in onAttach and detached in onDetach.
 */
package com.quavotor.alarmmon.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavotor.alarmmon.BaseFragment;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.manager.StatisticsManager;
import com.quavotor.alarmmon.ui.CharacterDetailActivity;
import com.quavotor.alarmmon.util.FragmentPauseHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StoreFragment extends BaseFragment {
	private static final String KEY_PREVIOUS_SHOP_NEW_VERSION = "key_previous_shop_new_version";

	/**
	 * Child screen ids, used by the tab history fields and by MSG_CHANGE_FRAGMENT to choose which
	 * kept fragment instance to show.
	 */
	private static final int FRAGMENT_LIST = 0;
	private static final int FRAGMENT_CATEGORY = 1;
	private static final int FRAGMENT_CATEGORY_DETAIL = 2;
	
	/**
	 * Message codes that mHandler's executeMessage switches on.
	 */
	private final static int MSG_REFRESH_SHOP_ERROR = 0;
	private final static int MSG_CHANGE_FRAGMENT = 2;
	private final static int MSG_CHANGE_PREFRAGMENT = 3;
	
	private Shop mShop;
	private StoreListFragment mStoreFragment;
	private StoreCategoryEventFragment mStoreCategoryEventFragment;
	private StoreCategoryFragment mStoreCategoryFragment;
	/**
	 * Number of shop monsters per type string, rebuilt on each setShop and handed to the category
	 * pages as item counts.
	 */
	private HashMap<String,Integer> mCategoryInformationMap = new HashMap<String,Integer>();
	
	private View mView;
	private View mMessageLayout;
	private View mMessageIconView;
	private TextView mMessageTextView;
	private View mPointLayout;
	private View mPointIconView;
	private TextView mPointTextView;
	private View mSlotMachineButton;
	private int mPosition;
	private int mScrollY;
	
	/**
	 * Monster enum asked for through the intent, or -1 for none; the flag below marks a request
	 * that is waiting for the shop to load.
	 */
	private int mShopMonsterDetailId;
	private boolean mIsShowShopMonsterDetail;
	private Shop.Monster mItem;
	private Shop.Banner mBanner;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The handler needs this fragment attached before it can run messages that use the child
		// fragment manager.
		mHandler.onAttach(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Intent intent = getActivity().getIntent();
		mShopMonsterDetailId = intent.getIntExtra("ExtraGoShopMonsterDetail",-1);
		// Overwrites the extra with -1 so the same request is not handled again on the next resume
		// of this activity.
		intent.putExtra("ExtraGoShopMonsterDetail",-1);
		if(mShopMonsterDetailId != -1){
			// With no shop yet, the request is remembered and setShop's posted task opens the
			// detail once data arrives.
			mIsShowShopMonsterDetail = mShop == null;
			if(mShop != null){
			    showShopMonsterDetail();
			}
		}
	}

	private void showShopMonsterDetail() {
	    // Opens the detail screen for the first monster whose enum equals the requested id; if
	    // none matches, nothing opens. mShop must be non-null.
	    for(Shop.Monster monster : mShop.getShopMonsterList()) {
	    	if(monster.getMonsterEnum() == mShopMonsterDetailId){
	    		startActivity(new Intent(getActivity(), CharacterDetailActivity.class)
	    				.putExtra("item", monster.getJsonString()));
	    		break;
	    	}
	        
	    }
	}

	@Override
	public void resume() {
		
	}
	
	@Override
	public void pause() {
		
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// The inflated view is kept across view recreations, so it must be removed from its old
    	// parent before it is returned again.
    	if (mView != null) {
			try {
				ViewGroup parent = (ViewGroup) mView.getParent();
				if (parent != null)
					parent.removeView(mView);
			} catch (Exception e) {
				// If detaching fails, a fresh view is inflated below, and the shop is fetched
				// again.
				mView = null;
			}
		}
    	
    	if(mView == null) {
    		mView = inflater.inflate(R.layout.layout_alarm_store, container, false);
    		// The shop is fetched on a fresh start and after a restore; the list fragment is added
    		// only on a fresh start, since after a restore the child manager already holds it and it
    		// is looked up instead.
    		MalangAPI.getShop(getActivity(), new MalangCallback<Shop>() {

				@Override
				public void onResponse(Shop response) {
					mShop = response;

					setShop(response);
				}

				@Override
				public void onException(int code, Exception exception) {
					mHandler.sendEmptyMessage(MSG_REFRESH_SHOP_ERROR);
				}
				
			}, true);
    		if (savedInstanceState == null) {
    	        mStoreFragment = new StoreListFragment();
    	        // If the shop has already been stored by this point, it is passed on now;
    	        // otherwise setShop forwards it to mStoreFragment when the response arrives.
    	        if(mShop != null) {
    	        	mStoreFragment.setShop(mShop);
    	        }
    	        FragmentTransaction t = getChildFragmentManager().beginTransaction();
    	        t.replace(R.id.fragmentLayout, mStoreFragment);
    	        t.commitAllowingStateLoss();
    	    } else {
    	    	Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentLayout);
    	    	if (fragment instanceof StoreListFragment) {
    	    		mStoreFragment = (StoreListFragment) fragment;
                    if(mShop != null) {
                        mStoreFragment.setShop(mShop);
                    }
    	    	}
    	    }
    	}
    	
    	mMessageLayout = mView.findViewById(R.id.messageLayout);
    	mMessageIconView = mView.findViewById(R.id.messageIconView);
    	mMessageTextView = (TextView) mView.findViewById(R.id.messageTextView);
    	mPointLayout = mView.findViewById(R.id.pointLayout);
    	mPointIconView = mView.findViewById(R.id.pointIconView);
    	mPointTextView = (TextView) mView.findViewById(R.id.pointTextView);
    	mSlotMachineButton = mView.findViewById(R.id.slotMachineButton);
    	
    	mMessageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The inbox and point history need a logged-in user; without one a login notice
				// dialog is shown instead.
				if (MalangAPI.getCurrentUser() == null) {
					LoginNoticeDialog loginNoticeDialog = new LoginNoticeDialog(getActivity());
					loginNoticeDialog.show();
				} else {
					startActivity(new Intent(getActivity(), InboxActivity.class));
					StatisticsManager.trackStoreInboxClickEvent();
				}
			}
		});
    	
    	mPointLayout.setEnabled(false);
		mPointLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MalangAPI.getCurrentUser() == null) {
					LoginNoticeDialog loginNoticeDialog = new LoginNoticeDialog(getActivity());
					loginNoticeDialog.show();
				} else {
					startActivity(new Intent(getActivity(), PointHistoryActivity.class));
					StatisticsManager.trackStorePointHistoryClickEvent();
				}
				
			}
		});
		mSlotMachineButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SlotMachineActivity.class));
                StatisticsManager.trackStoreSlotMachineClickEvent();
            }
        });
    	
		return mView;
	}
    
    @Override
	public void onDetach() {
		mHandler.onDetach(this);
		super.onDetach();
	}
    
    /**
     * For example, monsters typed [a, b] and [a] give the map {a=2, b=1}; shop must be non-null,
     * since its monster list is read before any null check.
     */
    public void setShop(Shop shop) {
        mShop = shop;
		mCategoryInformationMap.clear();
        List<Shop.Monster> characterList = shop.getShopMonsterList();
        for(Shop.Monster character : characterList) {
            for(String type : character.getTypes()) {
                if(mCategoryInformationMap.containsKey(type)) {
                	mCategoryInformationMap.put(type,mCategoryInformationMap.get(type) + 1);
                	continue;
            	}
            	mCategoryInformationMap.put(type, 1);
            }
        }
            
        if(mStoreFragment != null) {
        	mStoreFragment.setShop(shop);
        }
        
        if(mStoreCategoryEventFragment != null) {
        	if(shop != null) {
        		mStoreCategoryEventFragment.setCategoryAndEventList(shop.getCategoryList(), shop.getBannerList(), mCategoryInformationMap);
        	}
        }
        
        if(mStoreCategoryFragment != null) {
        	mStoreCategoryFragment.updateViews();
        }
    	
        // Posting through mHandler runs the header refresh and any pending detail request as a
        // later message instead of inside this call.
        mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				updateViews();
				if (mIsShowShopMonsterDetail && mShop != null) {
					mIsShowShopMonsterDetail = false;
					showShopMonsterDetail();
				}
			}
		});
	}
    
	 void setStoreScrollInfo(int position, int scrollY) {
		 mPosition = position;
		 mScrollY = scrollY;
	 }
    
    /**
     * Resets all three history slots to the list screen.
     */
    public void setStoreFirstPage() {
		mPrePreviousTabID = FRAGMENT_LIST;
		mCurrentTabID = FRAGMENT_LIST;
		mPreviousTabID = FRAGMENT_LIST;
    }
    
    /**
     * Does nothing until a shop is loaded; a single category/event fragment is reused and added to
     * the back stack, so Back returns to the previous page.
     */
    public void onClickedCategoryButton() {
        if(mShop != null) {
            if(mStoreCategoryEventFragment == null) {
            	mStoreCategoryEventFragment = new StoreCategoryEventFragment();
            }
            
            mStoreCategoryEventFragment.setCategoryAndEventList(mShop.getCategoryList(), mShop.getBannerList(),mCategoryInformationMap);

            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.fragmentLayout, mStoreCategoryEventFragment);
            t.addToBackStack(null);
            t.commitAllowingStateLoss();

        }
    }
    
    /**
     * Reuses one detail fragment for all category clicks; mShop must already be set.
     */
    public void onCategoryItemClicked(Shop.Category category,int count) {
    	if(mStoreCategoryFragment == null) {
    		mStoreCategoryFragment = new StoreCategoryFragment();
    	}
    	
    	mStoreCategoryFragment.setCharacterList(
    			mShop.getShopMonsterList(),
    			category,
    			count);

        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.fragmentLayout, mStoreCategoryFragment);
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }
    
    public void onEventItemClicked(Shop.Banner eventItem) {
    	// CHARACTER banners carry a monster enum as a numeric string and open that monster's
    	// detail; other banners carry a category name that is matched against the shop's
    	// categories.
    	if(eventItem.getType() == Shop.Banner.Type.CHARACTER) {
			for(Shop.Monster monster : mShop.getShopMonsterList()) {
			    if(monster.getMonsterEnum() == Integer.parseInt(eventItem.getParam())){
			    	startActivity(new Intent(getActivity(), CharacterDetailActivity.class)
			    	.putExtra("item", monster.getJsonString()));
					break;
			    }
			}
		} else {
			for(Shop.Category category : mShop.getCategoryList()) {
				if(category.getCategory().equals(eventItem.getParam())) {
					// A new detail fragment is made here, unlike onCategoryItemClicked, and gets
					// its count from mCategoryInformationMap for that category name.
					StoreCategoryFragment storeCategoryFragment = new StoreCategoryFragment();
		        	storeCategoryFragment.setCharacterList(
		        			mShop.getShopMonsterList(), 
		        			category, 
		        			mCategoryInformationMap.get(category.getCategory()));
		        	
		        	FragmentTransaction t = getChildFragmentManager().beginTransaction();
		            t.replace(R.id.fragmentLayout, storeCategoryFragment);
		            t.addToBackStack(null);
		            t.commitAllowingStateLoss();
					break;
				}
			}
		}
    }
	
	/**
	 * Last three distinct screens shown through MSG_CHANGE_FRAGMENT, newest in mCurrentTabID.
	 */
	private int mPrePreviousTabID;
	private int mPreviousTabID;
	private int mCurrentTabID;
	
    private FragmentPauseHandler mHandler = new FragmentPauseHandler() {
		
		@Override
		protected void executeMessage(Message msg) {
			switch (msg.what) {
			// Shows the error page on the back stack, so Back returns to the page that was shown
			// before it.
			case MSG_REFRESH_SHOP_ERROR:
				try {
					Fragment fragment = new StoreNetworkErrorFragment();
					FragmentTransaction t = getChildFragmentManager()
							.beginTransaction();
					t.replace(R.id.fragmentLayout, fragment);
					t.addToBackStack(null);
					t.commitAllowingStateLoss();
				} catch (Exception e) {

				}
				break;
			case MSG_CHANGE_FRAGMENT:
				// The screen id is sent boxed as msg.obj by setFragment; any id other than
				// category or category detail selects the list fragment.
				int fragmentID = (Integer)msg.obj;
				Fragment fragment = fragmentID == FRAGMENT_CATEGORY ? mStoreCategoryEventFragment
						: fragmentID == FRAGMENT_CATEGORY_DETAIL ? mStoreCategoryFragment : mStoreFragment;
				// History shifts only when the screen changes: from current 0, switching to 1
				// moves 0 into previous and the old previous into pre-previous.
				if(mCurrentTabID != fragmentID) {
					mPrePreviousTabID = mPreviousTabID;
		    		mPreviousTabID = mCurrentTabID;
		    		mCurrentTabID = fragmentID;
				}
				
				FragmentTransaction t = getChildFragmentManager().beginTransaction();
		        t.replace(R.id.fragmentLayout, fragment);
		        t.commitAllowingStateLoss();
				break;
			}
		}
	};
	
	private void setFragment(int fragmentID) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_FRAGMENT, fragmentID));
	}
	
	/**
	 * Logged out, both counters read "0"; logged in, the point count comes from the current user
	 * and the message count from an inbox request.
	 */
	private void updateViews() {
		boolean isLogin = MalangAPI.getCurrentUser() != null;
		
		if (isLogin) {
			updateMessageCount();
	    	
			if (mPointTextView != null) {
		    	mPointTextView.setText(String.valueOf(MalangAPI.getCurrentUser().getRewardPoint()));
			}
		} else {
			if (mMessageTextView != null) {
				mMessageTextView.setText("0");
			}
			
			if (mPointTextView != null) {
				mPointTextView.setText("0");
			}
		}
	}
	
	private void updateMessageCount() {
		MalangAPI.getInbox(getActivity(), new MalangCallback<List<com.quavotor.alarmmon.api.scheme.Message>>() {

			@Override
			public void onResponse(List<com.quavotor.alarmmon.api.scheme.Message> response) {
				int messageCount = 0;
				
				for(com.quavotor.alarmmon.api.scheme.Message message : response) {
	            	Calendar from = Calendar.getInstance();
	        		Calendar to = Calendar.getInstance();
	                to.setTime(message.getCreated());
	                to.add(Calendar.DATE, 2);
	            	
	                // A message is expired once two days have passed since its creation time:
	                // created three days ago gives a negative difference, so it counts as expired.
	                boolean isExpired = (to.getTimeInMillis() - from.getTimeInMillis()) <= 0;
	            	
	    			// Counts unreceived messages that still carry points or are not yet expired,
	    			// so an unreceived message with points counts even after two days.
	    			if (!message.isReceived() && (message.getPointAmount() > 0 || !isExpired)) {
	    				messageCount++;
	    			}
	    		}
				
				if (mMessageTextView != null) {
					if (messageCount > 0) {
				    	mMessageIconView.setSelected(true);
					} else {
						mMessageIconView.setSelected(false);
					}
					// Counts above 99 display as "99+", for example 120 becomes "99+", and any
					// nonzero count selects the icon.
					String message = messageCount > 99 ? "99+" : String.valueOf(messageCount);
					mMessageTextView.setText(message);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				
			}
		});
	}
}
