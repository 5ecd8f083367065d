// 替身（stand-in）：旧版微信SDK不可获取，这里只保留本项目调用的成员，不连接微信。
package com.tencent.mm.sdk.openapi;

/**
 * 分享一张图片的请求：图片、缩略图和目标场景。
 */
public class SendImageReq {

	/** 发给朋友 */
	public static final int SCENE_SESSION = 0;
	/** 发到朋友圈 */
	public static final int SCENE_TIMELINE = 1;

	/**
	 * The WeChat SDK has no such class; it shares images through SendMessageToWX.Req instead.
	 */
	public byte[] imageData;
	public byte[] thumbData;
	public int scene;

}
