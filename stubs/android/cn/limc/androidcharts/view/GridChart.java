// Stand-in for the chart library's common chart base, written for this project: it keeps the
// settings every chart shares (colours, margins, fonts, grid counts, display flags, value range)
// and offers the plain drawing helpers the charts use. Axis titles and grid lines are stored but
// not drawn.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.limc.androidcharts.entity.LineEntity;

import java.util.List;

public class GridChart extends View {
	protected int axisXColor = Color.LTGRAY;
	protected int axisYColor = Color.LTGRAY;
	protected int borderColor = Color.LTGRAY;
	protected int axisMarginTop;
	protected int axisMarginLeft;
	protected int axisMarginRight;
	protected int axisMarginBottom;
	protected List<String> axisXTitles;
	protected List<String> axisYTitles;
	protected int longitudeFontSize = 10;
	protected int longitudeFontColor = Color.GRAY;
	protected int latitudeFontColor = Color.GRAY;
	protected int longitudeColor = Color.GRAY;
	protected int latitudeColor = Color.GRAY;
	protected int longitudeNum = 3;
	protected int latitudeNum = 4;
	protected boolean displayAxisXTitle = true;
	protected boolean displayAxisYTitle = true;
	protected boolean displayLatitude = true;
	protected boolean displayLongitude = true;
	protected boolean displayBorder = true;
	protected boolean disp_10line;
	protected float maxValue;
	protected float minValue;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GridChart(Context context) {
		super(context);
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (displayBorder) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(borderColor);
			canvas.drawRect(plotLeft(), plotTop(), plotRight(), plotBottom(), paint);
		}
	}

	protected float plotLeft() {
		return axisMarginLeft;
	}

	protected float plotTop() {
		return axisMarginTop;
	}

	protected float plotRight() {
		return getWidth() - axisMarginRight;
	}

	protected float plotBottom() {
		return getHeight() - axisMarginBottom;
	}

	/** Maps a value between minValue and maxValue to a y inside the plot area. */
	protected float valueToY(double value) {
		if (maxValue == minValue) {
			return (plotTop() + plotBottom()) / 2;
		}
		double ratio = (value - minValue) / (maxValue - minValue);
		return (float) (plotBottom() - ratio * (plotBottom() - plotTop()));
	}

	/** Width of one of slots equal columns across the plot area. */
	protected float slotWidth(int slots) {
		return slots <= 0 ? 0 : (plotRight() - plotLeft()) / slots;
	}

	/** Centre x of column index when the plot area holds slots columns. */
	protected float slotX(int index, int slots) {
		return plotLeft() + slotWidth(slots) * (index + 0.5f);
	}

	/**
	 * Draws each line as a polyline in its own colour, point i at column i of slots. Null lines,
	 * null data and null values (which break the polyline) are skipped.
	 */
	protected void drawLines(Canvas canvas, List<LineEntity<Float>> lines, int slots) {
		if (lines == null) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		for (LineEntity<Float> line : lines) {
			if (line == null || line.getLineData() == null) {
				continue;
			}
			paint.setColor(line.getLineColor());
			List<Float> values = line.getLineData();
			Float prev = null;
			for (int i = 0; i < values.size() && i < slots; i++) {
				Float value = values.get(i);
				if (prev != null && value != null) {
					canvas.drawLine(slotX(i - 1, slots), valueToY(prev), slotX(i, slots),
							valueToY(value), paint);
				}
				prev = value;
			}
		}
	}

	public void setAxisXColor(int axisXColor) {
		this.axisXColor = axisXColor;
	}

	public void setAxisYColor(int axisYColor) {
		this.axisYColor = axisYColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setAxisMarginTop(int axisMarginTop) {
		this.axisMarginTop = axisMarginTop;
	}

	public void setAxisMarginLeft(int axisMarginLeft) {
		this.axisMarginLeft = axisMarginLeft;
	}

	public void setAxisMarginRight(int axisMarginRight) {
		this.axisMarginRight = axisMarginRight;
	}

	public void setAxisMarginBottom(int axisMarginBottom) {
		this.axisMarginBottom = axisMarginBottom;
	}

	public void setAxisXTitles(List<String> axisXTitles) {
		this.axisXTitles = axisXTitles;
	}

	public void setAxisYTitles(List<String> axisYTitles) {
		this.axisYTitles = axisYTitles;
	}

	public void setLongitudeFontSize(int longitudeFontSize) {
		this.longitudeFontSize = longitudeFontSize;
	}

	public void setLongitudeFontColor(int longitudeFontColor) {
		this.longitudeFontColor = longitudeFontColor;
	}

	public void setLatitudeFontColor(int latitudeFontColor) {
		this.latitudeFontColor = latitudeFontColor;
	}

	public void setLongitudeColor(int longitudeColor) {
		this.longitudeColor = longitudeColor;
	}

	public void setLatitudeColor(int latitudeColor) {
		this.latitudeColor = latitudeColor;
	}

	public void setLongitudeNum(int longitudeNum) {
		this.longitudeNum = longitudeNum;
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = latitudeNum;
	}

	public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
		this.displayAxisXTitle = displayAxisXTitle;
	}

	public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
		this.displayAxisYTitle = displayAxisYTitle;
	}

	public void setDisplayLatitude(boolean displayLatitude) {
		this.displayLatitude = displayLatitude;
	}

	public void setDisplayLongitude(boolean displayLongitude) {
		this.displayLongitude = displayLongitude;
	}

	public void setDisplayBorder(boolean displayBorder) {
		this.displayBorder = displayBorder;
	}

	public void setDisp_10line(boolean disp_10line) {
		this.disp_10line = disp_10line;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}
}
