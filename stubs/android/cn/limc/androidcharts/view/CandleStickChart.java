// Stand-in for the chart library's candlestick chart, written for this project: it keeps the OHLC
// bars it is handed and draws each plainly as a body from open to close and a wick from low to
// high, red when close >= open and green otherwise.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.OHLCEntity;

import java.util.List;

public class CandleStickChart extends SlotChart {
	private List<OHLCEntity> ohlcData;

	public CandleStickChart(Context context) {
		super(context);
	}

	public CandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Number of columns the candles (and anything aligned with them) are spread over. */
	protected int candleSlots() {
		return slotCount(ohlcData == null ? 0 : ohlcData.size());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ohlcData == null) {
			return;
		}
		int slots = candleSlots();
		float half = slotWidth(slots) * 0.4f;
		paint.setStrokeWidth(1);
		for (int i = 0; i < ohlcData.size(); i++) {
			OHLCEntity bar = ohlcData.get(i);
			if (bar == null) {
				continue;
			}
			paint.setColor(bar.getClose() >= bar.getOpen() ? Color.RED : Color.GREEN);
			float x = slotX(i, slots);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(x, valueToY(bar.getHigh()), x, valueToY(bar.getLow()), paint);
			float top = valueToY(Math.max(bar.getOpen(), bar.getClose()));
			float bottom = valueToY(Math.min(bar.getOpen(), bar.getClose()));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x - half, top, x + half, Math.max(bottom, top + 1), paint);
		}
	}

	public List<OHLCEntity> getOHLCData() {
		return ohlcData;
	}

	public void setOHLCData(List<OHLCEntity> ohlcData) {
		this.ohlcData = ohlcData;
	}
}
