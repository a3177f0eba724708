// Stand-in for the chart library's line chart, written for this project: it keeps the lines it
// is handed and draws each as a plain polyline between minValue and maxValue.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.LineEntity;

import java.util.List;

public class LineChart extends GridChart {
	private List<LineEntity<Float>> lineData;
	private int maxPointNum;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lineData == null) {
			return;
		}
		// Points are spread over maxPointNum columns, or over the longest line when that is
		// longer (or maxPointNum is unset), so no value falls off the right edge.
		int slots = maxPointNum;
		for (LineEntity<Float> line : lineData) {
			if (line != null && line.getLineData() != null) {
				slots = Math.max(slots, line.getLineData().size());
			}
		}
		drawLines(canvas, lineData, slots);
	}

	public List<LineEntity<Float>> getLineData() {
		return lineData;
	}

	public void setLineData(List<LineEntity<Float>> lineData) {
		this.lineData = lineData;
	}

	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}
}
