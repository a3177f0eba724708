// Stand-in for the chart library's candlestick chart with moving-average lines, written for this
// project: a CandleStickChart that also keeps MA lines and draws each as a plain polyline, point i
// over candle i.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.LineEntity;

import java.util.List;

public class MACandleStickChart extends CandleStickChart {
	private List<LineEntity<Float>> lineData;

	public MACandleStickChart(Context context) {
		super(context);
	}

	public MACandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLines(canvas, lineData, candleSlots());
	}

	public List<LineEntity<Float>> getLineData() {
		return lineData;
	}

	public void setLineData(List<LineEntity<Float>> lineData) {
		this.lineData = lineData;
	}
}
