package com.ralbetor.ttp.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbetor.ttp.TTPUtil;

/**
 * 상품 이미지 보기 액티비티 구현체: ImageUrl("|"로 구분한 이미지 주소들)을 한 장씩 넘겨 본다
 */
public class TTPActViewPager extends TTPActBase {

	ViewPager pager;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		try {
			pager = new ViewPager(this);
			pager.setAdapter(new ImagePagerAdapter(getIntent().getStringExtra("ImageUrl").split("\\|")));
			setContentView(pager);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getLocalizedString("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	// 이미지 한 장씩: 페이지를 만들 때 이미지를 받는다
	static class ImagePagerAdapter extends PagerAdapter {
		private final String[] urls;
		private final Handler handler = new Handler(Looper.getMainLooper());

		ImagePagerAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(container.getContext());
			container.addView(view);
			new Thread(() -> {
				Bitmap bitmap = TTPUtil.decodeBitmap(urls[position]);
				handler.post(() -> view.setImageBitmap(bitmap));
			}).start();
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
