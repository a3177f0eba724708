package cn.xx.mystock.been;

/**
 * One point of the minute line: price, volume, and the day's volume-weighted average price up to
 * this minute.
 */
public class MinuteInfo {
	private float now;
	private double avgPrice;
	private double volume;
	private String date;

	public MinuteInfo(float now, double avgPrice, double volume, String date) {
		this.now = now;
		this.avgPrice = avgPrice;
		this.volume = volume;
		this.date = date;
	}

	public float getNow() {
		return now;
	}

	public double getAvgPrice() {
		return avgPrice;
	}

	public double getVolume() {
		return volume;
	}

	public String getDate() {
		return date;
	}
}
