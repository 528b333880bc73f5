/*
 * Shows a full-screen detail view of one alarm result record. It picks a character image by
 * monster and outcome, a success or fail background, the memo, the alarm time in 12- or 24-hour
 * form and the item's recorded seconds text. onCreate binds the views, wires the click handlers
 * and fills them from the item. When weather is in use, it also requests weather through
 * mWeatherListener, which may later replace the message text and set an icon. showVTime and then
 * showBanner decide, by locale and stored properties, which ad area stays visible; showBanner also
 * chooses the event name the banner click reports.
 */
package com.quavotor.alarmmon.ui.stamplist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Rennovio.Adon.SDK.VTimeSDKAdView;
import com.Rennovio.Adon.SDK.VTimeSDKListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.data.EnumClass;
import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.StatisticsManager;
import com.quavotor.alarmmon.manager.WeatherManager;
import com.quavotor.alarmmon.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 을람 결과 상세 다이얼로그
 * 
 *
 */
public class AlarmHistoryDetailDialog extends Dialog {
	/**
	 * Cast to Activity when the AdMob view is built, so when ads are enabled the dialog must be
	 * created with an Activity context or onCreate throws ClassCastException.
	 */
	private Context mContext;
	private LinearLayout mLinearLayout;
	private ImageView mBackgroundImageView;
	private ImageView mCharacterImageView;
	private ImageView mWeatherImageView;
	private ImageView mVTimeImageView;
	private TextView mMessageTextView;
	private TextView mAMPMTextView;
	private TextView mDateTextView;
	private TextView mRapTimeTextView;
	private Button mOKButton;
	private Button mShareViaButton;
	private ImageView mBannerImageView;
	private RelativeLayout mVTimeLayout;

	/**
	 * Starts as the constructor argument but is forced false when the store resource equals the
	 * store_ShoU string. It gates the weather request, the account sign-in and the VTime area in
	 * onCreate.
	 */
	private boolean mIsUsingWeather = false;
	private Item_Stamp mItem;
	/**
	 * Event name used for both banner show and banner click tracking. showBanner sets it, and an
	 * empty value means no banner was chosen and no show event is recorded.
	 */
	private String mEvent = "";
	private VTimeSDKAdView mVTimeSDKAdView;

    /**
     * Every callback is empty; showVTime attaches this listener to the SDK view before starting
     * the VTime animation.
     */
    private VTimeSDKListener mVTimeSDKListener = new VTimeSDKListener() {

		@Override
		public void onRecevieUserInfo(VTimeSDKAdView arg0) {
		}

		@Override
		public void onReceiveAd(VTimeSDKAdView arg0) {
		}

		@Override
		public void onFailedToReceiveAd(VTimeSDKAdView arg0) {
		}

		@Override
		public void onFailToRecevieUserInfo(VTimeSDKAdView arg0) {
		}
    };

	/**
	 * The ad view is created here, not in onCreate, so it already exists when the VTime click
	 * handler and showVTime use it.
	 */
	public AlarmHistoryDetailDialog(Context context, Item_Stamp item, boolean isUsingWeather) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mItem = item;
		mIsUsingWeather = isUsingWeather;

		String store = context.getString(R.string.store);
		if (store.equals(context.getString(R.string.store_ShoU)))
			mIsUsingWeather = false;

		mVTimeSDKAdView = new VTimeSDKAdView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm_history_detail);

		// These flags let the dialog turn the screen on and appear over the lock screen,
		// dismissing the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		mLinearLayout = (LinearLayout) findViewById(R.id.alarmHistoryDetailLayout);
		mBackgroundImageView = (ImageView) findViewById(R.id.backgroundImageView);
		mWeatherImageView = (ImageView) findViewById(R.id.imageViewWeather);
		mCharacterImageView = (ImageView) findViewById(R.id.characterImageView);
		mMessageTextView = (TextView) findViewById(R.id.messageTextView);
		mAMPMTextView = (TextView) findViewById(R.id.AMPMTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
		mRapTimeTextView = (TextView) findViewById(R.id.rapTimeTextView);
		mOKButton = (Button) findViewById(R.id.OKButton);
		mShareViaButton = (Button) findViewById(R.id.ShareViaButton);
		mBannerImageView = (ImageView) findViewById(R.id.imageViewBanner);
		mVTimeLayout = (RelativeLayout) findViewById(R.id.vtimeLayout);
		mVTimeImageView = (ImageView) findViewById(R.id.vtimeImageView);
		// Requests a VTime ad with a limit argument of 10, then hides the area so it cannot be
		// tapped again and records a "VTime" show event.
		mVTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVTimeSDKAdView!=null){
					mVTimeSDKAdView.requestAdView(mContext,"YOUR_VTIME_APP_KEY","YOUR_VTIME_APP_SECRET",10);
					mVTimeLayout.setVisibility(View.GONE);
					StatisticsManager.trackAdShowEvent("VTime");
				}
			}
		});

		// The target URL is read from the view tag that showBanner sets; the click is tracked
		// under whatever mEvent holds at click time.
		mBannerImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = (String) v.getTag();
				Intent i = new Intent(Intent.ACTION_VIEW);  
				i.setData(Uri.parse(url));
				StatisticsManager.trackAdClickEvent(mEvent);
				getContext().startActivity(i);
			}
		});

		mOKButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Captures the root layout's drawing cache as a bitmap and writes it as a PNG, named after
		// the current Date string, into the public Pictures directory. It then offers a share
		// chooser with a file URI. If writing throws, the stack trace is printed and the chooser
		// still opens.
		mShareViaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLinearLayout.setDrawingCacheEnabled(true);
				Bitmap bitmap = mLinearLayout.getDrawingCache();
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File imageFile = new File(path, new StringBuilder(new Date().toString()).append(".png").toString());
				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
					fout.flush();
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/png");
				i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));
				getContext().startActivity(Intent.createChooser(i, "Share Image"));
			}
		});
		// Hidden right after wiring, and nothing below makes it visible again.
		mShareViaButton.setVisibility(View.GONE);
		
		EnumClass.EnumMonster monster = mItem.getMonster_enum();
		boolean isSuccess = mItem.IsSuccess();
		boolean isAM = mItem.IsAM();
		String rapTimeString = mItem.getSecond();
		
		int characterDrawableID;
		// Each known monster maps to a success or fail drawable chosen by isSuccess; any other
		// monster value gets the generic icon whatever the outcome.
		switch (monster){
		case HENNYPENNY:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_chicken_detail_success;
			else
				characterDrawableID = R.drawable.icon_chicken_detail_fail;
			break;
		case BLACKCAT:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_darkcat_detail_success;
			else
				characterDrawableID = R.drawable.icon_darkcat_detail_fail;
			break;
		case BREADY:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_bready_detail_success;
			else
				characterDrawableID = R.drawable.icon_bready_detail_fail;
			break;
		case FISH:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_banggle_detail_success;
			else
				characterDrawableID = R.drawable.icon_banggle_detail_fail;
			break;
		case SHEEP:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_tinyfarm_detail_success;
			else
				characterDrawableID = R.drawable.icon_tinyfarm_detail_fail;
			break;
		case DOOBY:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_dooby_detail_success;
			else
				characterDrawableID = R.drawable.icon_dooby_detail_fail;
			break;
		case LENGTOO:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_lengtoo_detail_success;
			else
				characterDrawableID = R.drawable.icon_lengtoo_detail_fail;
			break;
		case SINGURI:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_frog_detail_success;
			else
				characterDrawableID = R.drawable.icon_frog_detail_fail;
			break;
		case BREADY_PREMIUM:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_bready_premium_detail_success;
			else
				characterDrawableID = R.drawable.icon_bready_premium_detail_fail;
			break;
		case TUZKI:
			if (isSuccess)
				characterDrawableID = R.drawable.icon_tuzki_detail_success;
			else
				characterDrawableID = R.drawable.icon_tuzki_detail_fail;
			break;
		default:
			characterDrawableID = R.drawable.icon_detail_alarmmon;
			break;
		}

		mCharacterImageView.setImageResource(characterDrawableID);
		mBackgroundImageView.setImageResource(isSuccess?
				R.drawable.background_result_success:R.drawable.background_result_fail);

		// TextUtils.isEmpty treats null as empty. INVISIBLE keeps the message's space, and a later
		// weather result can make it visible with weather text.
		if (!TextUtils.isEmpty(mItem.getMemo()))
			mMessageTextView.setText(mItem.getMemo());
		else 
			mMessageTextView.setVisibility(View.INVISIBLE);

		// A stored "1" (default "0") selects 24-hour display, e.g. 7:05 PM shows as "19:05" with
		// the AM/PM label hidden. Otherwise the item's HHmm text is shown with an AM or PM label
		// taken from IsAM.
		if (CommonUtil.getProperty(mContext, "KeyUsing24Hour", "0").equals("1")) {
			mAMPMTextView.setVisibility(View.GONE);
			mDateTextView.setText(String.format("%02d:%02d", mItem.getCalendar().get(Calendar.HOUR_OF_DAY), mItem.getCalendar().get(Calendar.MINUTE)));
		} else {
			String timeString = mItem.getHHmm();
			mAMPMTextView.setVisibility(View.VISIBLE);
			mAMPMTextView.setText( isAM ? 
					CommonUtil.getStringResource(getContext(), R.string.alarmhistorydetail_AM):
						CommonUtil.getStringResource(getContext(), R.string.alarmhistorydetail_PM));
			mDateTextView.setText(timeString);
		}

		mRapTimeTextView.setText(rapTimeString);

		// The AdMob banner is appended as the last child of the root layout. Without ads the
		// banner image is hidden here, though showVTime may set its visibility again.
		if (CommonUtil.isAdEnabled(getContext())) {
			AdView adView = new AdView((Activity) mContext, AdSize.BANNER, "YOUR_ADMOB_UNIT_ID");
			mLinearLayout.addView(adView);
			adView.loadAd(new AdRequest()); 
		} else 
			mBannerImageView.setVisibility(View.GONE);

		// Weather is fetched only when KeyUsingWeatherInformation is "1", which is the default. If
		// getWeather returns false, the location-failure toast shows at once, and the listener's
		// onFailure shows the same toast later.
		if (mIsUsingWeather) {
			if (CommonUtil.getProperty(getContext(), "KeyUsingWeatherInformation", "1").equals("1")) {
				if (!WeatherManager.getWeather(getContext(), mWeatherListener)) {
					CommonUtil.showToast(getContext(), CommonUtil.getStringResource(getContext(), R.string.alarmhistorydetail_weather_get_location_fail));
				}
			}

			// When logged in, signs in again with the stored user name and password; both
			// callbacks are empty, so the result does not affect the dialog.
			if (AccountManager.isLoggedIn(getContext())) {
				AccountManager.signIn(getContext(), 
						CommonUtil.getProperty(getContext(), "KeyUserName", ""), CommonUtil.getProperty(getContext(), "KeyUserPassword", ""), new AccountManager.OnAccountListener() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure(long error) {
					}
				}, false);
			}
			
			// Runs before showBanner, so in CN and TW locales and in locales other than KR,
			// showBanner's hiding of the banner overrides what showVTime set.
			showVTime();
		} else
			mVTimeLayout.setVisibility(View.GONE);
		
		showBanner();
	}
	
	/**
	 * The VTime area appears only when the upper-cased locale contains "CN" and the alarm
	 * succeeded. The image's background must be an AnimationDrawable or the cast throws. In other
	 * cases the banner follows the ad-enabled setting and VTime is hidden.
	 */
	private void showVTime() {
		if (CommonUtil.getLocale(getContext()).toUpperCase().contains("CN") && mItem.IsSuccess()) {
			mBannerImageView.setVisibility(View.GONE);		
			mVTimeLayout.setVisibility(View.VISIBLE);
			mVTimeSDKAdView.setVTimeSDKListenr(mVTimeSDKListener);		
			AnimationDrawable ani = (AnimationDrawable)mVTimeImageView.getBackground();
			ani.start();
		}
		else {
			if (CommonUtil.isAdEnabled(getContext())) 
				mBannerImageView.setVisibility(View.VISIBLE);
			else 
				mBannerImageView.setVisibility(View.GONE);
			mVTimeLayout.setVisibility(View.GONE);			
		}  		
	}

	/**
	 * Parses the stored KeyMalangAdvertisement counter, default "0", as an int. CN or TW resets it
	 * to "0" and hides the banner. In KR, 0 stores "1" and 1 stores "0", so the value toggles each
	 * time the dialog opens (first "1", then "0", then "1"). Both cases set the same image and tag
	 * but leave visibility as earlier steps set it, while any other value resets to "0" and hides
	 * the banner. All other locales hide it.
	 */
	private void showBanner() {
		int bannerState = Integer.parseInt(CommonUtil.getProperty(getContext(), "KeyMalangAdvertisement", "0"));
		if (CommonUtil.getLocale(getContext()).toUpperCase().contains("CN") || 
				CommonUtil.getLocale(getContext()).toUpperCase().contains("TW")) {
			CommonUtil.setProperty(getContext(), "KeyMalangAdvertisement", "0");
			mEvent = "";
			mBannerImageView.setVisibility(View.GONE);
		} else if (CommonUtil.getLocale(getContext()).toUpperCase().contains("KR")) {
			switch (bannerState) {
			case 0:
				CommonUtil.setProperty(getContext(), "KeyMalangAdvertisement", "1");
				mBannerImageView.setImageResource(R.drawable.ah_banner_ollehtablet);
				mBannerImageView.setTag("http://bit.ly/1iBFSL2");
				mEvent = "OllehTablet";
				break;
			case 1:
				CommonUtil.setProperty(getContext(), "KeyMalangAdvertisement", "0");
				mBannerImageView.setImageResource(R.drawable.ah_banner_ollehtablet);
				mBannerImageView.setTag("http://bit.ly/1iBFSL2");
				mEvent = "OllehTablet";
				break;
			default:
				CommonUtil.setProperty(getContext(), "KeyMalangAdvertisement", "0");
				mBannerImageView.setVisibility(View.GONE);
				mEvent = "";
				break;
			}
		} else {
			mBannerImageView.setVisibility(View.GONE);
			mEvent = "";
		}
		
		// A show event is recorded only when a banner event name was chosen above.
		if (!TextUtils.isEmpty(mEvent))
			StatisticsManager.trackAdShowEvent(mEvent);
	}

	
	/**
	 * Assigned at construction, before onCreate, so the field is already set when onCreate passes
	 * it to WeatherManager.
	 */
	private WeatherManager.OnWeatherListener mWeatherListener = new WeatherManager.OnWeatherListener() {
		@Override
		public void onSuccess(String address, int temper, int weather) {
			// Replaces any memo text, e.g. address "X" with temperature 21 shows "X, 21°C", and
			// makes the message visible even if the memo was empty.
			mMessageTextView.setText(String.format("%s, %d°C", address, temper));
			mMessageTextView.setVisibility(View.VISIBLE);
			
			// Codes 0 to 6 each select an icon; any other code leaves the weather image unchanged.
			switch (weather) {
			case 0: mWeatherImageView.setImageResource(R.drawable.icon_weather_sunny); break;
			case 1: mWeatherImageView.setImageResource(R.drawable.icon_weather_bright); break;
			case 2: mWeatherImageView.setImageResource(R.drawable.icon_weather_cloud); break;
			case 3: mWeatherImageView.setImageResource(R.drawable.icon_weather_rain); break;
			case 4: mWeatherImageView.setImageResource(R.drawable.icon_weather_snow); break;
			case 5: mWeatherImageView.setImageResource(R.drawable.icon_weather_fog); break;
			case 6: mWeatherImageView.setImageResource(R.drawable.icon_weather_windy); break;
			default: break;
			}
			
		}

		@Override
		public void onFailure() {
			CommonUtil.showToast(getContext(),  
					CommonUtil.getStringResource(getContext(), R.string.alarmhistorydetail_weather_get_location_fail));
		}
	};
}
