/*
 * Turns a raw multi-quote response string into display rows. The string is split on semicolons,
 * and each piece long enough is parsed into a quote object. Its price, change and percent change
 * are formatted to two decimals and packed into a BaseStock with the code at the same index in the
 * caller's list. Quotes with no positive current price become placeholder rows.
 */
package cn.xx.mystock.http;

import cn.xx.mystock.been.BaseStock;
import cn.xx.mystock.sina.SinaStockInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SinaStrUtils {

	/**
	 * usel must list codes in the same order as the pieces of rawStr, since piece i is labelled
	 * with usel.get(i), and a skipped piece still uses up its index. A parse failure propagates
	 * and aborts the whole call.
	 */
	public static List<BaseStock> sinaToList(List<String> usel, String rawStr)
			throws SinaStockInfo.ParseStockInfoException {
		String temp;
		StringBuffer sb;
		StringBuffer sb1;

		String b2;
		String b1;
		List<BaseStock> data = new ArrayList<BaseStock>();
		DecimalFormat df = new DecimalFormat("#.00");
		String[] list;
		list = rawStr.split(";");
		SinaStockInfo sinaStockInfo;
		for (int i = 0; i < list.length; i++) {

			// Pieces shorter than 10 characters produce no row.
			if (list[i].length() >= 10) {
				sinaStockInfo = SinaStockInfo.parseStockInfo(list[i]);
				// Percent change against the previous close, e.g. now 10.05 and previous 10.00
				// gives 0.5, which the pattern formats as .50.
				temp = df
						.format((sinaStockInfo.getNowPrice() - sinaStockInfo
								.getYestodayPrice())
								/ sinaStockInfo.getYestodayPrice()
								* 100);
				sb = new StringBuffer(temp);
				// The #.00 pattern drops the leading integer zero, so .50 becomes 0.50 and -.50
				// becomes -0.50.
				if (temp.startsWith("-") && temp.charAt(1) == '.') {
					sb.insert(1, "0");
				} else if (temp.startsWith(".")) {
					sb.insert(0, "0");
				}
				b2 = sb.toString();
				// A non-positive current price yields a placeholder row with dashes in place of
				// price, change and percent.
				if (sinaStockInfo.getNowPrice() <= 0) {
					data.add(new BaseStock(sinaStockInfo.getName(), usel.get(i),
							"----\t\t\t", "--\t\t\t", "--\t\t\t"));
				} else {
					System.out.println("------i-----|"
							+ (sinaStockInfo.getNowPrice() - sinaStockInfo
									.getYestodayPrice()));
					temp = df
							.format(sinaStockInfo.getNowPrice()
									- sinaStockInfo.getYestodayPrice());
					sb1 = new StringBuffer(temp);
					if (temp.startsWith("-") && temp.charAt(1) == '.') {
						sb1.insert(1, "0");
					} else if (temp.startsWith(".")) {
						sb1.insert(0, "0");
					}
					b1 = sb1.toString();
					String zs = df.format(sinaStockInfo.getYestodayPrice())
							+ "";
					if (zs == null) {
						zs = "--";
					}

					String zk = df.format(sinaStockInfo.getTodayPrice()) + "";
					if (zk == null) {
						zk = "--";
					}
					// Trade count is divided by 10000 before display.
					String chengj = (sinaStockInfo.getTradeCount() / 10000)
							+ "";

					if (chengj == null) {
						chengj = "--";
					}
					data.add(new BaseStock(sinaStockInfo.getName(), usel.get(i),
							df.format(sinaStockInfo.getNowPrice()), b1, b2
									+ "%", zs, zk, chengj, df.format(sinaStockInfo.getHighPrice()),
							df.format(sinaStockInfo.getLowPrice())));
				}

			}

		}
		return data;
	}

}
