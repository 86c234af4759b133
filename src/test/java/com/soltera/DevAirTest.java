/*
 * Opens the air detector's control screen and checks its two reading grids against the device data
 * held by cloud, then turns the device off. It then opens the history screen from a harmful
 * reading and checks the chart for the hour, week, and month-then-year ranges. cells renders each
 * grid cell through its adapter and joins the description and value. points reads a chart series
 * through GraphicalView's private dataset field. assertStandInReadings matches the hourly points
 * against the rows kept by the CloudControls part of cloud.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevT12HistoryActivity;
import com.soltera.devsactivity.DevT12SettingActivity;
import com.soltera.standin.CloudControls;
import com.soltera.standin.Run;

/** The air detector: its readings from the stand-in's devdata, power, and a reading's history chart per range. */
public class DevAirTest extends DevCtlRun {
	/**
	 * The same id is used to look up the cloud record, match the 5E request, and find the stored
	 * readings.
	 */
	static final String ID = "12100000000013";

	@Test
	public void readingsPowerAndTheHistoryChartOfARange() throws Exception {
		DevT12SettingActivity a = open("Air detector", DevT12SettingActivity.class);
		assertEquals("Temperature 24.0℃|Humidity 85.0%RH|Carbon dioxide 60.0PPm", cells(a, R.id.gvCommon));
		assertEquals("PM2.5 120.0PPm|Formaldehyde 12.0mg/m³|Carbon monoxide 3.0PPm", cells(a, R.id.gvHarmful));
		GridView harm = (GridView) a.findViewById(R.id.gvHarmful);
		// With a value of 120, the first harmful item carries the abnormal PM2.5 image and not the
		// normal one.
		assertEquals(R.drawable.img_t12_pm25_abnorm, ((com.soltera.objects.ItemType12) harm.getAdapter().getItem(0)).getImgId());

		a.findViewById(R.id.ivPower).performClick();
		assertTrue(Run.until(() -> image(a, R.id.ivPower) == R.drawable.ic_blue_power_off, 10000));
		// Only the prefix of devdata is checked; the readings after it are left alone.
		assertTrue(record(ID).get("devdata").getAsString().startsWith("0000010000"));

		a.findViewById(R.id.tvHarm).performClick();
		assertTrue(visible(a, R.id.gvHarmful) && !visible(a, R.id.gvCommon));
		harm.performItemClick(null, 0, 0);
		DevT12HistoryActivity h = next(DevT12HistoryActivity.class);
		// The hour grouping yields 24 points, and the chart is rebuilt when the answer arrives, so
		// the test polls until it reaches that length.
		assertTrue(Run.until(() -> points(h, 0).length == 24, 10000));
		assertTrue(sent("5E", "\"id\":\"" + ID + "\"", "\"group\":\"hour\""));
		// At least 23 of the 24 points must be real readings rather than gaps.
		assertStandInReadings(points(h, 0), 23);
		for (double t : points(h, 1)) {
			assertEquals(100.0, t, 0);
		}

		h.findViewById(R.id.tvWeek).performClick();
		assertTrue(Run.until(() -> points(h, 0).length == 7, 10000));
		assertTrue(sent("5E", "\"group\":\"day\""));
		assertEquals(7, points(h, 1).length);

		// month then year at once: the month's answer comes while the year tab is chosen and is dropped
		final int[] drawn = { 0 };
		((LinearLayout) h.findViewById(R.id.chart)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				drawn[0]++;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		h.findViewById(R.id.tvMonth).performClick();
		h.findViewById(R.id.tvYear).performClick();
		// The year range gives 13 points, which tells it apart from the 24 and 7 seen earlier.
		assertTrue(Run.until(() -> points(h, 0).length == 13, 10000));
		assertTrue(sent("5E", "\"group\":\"month\""));
		assertEquals(1, drawn[0]);
	}

	/** the name and value of each reading in a grid, as its cells show them */
	static String cells(Activity a, int grid) {
		GridView g = (GridView) a.findViewById(grid);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh cell each time, so the cell's
			// text comes straight from the item.
			LinearLayout cell = (LinearLayout) g.getAdapter().getView(i, null, g);
			sb.append(i == 0 ? "" : "|").append(((TextView) cell.findViewById(R.id.desc)).getText()).append(' ')
					.append(((TextView) cell.findViewById(R.id.value)).getText());
		}
		return sb.toString();
	}

	/** the y values of series s of the history screen's chart */
	static double[] points(Activity h, int s) throws Exception {
		GraphicalView v = (GraphicalView) ((LinearLayout) h.findViewById(R.id.chart)).getChildAt(0);
		// dataset is private in GraphicalView, so reflection is the only way in; this helper
		// depends on that field name.
		Field f = GraphicalView.class.getDeclaredField("dataset");
		f.setAccessible(true);
		XYSeries series = ((XYMultipleSeriesDataset) f.get(v)).getSeriesAt(s);
		double[] y = new double[series.getItemCount()];
		for (int i = 0; i < y.length; i++) {
			y[i] = series.getY(i);
		}
		return y;
	}

	/** at least min hourly points, each one of the stand-in's own PM2.5 readings (an hour holds one) */
	static void assertStandInReadings(double[] y, int min) {
		// Takes the first CloudControls among the parts of cloud; get() throws if there is none.
		CloudControls part = (CloudControls) cloud.parts.stream().filter(p -> p instanceof CloudControls).findFirst().get();
		List<double[]> stored = part.readings.get(ID);
		int n = 0;
		for (double v : y) {
			// Double.MAX_VALUE marks an hour with no reading; such points are skipped and do not
			// count toward min.
			if (v != Double.MAX_VALUE) {
				n++;
				// Each real point must equal column 6 of some stored row, within 0.01.
				assertTrue(String.valueOf(v), stored.stream().anyMatch(r -> Math.abs(r[6] - v) < 0.01));
			}
		}
		assertTrue(n >= min);
	}
}
