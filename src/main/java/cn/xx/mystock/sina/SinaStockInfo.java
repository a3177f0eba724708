package cn.xx.mystock.sina;

/**
 * One stock's quote as the Sina quote host sends it: var hq_str_CODE="name,open,last close,
 * price,...,volume,...";
 */
public class SinaStockInfo {
	private String name;
	private double todayPrice;
	private double yestodayPrice;
	private double nowPrice;
	private double highPrice;
	private double lowPrice;
	private long tradeCount;

	public static class ParseStockInfoException extends Exception {
		public ParseStockInfoException(String message) {
			super(message);
		}
	}

	/**
	 * Reads one entry such as var hq_str_sh000001="上证指数,3000.10,2990.50,3010.20,...".
	 * Fields: 0 name, 1 today's open, 2 yesterday's close, 3 current price, 4 today's high, 5 today's
	 * low, 8 volume in shares,
	 * kept as the trade count in 手 (100 shares), the unit its callers read.
	 */
	public static SinaStockInfo parseStockInfo(String entry) throws ParseStockInfoException {
		int start = entry.indexOf("=\"");
		int end = entry.lastIndexOf('"');
		if (start < 0 || end <= start + 1) {
			throw new ParseStockInfoException("no quote in: " + entry.trim());
		}
		String[] fields = entry.substring(start + 2, end).split(",");
		if (fields.length < 32) {
			throw new ParseStockInfoException("missing fields in: " + entry.trim());
		}
		SinaStockInfo info = new SinaStockInfo();
		try {
			info.name = fields[0];
			info.todayPrice = Double.parseDouble(fields[1]);
			info.yestodayPrice = Double.parseDouble(fields[2]);
			info.nowPrice = Double.parseDouble(fields[3]);
			info.highPrice = Double.parseDouble(fields[4]);
			info.lowPrice = Double.parseDouble(fields[5]);
			info.tradeCount = Long.parseLong(fields[8]) / 100;
		} catch (NumberFormatException e) {
			throw new ParseStockInfoException("not a number in: " + entry.trim());
		}
		return info;
	}

	public String getName() {
		return name;
	}

	public double getTodayPrice() {
		return todayPrice;
	}

	public double getYestodayPrice() {
		return yestodayPrice;
	}

	public double getNowPrice() {
		return nowPrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public long getTradeCount() {
		return tradeCount;
	}

	@Override
	public String toString() {
		return "SinaStockInfo [name=" + name + ", todayPrice=" + todayPrice + ", yestodayPrice=" + yestodayPrice
				+ ", nowPrice=" + nowPrice + ", tradeCount=" + tradeCount + "]";
	}
}
