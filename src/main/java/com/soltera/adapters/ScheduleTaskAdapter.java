/*
 * Lists the scheduled tasks of a device. Each row shows the time, repeat mode, the power state of
 * each way, the selected weekdays and an enable checkbox. getView works on the clone returned by
 * getSchedinfo().clone(). tzUTCtoLocal shifts that clone's hour, minute and day flags from UTC by
 * the device's current offset minus the default user's registered offset, which MyPreference
 * supplies. Row, checkbox and delete taps reach OnWidgetItemClicked with the row position. Every
 * row is built from a new LinearLayout, so nothing is reused between positions.
 */
package com.soltera.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.business.MyPreference;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.ScheduleTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ScheduleTaskAdapter extends ArrayAdapter<ItemScheduleTask> {
	private Context context;
	private ArrayList<ItemScheduleTask> taskList;
	private LayoutInflater vi;
	private OnWidgetItemClicked listener;

	public ScheduleTaskAdapter(Context context,
			ArrayList<ItemScheduleTask> objects) {
		super(context, 0, objects);
		this.context = context;
		taskList = objects;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListener(OnWidgetItemClicked listener) {
		this.listener = listener;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		LinearLayout v = new LinearLayout(context);

		ItemScheduleTask item = taskList.get(pos);
		if (item != null) {
			v = new LinearLayout(getContext());
			vi.inflate(R.layout.item_time_picker, v, true);

			// The time shift below acts on this clone, not on the object held by the item.
			ScheduleTask task = item.getSchedinfo().clone();
			tzUTCtoLocal(task);

			Devices dev24G = item.getCtrlinfo();

			TextView time = (TextView) v
					.findViewById(R.id.list_item_time_picker_time);
			LinearLayout sockets = (LinearLayout) v
					.findViewById(R.id.list_item_time_picker_sockets);
			ImageView mode = (ImageView) v
					.findViewById(R.id.list_item_time_picker_mode);
			LinearLayout days = (LinearLayout) v
					.findViewById(R.id.list_item_time_picker_days);
			ImageView delete = (ImageView) v
					.findViewById(R.id.list_item_time_picker_delete);
			CheckBox enable = (CheckBox) v
					.findViewById(R.id.list_item_time_picker_enable);

			// ----------set time ----------
			if (time != null) {
				// Hour and minute are joined as plain numbers, so hour 7 and minute 5 show as
				// "7:5".
				time.setText(task.getHour() + ":" + task.getMinute());
			}

			// ----------set mode ----------
			if (mode != null) {
				if (task.isRepeated()) {
					mode.setImageResource(R.drawable.mode_circl_forever);
				} else {
					mode.setImageResource(R.drawable.mode_circl_one);
				}
			}
			// ---------- set sockets ----------
			if (sockets != null) {
				Resources resource = context.getResources();
				ColorStateList cslGreen = resource
						.getColorStateList(R.color.colorWeekDayGreen);
				ColorStateList cslBlack = resource
						.getColorStateList(R.color.colorWeekDayBlack);
				ColorStateList cslRed = resource
						.getColorStateList(R.color.colorWeekDayRed);

				TextView tv = (TextView) LayoutInflater.from(context).inflate(
						R.layout.layout_schedule_title_initem, null);
				tv.setBackgroundColor(Color.argb(0, 0, 0, 0));
				// The label says multiple ways when the device has more than one way.
				if (dev24G.getWays() > 1) {
					tv.setText(R.string.schedule_adapter_tv_multiple_way);
				} else {
					tv.setText(R.string.schedule_adapter_tv_single_way);
				}
				tv.setTextColor(cslBlack);
				sockets.addView(tv);
				// One label is added per way, and it needs at least getWays() entries in
				// getPower(). Ways are zero-based, so way 0 shows "1 ". The label is green when
				// that way is on and red when it is off.
				for (int i = 0; i < dev24G.getWays(); i++) {
					TextView tvt = (TextView) LayoutInflater.from(context)
							.inflate(R.layout.layout_schedule_title_initem,
									null);
					tvt.setBackgroundColor(Color.argb(0, 0, 0, 0));
					int wayNo = dev24G.getPower()[i].getWay() + 1;
					tvt.setText(String.valueOf(wayNo) + " ");
					if (dev24G.getPower()[i].isOn()) {
						tvt.setTextColor(cslGreen);
					} else {
						tvt.setTextColor(cslRed);
					}
					sockets.addView(tvt);
				}
			}
			// ---------- set days ----------
			if (days != null) {
				Resources resource = context.getResources();
				String[] daysArray = resource.getStringArray(R.array.weekdays);
				ColorStateList cslGreen = resource
						.getColorStateList(R.color.colorWeekDayGreen);
				ColorStateList cslBlack = resource
						.getColorStateList(R.color.colorWeekDayBlack);
				// Index i of the weekdays string array is paired with day flag i, so both must
				// hold at least seven entries. Selected days are green and the rest black.
				for (int i = 0; i < 7; i++) {
					TextView tv = (TextView) LayoutInflater.from(context)
							.inflate(R.layout.layout_schedule_days_initem,
									null);
					tv.setBackgroundColor(Color.argb(0, 0, 0, 0));
					tv.setText(daysArray[i] + " ");
					if (task.getDay()[i]) {
						tv.setTextColor(cslGreen);
					} else {
						tv.setTextColor(cslBlack);
					}
					days.addView(tv);
				}
			}
			// ---------- set others ----------
			if (task.isEnabled()) {
				enable.setChecked(true);
			} else {
				enable.setChecked(false);
			}

			// ---------- set buttons listener ----------
			if (delete != null && enable != null) {
				CompoundButton.OnCheckedChangeListener mCheckedChange = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (listener != null)
							listener.onCheckedChange(buttonView, isChecked, pos);
					}
				};
				enable.setOnCheckedChangeListener(mCheckedChange);

				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onDeleteClicked(v, pos);
					}
				});
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClicked(v, pos);
					}
				}
			});
		}
		return v;
	}

	/**
	 * Rotates the day flags right by one in place, for a time that moved into the next day. For
	 * example, [Mon set, rest clear] becomes [Tue set, rest clear], and the last flag wraps to
	 * index 0. Needs a non-empty array.
	 */
	private void daysPlus(boolean[] days) {
		boolean bb = days[days.length - 1];
		for (int i = days.length - 1; i > 0; i--) {
			days[i] = days[i - 1];
		}
		days[0] = bb;
	}

	/**
	 * Rotates the day flags left by one in place, for a time that moved into the previous day. The
	 * first flag wraps to the last index.
	 */
	private void daysMinus(boolean[] days) {
		boolean bb = days[0];
		for (int i = 0; i < days.length - 1; i++) {
			days[i] = days[i + 1];
		}
		days[days.length - 1] = bb;
	}

	private void tzUTCtoLocal(ScheduleTask schedTask) {
		final TimeZone tz = TimeZone.getDefault();
		final Calendar cal = Calendar.getInstance(tz);
		// getOffset gives milliseconds for the current instant, including daylight saving.
		// Dividing by 60000 gives minutes, e.g. 28800000 becomes 480.
		final int offset = tz.getOffset(cal.getTimeInMillis()) / (1000 * 60);
		final int utc = schedTask.getHour() * 60 + schedTask.getMinute();
		ItemUserDropDown udd = MyPreference.getDefUser(context);
		// 1441 marks a user without a registered offset
		final int reg_offset = udd.getOffset() != 1441 ? udd
				.getOffset() : 0;
		// Minutes since midnight after the shift. For example, 10:00 UTC is 600; with offset 480
		// and a registered offset of 60 it becomes 1020, shown as 17:00 with the days unchanged.
		final int upo = utc + offset - reg_offset;

		// Example: 23:30 UTC is 1410, plus 480 gives 1890, which becomes 450 (7:30) with the days
		// moved forward. Example: 02:00 UTC at -300 gives -180, which becomes 1260 (21:00) with
		// the days moved back.
		if (upo >= 0) {
			if (upo < 1440) {
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
			} else {
				int upo_n_1 = upo - 1440;
				schedTask.setHour(upo_n_1 / 60);
				schedTask.setMinute(upo_n_1 % 60);
				daysPlus(schedTask.getDay());
			}
		} else {
			if (upo >= 0) {
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
			} else {
				int upo_n_1 = upo + 1440;
				schedTask.setHour(upo_n_1 / 60);
				schedTask.setMinute(upo_n_1 % 60);
				daysMinus(schedTask.getDay());
			}
		}
	}

	/**
	 * Callbacks receive the tapped view and the row position captured when the row was bound.
	 */
	public interface OnWidgetItemClicked {
		public void onItemClicked(View v, int pos);

		public void onCheckedChange(CompoundButton buttonView,
				boolean isChecked, int pos);

		public void onDeleteClicked(View v, int pos);
	}
}
