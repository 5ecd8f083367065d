// 替身（stand-in）：旧版微信SDK不可获取，这里只保留本项目调用的成员，不连接微信。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * 创建微信接口的替身：接受请求，只记日志。
 */
public class WXAPIFactory {

	/**
	 * Ignores checkSignature and contacts no WeChat app; both methods only log and return true.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				Log.i("WXAPI", "registerApp " + appId);
				return true;
			}

			@Override
			public boolean sendReq(SendImageReq req) {
				Log.i("WXAPI", "sendReq scene=" + req.scene + " image=" + req.imageData.length + " bytes");
				return true;
			}
		};
	}

}
