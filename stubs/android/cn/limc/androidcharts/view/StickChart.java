// Stand-in for the chart library's stick (bar) chart, written for this project: it keeps the
// sticks it is handed and draws each plainly from its low to its high.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.StickEntity;

import java.util.List;

public class StickChart extends SlotChart {
	private List<StickEntity> stickData;
	protected int stickBorderColor = Color.WHITE;
	protected int stickFillColor = Color.RED;

	public StickChart(Context context) {
		super(context);
	}

	public StickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The base draws only the border here, while the library's grid chart also draws axes,
		// grid lines and axis titles before the sticks.
		super.onDraw(canvas);
		if (stickData == null) {
			return;
		}
		int slots = slotCount(stickData.size());
		float half = slotWidth(slots) * 0.4f;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < stickData.size(); i++) {
			StickEntity stick = stickData.get(i);
			if (stick == null) {
				continue;
			}
			paint.setColor(stick.hasColor() ? stick.getColor() : stickFillColor);
			float x = slotX(i, slots);
			float top = valueToY(Math.max(stick.getHigh(), stick.getLow()));
			float bottom = valueToY(Math.min(stick.getHigh(), stick.getLow()));
			canvas.drawRect(x - half, top, x + half, Math.max(bottom, top + 1), paint);
		}
	}

	public List<StickEntity> getStickData() {
		return stickData;
	}

	public void setStickData(List<StickEntity> stickData) {
		this.stickData = stickData;
	}

	public void setStickBorderColor(int stickBorderColor) {
		this.stickBorderColor = stickBorderColor;
	}

	public void setStickFillColor(int stickFillColor) {
		this.stickFillColor = stickFillColor;
	}
}
