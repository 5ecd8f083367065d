// 替身（stand-in）：旧版微信SDK不可获取，这里只保留本项目调用的成员，不连接微信。
package com.tencent.mm.sdk.openapi;

/**
 * 微信接口的替身。
 */
public interface IWXAPI {

	/**
	 * Unlike the SDK's IWXAPI, sendReq here takes SendImageReq rather than BaseReq.
	 */
	boolean registerApp(String appId);

	/** 发送分享请求 */
	boolean sendReq(SendImageReq req);

}
