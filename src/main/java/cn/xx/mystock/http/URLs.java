/*
 * Central list of request URLs: the app's own account and ranking endpoints, plus public
 * quote-service endpoints for change rankings and K-line data.
 */
package cn.xx.mystock.http;

/**
 * 网络连接
 */
public class URLs {

	private final static String SERVER_DOMAIN_PRODUCT = "http://www.product.example";
	private final static String SERVER_DOMAIN_DEBUG = "http://203.0.113.10";

	/**
	 * Selects which of the two domains the account URLs below are built from; they are
	 * concatenated at class initialisation, so switching this constant moves them all together.
	 */
	public static final String SERVER_DOMAIN = SERVER_DOMAIN_DEBUG;
	public static String SEND_MSG = SERVER_DOMAIN + "/user/send.html";

	public static String ADD_USER = SERVER_DOMAIN + "/user/add.html";

	public static String LOGIN = SERVER_DOMAIN + "/user/login.html";
	public static String LOSE = SERVER_DOMAIN + "/user/lose.html";
	public static String CHANGE = SERVER_DOMAIN + "/user/change.html";
	/**
	 * First page of 40 quotes sorted by changepercent; the two ranking URLs differ only in asc, 0
	 * here and 1 for RANKING_DOWN.
	 */
	public static String RANKING_UP = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData?page=1&num=40&sort=changepercent&asc=0&node=hs_a&symbol=&_s_r_a=init";
	public static String RANKING_DOWN = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData?page=1&num=40&sort=changepercent&asc=1&node=hs_a&symbol=&_s_r_a=init";
	/**
	 * The caller appends the ranking type after type=.
	 */
	public static String RANKING = "http://203.0.113.10:8080/rank/get.html?type=";
	/**
	 * K-line URLs for 5, 15, 30 and 60 minute scales, each with datalen=50; the caller appends the
	 * stock symbol at the end.
	 */
	public static String fen5 = "http://money.finance.sina.com.cn/quotes_service/api/json_v2.php/CN_MarketData.getKLineData?scale=5&ma=no&datalen=50&symbol=";
	public static String fen15 = "http://money.finance.sina.com.cn/quotes_service/api/json_v2.php/CN_MarketData.getKLineData?scale=15&ma=no&datalen=50&symbol=";
	public static String fen30 = "http://money.finance.sina.com.cn/quotes_service/api/json_v2.php/CN_MarketData.getKLineData?scale=30&ma=no&datalen=50&symbol=";
	public static String fen60 = "http://money.finance.sina.com.cn/quotes_service/api/json_v2.php/CN_MarketData.getKLineData?scale=60&ma=no&datalen=50&symbol=";

}
