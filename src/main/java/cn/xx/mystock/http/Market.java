package cn.xx.mystock.http;

/**
 * Exchange of a stock: Shanghai or Shenzhen. The name is the symbol prefix, e.g. SH600000.
 */
public enum Market {
	SH, SZ
}
