/*
 * Callback contract with before, success (data plus an int flag) and failure hooks.
 */
package cn.xx.mystock.http;

public interface CallBack {
	void success(Object data, int isok);

	void before(Object obj);

	void failer(Object data);

}
