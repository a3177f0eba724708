/*
 * Static JSON parsing hook whose body returns without reading its argument.
 */
package cn.xx.mystock.http;

import org.json.JSONObject;

public class JsonUtil {
	public static void parserCurrAnchorDataJson(JSONObject json) {
	}

}
