/*
 * Sends one SOAP 1.1 request by hand: the envelope is built as text, posted to the WebService.asmx
 * path under the server base, and the result text is pulled from the reply with a pull parser. Any
 * failure surfaces as an exception to the caller.
 */
package com.mibetia.utils;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SOAP 1.1 调用工具:调用服务器 Web 服务的方法并取回结果
 */
public class SoapUtil {

	/** Web 服务的命名空间 */
	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * 调用 Web 服务的方法
	 * @param method 方法名
	 * @param names 参数名
	 * @param dotNet 是否 .NET 服务:带 SOAPAction 头,参数带命名空间
	 * @param values 参数值,与 names 一一对应
	 * @return 方法的返回结果文本
	 * @throws Exception 调用失败(连接失败、服务器报错或回复中没有结果)
	 */
	public static String SendRequest(String method, String[] names, boolean dotNet, String... values) throws Exception {
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// .NET 服务的参数与方法同在命名空间内;其他服务只有方法带命名空间
		String tag = dotNet ? method : "m:" + method;
		body.append("<" + tag + (dotNet ? " xmlns=\"" : " xmlns:m=\"") + NAMESPACE + "\">");
		for (int i = 0; i < names.length; i++) {
			// Values are HTML-escaped but names are not; values must hold at least as many entries
			// as names.
			body.append("<" + names[i] + ">" + TextUtils.htmlEncode(values[i]) + "</" + names[i] + ">");
		}
		body.append("</" + tag + "></soap:Body></soap:Envelope>");

		// The server base comes from the clinic.server system property, with a built-in default.
		URL url = new URL(System.getProperty("clinic.server", "http://test.clinic.example/") + "WebService.asmx");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", dotNet ? "\"" + NAMESPACE + method + "\"" : "\"\"");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// 服务器报错(如 SOAP Fault 的 500)时 getInputStream 抛出异常
		InputStream in = conn.getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces processed, getName returns local names without prefixes, so the tag
			// checks below hold whatever prefix the server uses.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			boolean inResponse = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					// 结果是 <方法名Result>,或 <方法名Response> 里的第一个元素
					if (inResponse || parser.getName().equals(method + "Result")) {
						return parser.nextText();
					}
					// The flag is reset at every start tag, so only the element right after the
					// Response start qualifies; for a method Foo, FooResponse followed by its
					// first child returns that child's text.
					inResponse = parser.getName().equals(method + "Response");
				}
			}
		} finally {
			in.close();
		}
		throw new Exception("服务器回复中没有 " + method + " 的结果");
	}
}
