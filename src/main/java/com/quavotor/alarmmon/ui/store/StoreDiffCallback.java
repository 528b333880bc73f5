/*
 * Feeds DiffUtil a comparison of an old and a new list of shop monsters so a RecyclerView can
 * update only the rows that changed. Rows are matched by monster enum, and a matched row counts as
 * unchanged unless its purchased or not-downloaded flag differs.
 */
package com.quavotor.alarmmon.ui.store;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import com.quavotor.alarmmon.api.scheme.Shop;

import java.util.List;

/**
 * 리사이클러뷰 - DiffUtil 을 사용하기 위해 만든 클래스
 */

public class StoreDiffCallback extends DiffUtil.Callback {

    //OLD
    private final List<Shop.Monster> mOldShopMontserList;

    //NEW
    private final List<Shop.Monster> mNewShopMontserList;

    //ETC
    private Context mContext;

    /**
     * Both lists are stored as given, so they must not change while DiffUtil is calculating.
     */
    public StoreDiffCallback(Context context, List<Shop.Monster> oldShopMontserList, List<Shop.Monster> newShopMontserList) {
        mContext = context;
        mOldShopMontserList = oldShopMontserList;
        mNewShopMontserList = newShopMontserList;
    }

    @Override
    public int getOldListSize() {
        return mOldShopMontserList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewShopMontserList.size();
    }

    //index 에 해당하는 item이 같은지 확인
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Matching on the enum means a monster that moved from index 0 to index 3 is reported as a
        // move, not as a removal plus an insertion.
        return mOldShopMontserList.get(oldItemPosition).getMonsterEnum() == mNewShopMontserList.get(newItemPosition).getMonsterEnum();
    }

    //item 의 데이터가 같은지 확인
    //areItemsTheSame 이 true 일 경우 호출
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // 1. 비교할 오브젝트 가져오기
        final Shop.Monster oldMonster = mOldShopMontserList.get(oldItemPosition);
        final Shop.Monster newMonster = mNewShopMontserList.get(newItemPosition);

        // Only these two flags are compared, so a change to any other field leaves the row
        // un-rebound.
        boolean comp = oldMonster.isPurchased == newMonster.isPurchased;
        if(!comp) return false;

        comp = oldMonster.isNotDownloaded == newMonster.isNotDownloaded;
        if(!comp) return false;

        return true; //리스트가 변동되도 데이터는 같다고 표시하게하려면 true
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base callback returns null, so a changed row is rebound in full with no partial
        // payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
