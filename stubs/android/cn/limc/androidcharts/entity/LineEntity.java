// Stand-in for the chart library's line entity, written for this project: it keeps the title,
// colour and values of one line so a chart can draw it plainly.
package cn.limc.androidcharts.entity;

import java.util.List;

public class LineEntity<T> {
	private String title;
	private int lineColor;
	private List<T> lineData;

	public LineEntity() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public List<T> getLineData() {
		return lineData;
	}

	public void setLineData(List<T> lineData) {
		this.lineData = lineData;
	}
}
