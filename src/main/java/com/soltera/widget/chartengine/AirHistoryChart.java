/*
 * Builds an AChartEngine smoothed line chart of one history series drawn against a flat threshold
 * line. execute unpacks labels and values from UIdata, makes a constant threshold series of the
 * same length as the labels, and sets the Y range from 0.9 × the lowest to 1.1 × the highest of
 * the data and threshold. It then places sparse X text labels by period type, styles both series
 * and returns the view. buildRenderer, setChartSettings and buildBarDataset are inherited from
 * AbstractChart.
 */
package com.soltera.widget.chartengine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.soltera.business.Lol;
import com.soltera.business.Utils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AirHistoryChart extends AbstractChart {
	private static final String TAG = "AirHistoryChart";
	public static final int XTYPE_DAY = 0;
	public static final int XTYPE_WEEK = 1;
	public static final int XTYPE_MONTH = 2;
	public static final int XTYPE_YEAR = 3;
	/**
	 * Starts from the threshold, so the top is never below it, and skips Double.MAX_VALUE entries.
	 * Data {30, 55} with threshold 50 gives 1.1 × 55 = 60.5; null data gives 1.1 × threshold.
	 */
	private double getMaxByData(double[] UIdatas, double standardData) {
    	double result = 1.1*standardData;
    	double max = standardData;
    	if (UIdatas != null) {
			for (int i = 0; i < UIdatas.length; i++) {
				if (UIdatas[i] > max && UIdatas[i] != Double.MAX_VALUE) {
					max = UIdatas[i];
				}
			}
			result = 1.1*max;
			
		}
    	return result;
    }
	/**
	 * Same scan for the lowest value with no filtering. Data {30, 55} with threshold 50 gives 0.9
	 * × 30 = 27.
	 */
	private double getMinByData(double[] UIdatas, double standardData) {
    	double result = 0.9*standardData;
    	double min = standardData;
    	if (UIdatas != null) {
			for (int i = 0; i < UIdatas.length; i++) {
				if (UIdatas[i] < min) {
					min = UIdatas[i];
				}
			}
			result = 0.9*min;
			
		}
    	return result;
    }

	/**
	 * Repeats the threshold size times so it plots as a horizontal line.
	 */
	private double[] getThreashoudData(double standardData, int size) {
		double result[] = new double[size];
		for (int i = 0; i < size; i++) {
			result[i] = standardData;
		}
		return result;
	}

	/**
	 * setXLabels(0) turns off the automatic numeric labels, so only the text labels added here
	 * show. Points sit at x = 1..n, hence i + 1. Unknown types leave labels as execute set them.
	 */
	private void setXTextLabel(XYMultipleSeriesRenderer renderer, int xType, String[] xdata) {
		switch (xType) {
		case XTYPE_DAY:
			renderer.setXLabels(0);
			// Every third index plus 23, which suits 24 hourly points.
			int [] x = new int[]{0,3,6,9,12,15,18,21,23};
			for (int i = 0; i < xdata.length; i++) {
				if(Utils.isInIntArray(i, x)) renderer.addXTextLabel(i + 1, xdata[i]);
			}
			break;
		case XTYPE_WEEK:
			renderer.setXLabels(0);
			for (int i = 0; i < xdata.length; i++) {
				renderer.addXTextLabel(i + 1, xdata[i]);
			}
			break;
		case XTYPE_MONTH:
			renderer.setXLabels(0);
			// Every fifth index plus the last; 31 entries are labelled at 0, 5, 10, 15, 20, 25 and
			// 30.
			int [] m = new int[]{0,5,10,15,20,25,xdata.length-1};
			for (int i = 0; i < xdata.length; i++) {
				if(Utils.isInIntArray(i, m)) renderer.addXTextLabel(i + 1, xdata[i]);
			}
			break;
		case XTYPE_YEAR:
			renderer.setXLabels(0);
			// Index 12 is labelled only when there are at least 13 entries.
			int [] y = new int[]{0,3,6,9,12};
			for (int i = 0; i < xdata.length; i++) {
				if(Utils.isInIntArray(i, y)) renderer.addXTextLabel(i + 1, xdata[i]);
			}
			break;
		default:
			break;
		}
	}
    /**
     * Unboxes each element; a null array gives null, and a null element throws
     * NullPointerException.
     */
    double[] getDoubleValue(Double[] dlist){
    	double [] res = null;
    	if(dlist != null){
    		res = new double[dlist.length];
    		for(int i = 0; i< dlist.length;i++){
    			res[i] = dlist[i];
    		}
    		
    	}
    	return res;
    }
	/**
	 * Builds the history line chart with a threshold line.
	 * 
	 * @return the chart view
	 */
	public GraphicalView execute(Context context,String xTitle, String yTitle, 
			String UIdataLegend, String standardLegend,
			ArrayList<Object[]> UIdata,double standardData, int XType) {
		// UIdata must hold a String[] of labels at index 0 and a Double[] of values at index 1, or
		// the casts throw ClassCastException.
		String [] xdata = (String[]) UIdata.get(0);
		Double [] Darray = (Double[]) UIdata.get(1);
		double [] UIdatas = this.getDoubleValue(Darray);
		Lol.w(TAG, "xlables is length: " + xdata.length + ", data is length: " +UIdatas.length);
		String[] titles = new String[] { UIdataLegend, standardLegend };
		List<double[]> values = new ArrayList<double[]>();

		values.add(UIdatas);
		// Sized by the label count, not the data count.
		double[] b = getThreashoudData(standardData, xdata.length);
		values.add(b);
		int[] colors = new int[] { Color.WHITE, Color.GREEN };
		PointStyle[] styles = new PointStyle[] {  PointStyle.CIRCLE,PointStyle.POINT};
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		// The int cast truncates: 60.5 becomes 60 and 27.0 stays 27.
		int maxlen = (int) getMaxByData(UIdatas,standardData);
		int minlen = (int) getMinByData(UIdatas,standardData);
		// An X range of 0.25 to n + 0.5 leaves a margin around the points at 1..n.
		setChartSettings(renderer, "", xTitle, yTitle, .25, 0.5 + xdata.length,
				minlen,maxlen, 
				Color.WHITE, Color.WHITE);
		// Kept only for types setXTextLabel does not handle; the known types reset it to 0.
		renderer.setXLabels(xdata.length);
		setXTextLabel(renderer, XType, xdata);
		renderer.setYLabels(8);
		renderer.setChartTitleTextSize(20);
		renderer.setTextTypeface("sans_serif", Typeface.BOLD);
		renderer.setLabelsTextSize(20);
		renderer.setAxisTitleTextSize(20);
		renderer.setLegendTextSize(20);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		renderer.setShowGridX(true);
		renderer.setShowLegend(true); // 代表的意义图例
		// Alpha 0 makes the margin area fully transparent.
		renderer.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {

			XYSeriesRenderer ser = (XYSeriesRenderer) renderer
					.getSeriesRendererAt(i);
			// The last series renderer is the threshold, added after the data, so it is drawn thin
			// and the data thick.
			if (i == length - 1) {
				ser.setLineWidth(0.5f);
			} else {
				ser.setLineWidth(5f);
			}
			ser.setDisplayChartValues(false);
			ser.setChartValuesTextSize(10);
		}

		// 0.3f sets how strongly the cubic line curves between points.
		GraphicalView mChartView = ChartFactory.getCubeLineChartView(context,
				buildBarDataset(titles, values), renderer, 0.3f);
		return mChartView;
	}
}
