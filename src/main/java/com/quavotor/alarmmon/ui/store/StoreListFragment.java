package com.quavotor.alarmmon.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotor.alarmmon.BaseFragment;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.api.scheme.Shop.Monster;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.ui.CharacterDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>스토어 첫 화면: 카테고리/이벤트 버튼과 캐릭터 목록</p>
 * 목록은 구매, 다운로드 상태가 바뀐 칸만 StoreDiffCallback 으로 다시 그린다.
 */
public class StoreListFragment extends BaseFragment {

    /** 상점 정보 */
    private Shop mShop;
    /** 캐릭터 목록 (구매, 다운로드 상태 포함) */
    private List<Monster> mCharacterList = new ArrayList<>();

    /** 캐릭터 목록 어댑터 */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_store_character_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Monster monster = mCharacterList.get(position);
            CharacterListAdapter.bindView(getActivity(), holder.itemView, monster);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), CharacterDetailActivity.class).putExtra("item", monster.getJsonString()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCharacterList.size();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_store_list, container, false);

        view.findViewById(R.id.categoryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() instanceof StoreFragment) {
                    ((StoreFragment) getParentFragment()).onClickedCategoryButton();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.storeRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 상세 화면에서 사거나 받은 캐릭터의 상태를 반영한다.
        updateList();
    }

    /**
     * 상점 정보를 설정한다. 화면에 붙기 전이면 붙은 뒤에 목록을 채운다.
     */
    public void setShop(Shop shop) {
        mShop = shop;
        updateList();
    }

    private void updateList() {
        if (mShop == null || getActivity() == null) {
            return;
        }

        List<Monster> characterList = new ArrayList<>();
        for (Monster monster : mShop.getShopMonsterList()) {
            Monster character = new Monster(monster.getJsonString());
            character.isPurchased = AccountManager.CharacterList.isPurchased(getActivity(), monster.getMonsterEnum());
            character.isNotDownloaded = !AccountManager.CharacterList.isDownloaded(getActivity(), monster.getMonsterEnum());
            characterList.add(character);
        }

        List<Monster> oldCharacterList = mCharacterList;
        mCharacterList = characterList;
        DiffUtil.calculateDiff(new StoreDiffCallback(getActivity(), oldCharacterList, characterList)).dispatchUpdatesTo(mAdapter);
    }
}
