package com.quavotor.alarmmon.ui.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.scheme.Shop.Monster;
import com.quavotor.alarmmon.manager.AccountManager;

import java.util.List;

/**
 * <p>스토어 캐릭터 목록 어댑터: 캐릭터 그림, 이름, 가격 또는 구매/다운로드 상태</p>
 */
public class CharacterListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Monster> mCharacterList;

    public CharacterListAdapter(Context context, List<Monster> characterList) {
        mContext = context;
        mCharacterList = characterList;
    }

    @Override
    public int getCount() {
        return mCharacterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCharacterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_store_character_item, parent, false);
        }
        bindView(mContext, view, mCharacterList.get(position));
        return view;
    }

    /**
     * 캐릭터 한 칸을 채운다. 스토어 첫 화면의 목록도 같은 칸을 쓴다.
     */
    public static void bindView(Context context, View view, Monster monster) {
        ImageView characterImageView = (ImageView) view.findViewById(R.id.characterImageView);
        if (AccountManager.CharacterList.isEmbeddedMonster(monster.getMonsterEnum())) {
            characterImageView.setImageResource(AccountManager.CharacterList.getEmbeddedMonsterSuccessFailImage(monster.getMonsterEnum(), true, true));
        } else {
            Glide.with(context).load(monster.getCharacterImageLink()).error(R.drawable.icon_network).into(characterImageView);
        }
        ((TextView) view.findViewById(R.id.characterNameTextView)).setText(monster.getMonsterName());
        ((TextView) view.findViewById(R.id.priceTextView)).setText(getPriceText(context, monster));
    }

    /**
     * 구매했으면 다운로드 상태를, 아니면 가격(포인트, 현금, 둘 다 없으면 무료)을 돌려준다.
     */
    public static String getPriceText(Context context, Monster monster) {
        if (AccountManager.CharacterList.isPurchased(context, monster.getMonsterEnum())) {
            boolean downloaded = AccountManager.CharacterList.isDownloaded(context, monster.getMonsterEnum());
            return context.getString(downloaded ? R.string.store_downloaded : R.string.store_purchased);
        }
        String price = monster.isPointPurchasable() ? monster.getPointPrice() + " P" : "";
        if (monster.isCashPurchasable()) {
            price += (price.isEmpty() ? "" : " / ") + monster.getCashPrice();
        }
        return price.isEmpty() ? context.getString(R.string.store_free) : price;
    }
}
