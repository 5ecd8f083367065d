// 替身:xUtils 库的 HttpRequest 的简化替代,只有本应用用到的请求方式。
package com.lidroid.xutils.http.client;

/**
 * HTTP 请求(xUtils 替身)
 */
public class HttpRequest {

	/** 请求方式 */
	public enum HttpMethod {
		GET
	}
}
