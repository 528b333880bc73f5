/*
 * WebChromeClient for the ad activity. It shows full-screen custom views by adding them to the
 * main layout and records the state the back key reads through isCustomViewState. For type "ad",
 * JavaScript alerts are stored in the static returnMessage, readable through getString, and only
 * shown as toasts when they contain no "{". For other types every alert is toasted. Database quota
 * stays at its current value and the app cache is given none.
 */
package com.Rennovio.Adon.SDK;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

// Web浏览器chrome客户端
final class VTimeSDKAdWebInAppWebChromeClient extends WebChromeClient  {
    private View customView;
    private FrameLayout mainView;
    private WebView webView;
    private CustomViewCallback customViewCallback;
    private VTimeSDKAdWebInApp.WebState webState;
    private Context context;
    /**
     * Static, so alerts from any instance overwrite it; the last alert wins.
     */
    protected static String returnMessage ="";
    /**
     * Frame size in pixels, assigned by VTimeSDKAdWebInApp after construction.
     */
    public int width;
    public int height;
    public String type;
    
    public  static String getString()
    {
		return returnMessage;
    }
    
    VTimeSDKAdWebInAppWebChromeClient(Context context, View customView ,FrameLayout mainView, WebView webView,String type) {
        super();
        this.customView = customView;
        this.mainView = mainView;
        this.webView = webView;
        this.context = context;
        this.type = type;
    }
  
    
    @Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
    	// Re-grants only the current quota, so a database never grows beyond it.
    	quotaUpdater.updateQuota(currentQuota);
	}

	/**
	 * Removes the custom view, marks the state WEBVIEW, then notifies the stored callback once.
	 */
	@Override
	public void onHideCustomView() {
        if (customView != null) {
            mainView.removeView(customView);
            customView = null;
        }
        webState = VTimeSDKAdWebInApp.WebState.WEBVIEW;
        onCustomViewHidden();
    }

    @Override
    public void onProgressChanged(WebView webView, int p) {
        super.onProgressChanged(webView, p);
    }
    
    // 接收指定网页里的 console messages
    // html中，需要有类似这样的代码
    // <script type="text/javascript">console.info("abc");</script>
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        return super.onConsoleMessage(cm);
    }



    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {	
        VTimeSDKLogUtil.d("MyApplication",message + " -- From line "
                                 + lineNumber + " of "
                                 + sourceID );
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    	// type must not be null here, or the comparison throws.
    	if(type.equals("ad"))
    	{
    		if(returnMessage.length()!=0)
    			returnMessage ="";
    		returnMessage = message;
    		// Messages containing "{" are kept for getString without a toast: alert('{"a":1}') is
    		// stored silently, while alert('Hi') is also shown.
    		if(message!=null && message.indexOf("{")==-1){
        Toast toast = Toast.makeText(this.context, message, Toast.LENGTH_LONG);
        	toast.setGravity(Gravity.CENTER, 0, 0);
        	toast.show();
    		}
        // Confirming releases the page's alert() call; every branch returns true so the WebView
        // shows no dialog of its own.
        result.confirm();
    	}
    	else
    	{
    		Toast toast = Toast.makeText(this.context, message, Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
    		result.confirm();
    	}
        
        return true;
    }


    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        VTimeSDKLogUtil.v("JSConfirm WebInApp.setWebChromeClient", message);
        // Returning false leaves confirm dialogs to the WebView's default handling.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        VTimeSDKLogUtil.v("JSPrompt WebInApp.setWebChromeClient", message);
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return true;
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // An app cache quota of 0 grants no space.
        quotaUpdater.updateQuota(0);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
            boolean precomposed) {

    }

    @Override
    public void onRequestFocus(WebView view) {

    }

    
    /**
     * The custom view is added to fill mainView, and the CUSTOMVIEW state makes the back key hide
     * it instead of closing the activity.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        mainView.addView(customView, new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT));
        customViewCallback = callback;
        webState = VTimeSDKAdWebInApp.WebState.CUSTOMVIEW;
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Calls the stored callback at most once and then drops it, so repeated calls do nothing.
     */
    public void onCustomViewHidden() {
		if (customViewCallback != null) {
			try {
				customViewCallback.onCustomViewHidden();
			} catch (NullPointerException e) {
			}
			customViewCallback = null;
		}
    }

 

    /**
     * webState must be set first; a null state throws in the switch. This is why the activity
     * calls setWebState(WEBVIEW) right after construction.
     */
    public boolean isCustomViewState() {
        switch (webState) {
            case CUSTOMVIEW:
                return true;
            default:
                return false;
        }
    }

    public void setWebState(VTimeSDKAdWebInApp.WebState webState) {
        this.webState = webState;
    }
    
}
