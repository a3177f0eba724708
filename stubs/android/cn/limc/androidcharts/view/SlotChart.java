// Stand-in base for the chart library's column charts (sticks and candles), written for this
// project: it keeps how many columns the plot area is split into.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

public class SlotChart extends GridChart {
	protected int maxSticksNum;

	public SlotChart(Context context) {
		super(context);
	}

	public SlotChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** maxSticksNum, or dataSize when that is larger (or maxSticksNum is unset). */
	protected int slotCount(int dataSize) {
		return Math.max(maxSticksNum, dataSize);
	}

	public void setMaxSticksNum(int maxSticksNum) {
		this.maxSticksNum = maxSticksNum;
	}
}
