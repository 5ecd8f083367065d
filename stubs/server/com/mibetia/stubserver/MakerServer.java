// 替身:厂家服务器无法获得,此文件是它的简化可用替代(com.sun.net.httpserver,只监听 127.0.0.1 的空闲端口),
// 供测试与启动命令使用。它回答 getOpenImg.do(最新启动图的路径,没有时为 "20000")、
// SOAP 方法 checkcode(code, ctype)(有比 code 更新的版本时回其 JSON,否则 "20000"),
// 并提供它持有的图片与 apk 文件。
package com.mibetia.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 厂家服务器的替身
 */
public class MakerServer {

	/** 启动图的请求路径 */
	public static final String OPEN_IMG = "/app_mgr/appController/iosController/getOpenImg.do";

	private HttpServer server;
	/** 持有的文件:路径(不带开头的 /) -> 内容 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 最新启动图的路径,没有时为 null */
	private String newestImage;
	/** 最新版本:版本号、简介、apk 路径,没有时为 null */
	private String[] newestVersion;
	/** 每个请求(路径或 SOAP 方法名)被问过的次数 */
	private final Map<String, Integer> asked = new HashMap<String, Integer>();

	/**
	 * 加入一张启动图,它成为最新的启动图
	 * @param name 文件名
	 * @param bytes 图片内容
	 */
	public synchronized void addImage(String name, byte[] bytes) {
		newestImage = "upload/" + name;
		files.put(newestImage, bytes);
	}

	/**
	 * 加入一个版本
	 * @param versionName 版本号,如 1.0.2
	 * @param intro 版本简介
	 * @param apkName apk 文件名
	 * @param bytes apk 内容
	 */
	public synchronized void addVersion(String versionName, String intro, String apkName, byte[] bytes) {
		files.put("apk/" + apkName, bytes);
		if (newestVersion == null || compare(versionName, newestVersion[0]) > 0) {
			newestVersion = new String[] { versionName, intro, "apk/" + apkName };
		}
	}

	/**
	 * 启动服务器
	 * @return 服务器地址,如 http://127.0.0.1:端口/
	 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
				}
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** 停止服务器 */
	public void stop() {
		server.stop(0);
	}

	/**
	 * 某个请求被问过的次数
	 * @param what 路径(如 OPEN_IMG)或 SOAP 方法名
	 */
	public synchronized int asked(String what) {
		Integer n = asked.get(what);
		return n == null ? 0 : n;
	}

	private synchronized void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod())) {
			soap(exchange);
		} else if (path.equals(OPEN_IMG)) {
			count(path);
			send(exchange, 200, (newestImage == null ? "20000" : newestImage).getBytes("UTF-8"));
		} else {
			count(path);
			byte[] file = files.get(path.substring(1));
			send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
		}
	}

	/** 回答一个 SOAP 1.1 调用 */
	private void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element call = firstElement(body);
		String method = call.getLocalName();
		count(method);
		Map<String, String> params = new HashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (!method.equals("checkcode")) {
			send(exchange, 500, (envelope + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape("无法处理 " + method + params) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes("UTF-8"));
			return;
		}
		String result = "20000";
		if (newestVersion != null && compare(newestVersion[0], params.get("code")) > 0) {
			JSONObject json = new JSONObject();
			json.put("intro", newestVersion[1]);
			json.put("apkurl", newestVersion[2]);
			result = json.toJSONString();
		}
		send(exchange, 200, (envelope + "<checkcodeResponse xmlns=\"http://tempuri.org/\"><checkcodeResult>" + escape(result)
				+ "</checkcodeResult></checkcodeResponse></soap:Body></soap:Envelope>").getBytes("UTF-8"));
	}

	private static Element firstElement(Element parent) {
		Node n = parent.getFirstChild();
		while (!(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private void count(String what) {
		asked.put(what, asked(what) + 1);
	}

	/** 按数字逐段比较版本号,如 1.10 比 1.9 新;缺的段当作 0 */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
