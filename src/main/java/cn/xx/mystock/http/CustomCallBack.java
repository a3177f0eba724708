/*
 * Callback variant whose success hook also receives a type value and a target LineChart.
 */
package cn.xx.mystock.http;

import cn.limc.androidcharts.view.LineChart;

public interface CustomCallBack {
	void success(Object data, int type, LineChart chart);

	void before(Object obj);

	void failer(Object data);

}
