// 替身:xUtils 库的 RequestCallBack 的简化替代,只有本应用覆写的回调。
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调(xUtils 替身),都在主线程调用
 */
public abstract class RequestCallBack<T> {

	/** 请求开始 */
	public void onStart() {
	}

	/** 收到数据,current 为已收到的字节数 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** 请求成功 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** 请求失败 */
	public abstract void onFailure(HttpException error, String msg);
}
