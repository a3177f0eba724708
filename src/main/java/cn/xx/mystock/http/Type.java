package cn.xx.mystock.http;

/**
 * Bar period of a K-line request, with its length in minutes as the quote server's scale.
 */
public enum Type {
	HOUR(60), DAY(240), WEEK(1200), MONTH(7200);

	public final int scale;

	Type(int scale) {
		this.scale = scale;
	}
}
