/*
 * Logs a fixed error message for each known server status code, a catch-all message otherwise,
 * then always logs the raw code at debug level.
 */
package com.Rennovio.Adon.SDK;

import android.util.Log;

/**
 * Class for return error code from server
 *
 */
public class VTimeSDKServerUtil {
	/**
	 *for log the state code from server
	 */
	public static void printErrorLog(int state){
		switch (state) {
		case 100:
			Log.e("VTime SDK error","有参数为空");
			break;
		case 101:
			Log.e("VTime SDK error","sign签名错误");
			break;
		case 201:
			Log.e("VTime SDK error","请求成功，但目前无奖品发送");
			break;
		case 300:
			Log.e("VTime SDK error","频次限制");
			break;
		// Uses the VTimeSDKConfig.JSONERROR constant as the label, so this case tracks that value.
		case VTimeSDKConfig.JSONERROR:
			Log.e("VTime SDK error","json 异常");
			break;
		default:
			Log.e("VTime SDK error","unKnow error 请咨询VTime技术人员");
			break;
		}
		
		Log.d("VTime SDK state is ",""+state);
	}
}
