// Stand-in for the chart library's MACD stick chart, written for this project: a StickChart whose
// sticks may lie below zero (e.g. high 0, low -0.5); each is drawn plainly from low to high.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

public class MAMinusStickChart extends StickChart {

	public MAMinusStickChart(Context context) {
		super(context);
	}

	public MAMinusStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
