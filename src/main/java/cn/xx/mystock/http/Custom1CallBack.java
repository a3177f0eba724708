/*
 * Callback variant whose success hook also receives two int values, n and type.
 */
package cn.xx.mystock.http;

public interface Custom1CallBack {
	void success(Object data, int n, int type);

	void before(Object obj);

	void failer(Object data);

}
