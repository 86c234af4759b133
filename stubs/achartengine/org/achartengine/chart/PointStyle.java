/*
 * Small stand-in for the AChartEngine library, written for this project with only the members
 * the app calls.
 */
package org.achartengine.chart;

/** The mark drawn at each data point of a series. */
public enum PointStyle {
	/** a filled dot */
	CIRCLE,
	/** a single pixel, sized by the line width */
	POINT
}
