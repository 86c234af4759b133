/*
 * Small stand-in for the AChartEngine library, written for this project with only the members
 * the app calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws a line chart: title, axes, labels, grid, the series as cubic curves with their point
 * marks, and the legend. A y of Double.MAX_VALUE is a missing point and breaks the line.
 */
public class GraphicalView extends View {
	private static final double NULL_VALUE = Double.MAX_VALUE;
	private static final float GAP = 8f;
	private static final float POINT_RADIUS = 6f;
	private static final float LEGEND_LINE = 30f;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final float smoothness;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// plot area and axis ranges, worked out in onDraw
	private float left, top, right, bottom;
	private double xMin, xMax, yMin, yMax;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.smoothness = smoothness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		int w = getWidth();
		int h = getHeight();
		paint.setTypeface(Typeface.create(r.getTextTypefaceName(), r.getTextTypefaceStyle()));
		xMin = r.getXAxisMin();
		xMax = r.getXAxisMax();
		yMin = r.getYAxisMin();
		yMax = r.getYAxisMax();
		// an empty chart has the same min and max; give it a unit range to draw on
		if (yMax == yMin) {
			yMax = yMin + 1;
		}
		double[] yLabels = labels(yMin, yMax, r.getYLabels());

		// margins: y title and y labels on the left, x labels, x title and legend below
		float labelSize = r.getLabelsTextSize();
		paint.setTextSize(labelSize);
		float yLabelWidth = 0;
		for (double v : yLabels) {
			yLabelWidth = Math.max(yLabelWidth, paint.measureText(format(v)));
		}
		left = GAP + (isEmpty(r.getYTitle()) ? 0 : r.getAxisTitleTextSize() + GAP) + yLabelWidth + GAP;
		top = GAP + (isEmpty(r.getChartTitle()) ? 0 : r.getChartTitleTextSize() + GAP) + labelSize / 2;
		right = w - GAP - labelSize;
		bottom = h - GAP - labelSize - GAP
				- (isEmpty(r.getXTitle()) ? 0 : r.getAxisTitleTextSize() + GAP)
				- (r.isShowLegend() ? r.getLegendTextSize() + GAP : 0);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getMarginsColor());
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, bottom, w, h, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, w, bottom, paint);

		// titles
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (!isEmpty(r.getChartTitle())) {
			paint.setTextSize(r.getChartTitleTextSize());
			canvas.drawText(r.getChartTitle(), w / 2f, GAP + r.getChartTitleTextSize(), paint);
		}
		paint.setTextSize(r.getAxisTitleTextSize());
		if (!isEmpty(r.getXTitle())) {
			canvas.drawText(r.getXTitle(), (left + right) / 2,
					bottom + GAP + labelSize + GAP + r.getAxisTitleTextSize(), paint);
		}
		if (!isEmpty(r.getYTitle())) {
			float tx = GAP + r.getAxisTitleTextSize();
			float ty = (top + bottom) / 2;
			canvas.save();
			canvas.rotate(-90, tx, ty);
			canvas.drawText(r.getYTitle(), tx, ty, paint);
			canvas.restore();
		}

		// y labels on the left, x labels (numeric, then text) below
		paint.setTextSize(labelSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (double v : yLabels) {
			canvas.drawText(format(v), left - GAP, toY(v) + labelSize / 3, paint);
		}
		for (double v : labels(xMin, xMax, r.getXLabels())) {
			drawXLabel(canvas, v, format(v));
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			drawXLabel(canvas, e.getKey(), e.getValue());
		}

		// axes
		paint.setColor(r.getAxesColor());
		paint.setStrokeWidth(1f);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		// series, kept inside the plot area
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			drawSeries(canvas, dataset.getSeriesAt(i), r.getSeriesRendererAt(i));
		}
		canvas.restore();

		if (r.isShowLegend()) {
			drawLegend(canvas, h - GAP - r.getLegendTextSize() / 2);
		}
	}

	/** A label under the x axis at x, with a grid line up to the top if asked for. */
	private void drawXLabel(Canvas canvas, double x, String text) {
		float sx = toX(x);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, sx, bottom + GAP + renderer.getLabelsTextSize(), paint);
		if (renderer.isShowGridX()) {
			// the axes colour at a quarter of its alpha
			paint.setColor((renderer.getAxesColor() >>> 2 & 0xFF000000) | (renderer.getAxesColor() & 0xFFFFFF));
			paint.setStrokeWidth(1f);
			canvas.drawLine(sx, top, sx, bottom, paint);
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr) {
		int n = series.getItemCount();
		float[] xs = new float[n];
		float[] ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = toX(series.getX(i));
			ys[i] = toY(series.getY(i));
		}
		// one curve per run of present points
		Path path = new Path();
		int start = 0;
		while (start < n) {
			while (start < n && series.getY(start) == NULL_VALUE) {
				start++;
			}
			int end = start;
			while (end < n && series.getY(end) != NULL_VALUE) {
				end++;
			}
			addCurve(path, xs, ys, start, end);
			start = end;
		}
		paint.setColor(sr.getColor());
		paint.setStrokeWidth(sr.getLineWidth());
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(sr.getChartValuesTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < n; i++) {
			if (series.getY(i) == NULL_VALUE) {
				continue;
			}
			drawPoint(canvas, sr.getPointStyle(), xs[i], ys[i]);
			if (sr.isDisplayChartValues()) {
				canvas.drawText(format(series.getY(i)), xs[i], ys[i] - GAP, paint);
			}
		}
	}

	/**
	 * Points from..to-1 as cubic curves. Each control point leans along the line through the
	 * neighbours, by smoothness / 2 of their distance.
	 */
	private void addCurve(Path path, float[] xs, float[] ys, int from, int to) {
		if (from >= to) {
			return;
		}
		float k = smoothness / 2;
		path.moveTo(xs[from], ys[from]);
		for (int i = from; i + 1 < to; i++) {
			int prev = Math.max(i - 1, from);
			int next = Math.min(i + 2, to - 1);
			path.cubicTo(xs[i] + (xs[i + 1] - xs[prev]) * k, ys[i] + (ys[i + 1] - ys[prev]) * k,
					xs[i + 1] - (xs[next] - xs[i]) * k, ys[i + 1] - (ys[next] - ys[i]) * k,
					xs[i + 1], ys[i + 1]);
		}
	}

	/** The point mark, in the paint's colour and width. */
	private void drawPoint(Canvas canvas, PointStyle style, float x, float y) {
		if (style == PointStyle.CIRCLE) {
			canvas.drawCircle(x, y, POINT_RADIUS, paint);
		} else {
			canvas.drawPoint(x, y, paint);
		}
	}

	/** One entry per series, left to right: a line sample with its mark, then the title. */
	private void drawLegend(Canvas canvas, float y) {
		float textSize = renderer.getLegendTextSize();
		float x = left;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeriesRenderer sr = renderer.getSeriesRendererAt(i);
			String title = dataset.getSeriesAt(i).getTitle();
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			canvas.drawLine(x, y, x + LEGEND_LINE, y, paint);
			drawPoint(canvas, sr.getPointStyle(), x + LEGEND_LINE / 2, y);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(title, x + LEGEND_LINE + GAP, y + textSize / 3, paint);
			x += LEGEND_LINE + GAP + paint.measureText(title) + 3 * GAP;
		}
	}

	private float toX(double x) {
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	private float toY(double y) {
		return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
	}

	/**
	 * Round label values between min and max, about count of them, stepping by 1, 2 or 5 times
	 * a power of ten. A count of 0 gives none.
	 */
	private static double[] labels(double min, double max, int count) {
		if (count <= 0) {
			return new double[0];
		}
		double raw = (max - min) / count;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / mag;
		double step = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * mag;
		long first = (long) Math.ceil(min / step - 1e-9);
		long last = (long) Math.floor(max / step + 1e-9);
		double[] res = new double[(int) Math.max(0, last - first + 1)];
		for (int i = 0; i < res.length; i++) {
			res[i] = (first + i) * step;
		}
		return res;
	}

	/** Whole numbers without decimals, others to two places. */
	private static String format(double v) {
		if (v == Math.rint(v)) {
			return String.valueOf((long) v);
		}
		return String.valueOf(Math.round(v * 100) / 100.0);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
