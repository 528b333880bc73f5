/*
 * Shows the characters of one chosen category in a grid. setCharacterList stores the category and
 * its count, keeps only the given monsters whose types list holds the category key, and refreshes
 * the adapter and title when the view exists. onCreateView fills the title from the stored
 * category, so data may arrive before or after the view is built. Tapping a cell opens
 * CharacterDetailActivity with that character's JSON.
 */
package com.quavotor.alarmmon.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.quavotor.alarmmon.BaseFragment;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.scheme.Shop.Category;
import com.quavotor.alarmmon.api.scheme.Shop.Monster;
import com.quavotor.alarmmon.ui.CharacterDetailActivity;
import com.quavotor.alarmmon.util.FragmentPauseHandler;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>선택한 카테고리에 해당하는 캐릭터 목록 화면</p>
 */
public class StoreCategoryFragment extends BaseFragment {
	
	/** 뷰 */
	private View mView;
	
	/** 닫기 버튼 */
	private View mCloseButton;
	/** 타이틀 텍스트뷰 */
	private TextView mTitleTextView;
	/** 개수 텍스트뷰 */
	private TextView mCountTextView;
	
	/** 캐릭터 목록 그리드뷰 */
	private GridViewWithHeaderAndFooter mStoreGridView;
	/** 캐릭터 목록 어댑터 */
	private CharacterListAdapter mCharacterListAdapter;
	/** 캐릭터 목록 */
	private ArrayList<Monster> mCharList = new ArrayList<Monster>();
	
	/** 카테고리 정보 */
	private Category mCategory;
	/** 카테고리 개수 */
	private int mCategoryCount;
	
	/** 내부 핸들러 */
	private FragmentPauseHandler mHandler = new FragmentPauseHandler() {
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
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mHandler.onAttach(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A kept view is detached from its old parent before reuse; if that step throws, a new
		// view is inflated.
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
			mView = inflater.inflate(R.layout.layout_alarm_store_category, container, false);
		}
		
		// find view
		mCloseButton = mView.findViewById(R.id.closeButton);
		mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
		mCountTextView = (TextView) mView.findViewById(R.id.countTextView);
		mStoreGridView = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.storeGridView);
		
		// set listener
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		mStoreGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				Monster item = (Monster) parentView.getItemAtPosition(position);
				
				// The character is passed as a JSON string under the key "item".
				startActivity(new Intent(getActivity(), CharacterDetailActivity.class).putExtra("item", item.getJsonString()));
			}
		});
		
		mCharacterListAdapter = new CharacterListAdapter(getActivity(), mCharList);
		mStoreGridView.setAdapter(mCharacterListAdapter);
		
		// This covers data set before the view existed; the title keeps the text from the stored
		// category.
		if (mCategory != null) {
			mTitleTextView.setText(mCategory.getText());
			// The label shows the count passed in, not the size of the filtered list, so a count
			// of 12 reads "(12)" even if fewer characters match.
			mCountTextView.setText("(" + String.valueOf(mCategoryCount) + ")");
		}

		return mView;
	}
	
	@Override
	public void onDetach() {
		// clean up
		mHandler.onDetach(this);
		super.onDetach();
	}
	
	/**
	 * 카테고리 캐릭터 목록을 설정한다.
	 * @param characters
	 * @param category
	 * @param categoryCount
	 */
	public void setCharacterList(List<Monster> characters, Category category, int categoryCount) {
		mCategory = category;
		mCategoryCount = categoryCount;
		
		// Each character is kept only when its types list contains this key.
		String categoryType = category.getCategory();
		
		mCharList.clear();
		
		// 현재 목록에서 해당 카테고리에 해당하는 캐릭터만 추출한다.
		int length = characters.size();
		// For example, with key "b", a character whose types are ["a","b"] is kept, and one whose
		// types are null is skipped.
		for (int index = 0; index < length; index++) {
			Monster character = characters.get(index);
			
			List<String> types = character.getTypes();
			if (types != null && types.contains(categoryType)) {
				mCharList.add(character);
			}
		}
		
		if (mCharacterListAdapter != null) {
			mCharacterListAdapter.notifyDataSetChanged();
		}
		
		// update title data
		if (mTitleTextView != null) {
			mTitleTextView.setText(mCategory.getText());
			mCountTextView.setText("(" + String.valueOf(mCategoryCount) + ")");
		}
	}
	
	/**
	 * 화면 갱신
	 */
	public void updateViews() {
		// Redraws the grid from the current list without refiltering it.
		if (mCharacterListAdapter != null) {
			mCharacterListAdapter.notifyDataSetChanged();	
		}
	}
	
}
