/*
 * Fetches quotes for several codes in one blocking GET, splits the body on ';' and parses each
 * non-blank entry, so one malformed entry fails the whole call with ParseStockInfoException.
 */
package cn.xx.mystock.sina;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking reads of the Sina quote host, through the JVM's http.proxyHost/http.proxyPort when
 * they are set.
 */
public class SinaStockClient {
	private static SinaStockClient instance;
	private HttpClient client = new HttpClient();

	/**
	 * Synchronized so that concurrent first calls share one instance and its one HttpClient.
	 */
	public static synchronized SinaStockClient getInstance() {
		if (instance == null) {
			instance = new SinaStockClient();
		}
		return instance;
	}

	public List<SinaStockInfo> getStockInfo(String[] codes)
			throws HttpException, IOException, SinaStockInfo.ParseStockInfoException {
		String host = System.getProperty("http.proxyHost");
		// The proxy is read again on every call, and the port falls back to 80 when only the host
		// is set.
		if (host != null && host.length() > 0) {
			client.getHostConfiguration().setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		GetMethod get = new GetMethod("http://hq.sinajs.cn/list=" + String.join(",", codes));
		try {
			client.executeMethod(get);
			List<SinaStockInfo> list = new ArrayList<SinaStockInfo>();
			for (String entry : new String(get.getResponseBody(), "UTF-8").split(";")) {
				if (entry.trim().length() > 0) {
					list.add(SinaStockInfo.parseStockInfo(entry));
				}
			}
			return list;
		} finally {
			// Runs whether parsing succeeds or throws.
			get.releaseConnection();
		}
	}
}
