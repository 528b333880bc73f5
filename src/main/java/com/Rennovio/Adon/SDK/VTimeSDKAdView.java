/*
 * A RelativeLayout that apps place in XML or code to trigger requests. requestAdView and
 * requestUserView check the key strings and hand the work to VTimeSDKAdManager. The manager then
 * calls back onReceiveAD, onFailedToReceiveAD, onReceiveUserInfo or onFailReceiveUserInfo, and
 * each one forwards to a static listener. Because the listener is static, setting it on any
 * instance replaces it for all of them.
 */
package com.Rennovio.Adon.SDK;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * <p><strong>開發者於xml或Java顯示廣告之元件</strong>
 * <button type="button" style="margin-left: 10px" class="btn btn-success"> <span>Java. </span></button>
 * <p><strong>使用範例：</strong>
 * <pre class="sunlight-highlight-java">
 *   
 *      AdView = new VTimeSDKAdView(this);
 *      AdView.setVTimeSDKListenr(new MyVTimeSDKv2Listenr());
 *      AdView.requestAdView(this, Key, license, 0);
 *      setContentView(AdView); 
 * </pre>
 * 	<button type="button" style="margin-left: 10px" class="btn btn-success"> <span>XML.</span></button>
 * 		<button type="button" class="btn btn-warning"> <span>Must use full path </span> <strong>(com.Rennovio.Adon.SDK.VTimeSDKAdView)</strong></button>
 *  <pre class="sunlight-highlight-java">
 *     	       &lt;com.Rennovio.Adon.SDK.VTimeSDKAdView
 *		           android:id="@+id/adview"
 *		           android:layout_width="fill_parent"
 *		           android:layout_height="wrap_content" />  
 *   
 * </pre>
 *  <pre class="sunlight-highlight-java">
 *          
 *          .MyVTimeSDKv2Listenr extends VTimeSDKListener {
 *              public void onReceiveAd(VTimeSDKAdView view) {
 *                  Toast.makeText(view, "receive", Toast.LENGTH_SHORT).show();
 *              }
 *           
 *              public void onFailedToReceiveAd(VTimeSDKAdView view) {
 *                  Toast.makeText(view, "get nothing", Toast.LENGTH_SHORT).show();
 *              }
 *           }
 * </pre>
 * <p><strong>註:</strong>
 *   <ul>
 *   <li> <button type="button" class="btn btn-warning">XML需完整路徑。</button></li>
 *   <li> 本廣告元件需使用VTimeSDKAdManager的adRequester方法。</li>   
 *   <li> 廣告內部預設顯示方式“<strong>覆蓋於APP頁面上</strong>”，因此即使使用XML或Java顯示，只需加載元件，內部實作皆一致。</li>
 *   <li> 傳送企業提供的key值至伺服器核發廣告。</li>
 *   </ul>
 *
 */
public class VTimeSDKAdView extends RelativeLayout {
	/**
	 * Static, so the most recent setVTimeSDKListenr call on any view wins.
	 */
	public static VTimeSDKListener vtListener;
	private static VTimeSDKAdView instance;

	/**
	 * Returns a cached view built from the first context; views created with new are separate from
	 * it.
	 */
	public static VTimeSDKAdView instance(Context context) {
		if (instance == null)
			instance = new VTimeSDKAdView(context);
		return instance;
	}

	public VTimeSDKAdView(Context context) {
		super(context);
		// ARGB colour: alpha 0x88 (136 of 255) over black gives a translucent dark backdrop.
		setBackgroundColor(0x88000000);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
	}

	/**
	 * The XML constructor skips the backdrop colour and the fill-parent layout params that the
	 * other constructor sets.
	 */
	public VTimeSDKAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * <p>設定接收廣告伺服器回應廣告結果的Listener</p>
	 * <p>Setting up Listener for report response from server.</p> 
	 * @param listener
	 */
	public void setVTimeSDKListenr(VTimeSDKListener listener) {
		vtListener = listener;
	}
	/**
	 * Checks empty strings in order: both, then key, then license, logging one message and sending
	 * nothing. A null key or license throws a NullPointerException that the outer catch logs.
	 * Exceptions from adRequester, a NullPointerException included, are caught by the inner block
	 * and only printed. Detaillevel is sent as the request's "level".
	 */
	public void requestAdView(Context context, String key, String license,int Detaillevel) {
		try{
			if(key.equals("")&& license.equals("")){
				VTimeSDKLogUtil.e("VTimeSDK","請輸入您的APP Key與App SecretKey");
			}
			else if(key.equals("")){
				VTimeSDKLogUtil.e("VTimeSDK","請輸入您的APP Key");
			}
			else if(license.equals("")){
				VTimeSDKLogUtil.e("VTimeSDK","請輸入您的APP SecretKey");
			}
			else{
				try {
					VTimeSDKAdManager.instance(context)
							.adRequester(this, key, license, Detaillevel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch (NullPointerException ex){
			VTimeSDKLogUtil.e("VTimeSDK","請輸入AppKey與App SecretKey的值");
		}
		
	}
	
	/**
	 * Same checks as requestAdView, but it asks the manager for the user page and sends no level.
	 */
	public void requestUserView(Context context, String key, String license) {
		try{
			if(key.equals("")&& license.equals("")){
				VTimeSDKLogUtil.e("VTimeSDK","請輸入您的APP Key與App SecretKey");
			}
			else if(key.equals("")){
				VTimeSDKLogUtil.e("VTimeSDK","請輸入您的APP Key");
			}
			else if(license.equals("")){
				VTimeSDKLogUtil.e("VTimeSDK","請輸入您的APP SecretKey");
			}
			else{
					try {
						VTimeSDKAdManager.instance(context).userRequester(this, key,license);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}catch (NullPointerException ex){
			VTimeSDKLogUtil.e("VTimeSDK","請輸入AppKey與App SecretKey的值");
		}
	}

	/**
	 * Each callback does nothing when no listener has been set.
	 */
	public void onReceiveAD() {
		if (vtListener != null)
			vtListener.onReceiveAd(this);
	}

	public void onFailedToReceiveAD() {
		if (vtListener != null)
			vtListener.onFailedToReceiveAd(this);
	}
	public void onReceiveUserInfo(){
		if (vtListener != null)
			vtListener.onRecevieUserInfo(this);
	}
	public void onFailReceiveUserInfo(){
		if (vtListener != null)
			vtListener.onFailToRecevieUserInfo(this);
	}
}
