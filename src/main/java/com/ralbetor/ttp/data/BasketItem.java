package com.ralbetor.ttp.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.ralbetor.ttp.TTPUtil;

/**
 * 장바구니 아이템 (price는 수량을 곱한 금액)
 */
public class BasketItem implements Parcelable {
	public String code = "";
	public int seqNo;
	public String optionName = "";
	public String itemName = "";
	public String optionValue = "";
	public String imageUrl = "";
	public int quantity;
	public int price;
	public int discount;
	public int shipFee;
	public int point;
	public String sellerName = "";
	public String sellerCode = "";
	public String status = "";
	public String regDate = "";
	public String memo = "";

	// 상품 화면에서만 쓰는 값 (저장하지 않음)
	public String optionCode = "";
	public String itemCode = "";
	public String thumbUrl = "";
	public String cpInfoUrl = "";
	public int unitPrice;
	public int currency;
	public int maxQty;
	public TextView qtyView;
	public TextView priceView;

	public BasketItem() {
	}

	public BasketItem(String code, int seqNo, String optionName, String itemName, String optionValue, String imageUrl, int quantity, int price, int discount, int shipFee, int point, String sellerName, String sellerCode, String status, String regDate, String memo) {
		this.code = code;
		this.seqNo = seqNo;
		this.optionName = optionName;
		this.itemName = itemName;
		this.optionValue = optionValue;
		this.imageUrl = imageUrl;
		this.quantity = quantity;
		this.price = price;
		this.discount = discount;
		this.shipFee = shipFee;
		this.point = point;
		this.sellerName = sellerName;
		this.sellerCode = sellerCode;
		this.status = status;
		this.regDate = regDate;
		this.memo = memo;
	}

	/** 수량과 금액 표시 */
	public void updateViews() {
		if (qtyView != null) qtyView.setText(Integer.toString(quantity));
		if (priceView != null) priceView.setText(TTPUtil.formatPrice(price, currency));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(new String[] {code, optionName, itemName, optionValue, imageUrl, sellerName, sellerCode, status, regDate, memo, optionCode, itemCode, thumbUrl, cpInfoUrl});
		out.writeIntArray(new int[] {seqNo, quantity, price, discount, shipFee, point, unitPrice, currency, maxQty});
	}

	public static final Parcelable.Creator<BasketItem> CREATOR = new Parcelable.Creator<BasketItem>() {
		@Override
		public BasketItem createFromParcel(Parcel in) {
			String[] s = in.createStringArray();
			int[] n = in.createIntArray();
			BasketItem bi = new BasketItem(s[0], n[0], s[1], s[2], s[3], s[4], n[1], n[2], n[3], n[4], n[5], s[5], s[6], s[7], s[8], s[9]);
			bi.optionCode = s[10];
			bi.itemCode = s[11];
			bi.thumbUrl = s[12];
			bi.cpInfoUrl = s[13];
			bi.unitPrice = n[6];
			bi.currency = n[7];
			bi.maxQty = n[8];
			return bi;
		}

		@Override
		public BasketItem[] newArray(int size) {
			return new BasketItem[size];
		}
	};
}
