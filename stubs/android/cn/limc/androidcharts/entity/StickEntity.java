// Stand-in for the chart library's stick entity, written for this project: it keeps the top and
// bottom of one bar, its date and, optionally, its own colour.
package cn.limc.androidcharts.entity;

public class StickEntity {
	private final double high;
	private final double low;
	private final int date;
	private final int color;
	private final boolean hasColor;

	/** A stick drawn in the chart's stick fill colour. */
	public StickEntity(double high, double low, int date) {
		this(high, low, date, 0, false);
	}

	/** A stick drawn in its own colour. */
	public StickEntity(double high, double low, int date, int color) {
		this(high, low, date, color, true);
	}

	private StickEntity(double high, double low, int date, int color, boolean hasColor) {
		this.high = high;
		this.low = low;
		this.date = date;
		this.color = color;
		this.hasColor = hasColor;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public int getDate() {
		return date;
	}

	/** The stick's own colour; meaningful only when hasColor() is true. */
	public int getColor() {
		return color;
	}

	public boolean hasColor() {
		return hasColor;
	}
}
