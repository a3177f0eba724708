/*
 * Mutable holder for one K-line bar, built empty and filled through its setters; StockService's
 * K-line reader sets all seven fields of each bar it parses.
 */
package cn.xx.mystock.been;

/**
 * One K-line bar. date is yyyymmdd as an int, totalCount the volume, color the candle colour.
 */
public class SingleStockInfo {
	private double open;
	private double high;
	private double low;
	private double close;
	/**
	 * Day packed as year*10000 + month*100 + day, which the candle test splits back with /10000,
	 * /100 % 100 and % 100.
	 */
	private int date;
	private double totalCount;
	private int color;

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getClose() {
		return close;
	}

	public void setClose(double close) {
		this.close = close;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public double getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(double totalCount) {
		this.totalCount = totalCount;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
