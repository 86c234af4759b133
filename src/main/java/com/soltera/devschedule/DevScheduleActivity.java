/*
 * Provides the shared screen for creating or editing a device schedule task, and leaves the
 * device-specific section to subclasses through makeDevView4Type. onCreate reads the task from the
 * intent and converts a copy of its stored UTC time to local time, applying the default user's
 * offset. It uses that copy to fill the hour and minute wheels and the seven weekday checkboxes.
 * The wheels and checkboxes write into the shared fields curHours, curMinutes, initDaysStatus,
 * repeated and enabled, and tzLocaltoUTC gives subclasses the reverse conversion. While the
 * activity is resumed it observes app commands and turns their replies into toasts through a
 * handler.
 */
package com.soltera.devschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd19;
import com.soltera.protocol.app.AppCmd21;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.widget.datewheel.OnWheelChangedListener;
import com.soltera.widget.datewheel.OnWheelClickedListener;
import com.soltera.widget.datewheel.OnWheelScrollListener;
import com.soltera.widget.datewheel.WheelView;
import com.soltera.widget.datewheel.adptr.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class DevScheduleActivity extends Activity implements
		ObserverAppCmd.OnAppCmdRecieved {
	/**
	 * Log tag; protected so subclasses can replace it.
	 */
	protected String TAG = "ScheduleTaskUpdateActivity";

	protected Context mContext;

	private TextView tvTitle;
	protected Button buttonTimePickerSave;

	/**
	 * Both flags are set by the wheel listeners; timeScrolled is true between the start and end of
	 * a wheel scroll, which stops the change listener from updating the time mid-scroll.
	 */
	protected boolean timeChanged = false;
	protected boolean timeScrolled = false;
	/**
	 * Captured at construction; setupWheelView overwrites curHours and curMinutes before the
	 * wheels are shown, and the listeners then keep them equal to the wheel selection.
	 */
	protected Calendar c = Calendar.getInstance();
	protected int curHours = c.get(Calendar.HOUR_OF_DAY);
	protected int curMinutes = c.get(Calendar.MINUTE);
	/**
	 * One flag per weekday, indexed in the order of the weekdays_l string array; the day checkbox
	 * listeners write straight into it.
	 */
	protected boolean[] initDaysStatus = new boolean[7];
	/**
	 * Loop counter for setupDaysView kept as a field; each checkbox listener copies its value when
	 * the listener is created.
	 */
	protected int day;
	/**
	 * Stays null until a child activity returns RESULT_OK with a byte array extra named resArray.
	 */
	protected byte[] resArray = null;
	/**
	 * Defaults that setupDaysView replaces: a new task gets repeat off and enabled on, an edited
	 * task gets its own stored values.
	 */
	protected boolean repeated = true;
	protected boolean enabled = true;

	protected ItemScheduleTask schedTask;

	private static final int TASK_REFRESH_LIST = 1;
	private static final int TASK_SHOW_MSG = 2;

	private ObserverAppCmd observerAppCmd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schedule_task_update);
		mContext = this;
		App.addActivity(this);
		// The observer is only built here; it is registered in onResume and removed in onPause, so
		// commands reach handleAppCmd only while the screen is in front.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		Intent intent = getIntent();
		// The launching intent must carry a serializable ItemScheduleTask under the key task; it
		// is read without a null check.
		schedTask = (ItemScheduleTask) intent.getExtras().getSerializable(
				"task");

		// 初始化View
		Button buttonTimePickerBack = (Button) findViewById(R.id.buttonTimePickerBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		buttonTimePickerSave = (Button) findViewById(R.id.buttonTimePickerSave);
		final ScrollView svDevInfo =  (ScrollView) findViewById(R.id.svDevInfo);

		buttonTimePickerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置星期选择的对应数据
		setupDaysView(settingDays(schedTask.getSchedinfo()));
		// The days view and wheels use the local-time copy returned by settingDays, while the
		// subclass receives schedTask itself with its time unchanged.
		makeDevView4Type(svDevInfo, schedTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		// Refreshed on every resume so the title follows a time zone change made while the screen
		// was paused.
		dispTzOnTitle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	/**
	 * Returns the local-time copy that setupDaysView then reads for its day flags and repeat
	 * state; the wheels are filled here as a side effect.
	 */
	private ScheduleTask settingDays(ScheduleTask schedTask) {
		// Converts a clone rather than the task itself, so the task's hour and minute stay in UTC.
		schedTask = schedTask.clone();
		tzUTCtoLocal(schedTask);
		setupWheelView(schedTask);
		return schedTask;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lol.i(TAG, "onActivityResult");
		// Only RESULT_OK replaces resArray; any other result code, including a cancel, keeps the
		// previous value.
		switch (resultCode) {
		case RESULT_OK:
			resArray = data.getExtras().getByteArray("resArray");
			break;

		default:
			break;
		}
	}

	// 右移一位的相关日期状态
	private void daysPlus(boolean[] days) {
		Lol.i(TAG, "右移动之前" + days.toString());
		// Rotates the flags one place right in place, so the last day wraps to index 0; for
		// example, true only at index 6 becomes true only at index 0. Used when a conversion
		// crosses midnight forward.
		boolean bb = days[days.length - 1];
		for (int i = days.length - 1; i > 0; i--) {
			days[i] = days[i - 1];
		}
		days[0] = bb;
		Lol.i(TAG, "右移动后" + days.toString());
	}

	// 左移一位的相关日期状态
	private void daysMinus(boolean[] days) {
		Lol.i(TAG, "左移动之前" + days.toString());
		// Rotates one place left, the reverse of daysPlus: index 0 wraps to the last slot, for a
		// conversion that falls back past midnight.
		boolean bb = days[0];
		for (int i = 0; i < days.length - 1; i++) {
			days[i] = days[i + 1];
		}
		days[days.length - 1] = bb;
		Lol.i(TAG, "左移动之后" + days.toString());
	}

	/**
	 * 根据Schedule的utc时间计算成本地时间
	 * 
	 * @param schedTask
	 */
	private void tzUTCtoLocal(ScheduleTask schedTask) {
		// The zone offset is in minutes, daylight saving included, and is taken at the moment of
		// the call rather than at the task's time.
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz);
		int offset = tz.getOffset(cal.getTimeInMillis()) / 60000;
		int utc = schedTask.getHour() * 60 + schedTask.getMinute();
		ItemUserDropDown udd = MyPreference.getDefUser(mContext);
		int reg_offset = 0;
		// An offset of 1441 on the default user is replaced by zero; any other value is subtracted
		// here and added back in tzLocaltoUTC.
		if (udd.getOffset() != 1441) {
			reg_offset = udd.getOffset();
		}
		// Example: UTC 23:30 is 1410; at offset +480 that gives 1890, which wraps to 450, or
		// 07:30, and the days move one place right.
		int upo = utc + offset - reg_offset;
		// Results of 1440 or more wrap into the next day and shift the flags right; negative
		// results add 1440 and shift them left. Only one wrap is applied, so the sum must lie
		// between -1440 and 2879 to give a valid hour.
		if (upo >= 0) {
			if (upo < 1440) {
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
			} else {
				upo = upo - 1440;
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
				daysPlus(schedTask.getDay());
			}
		} else {
			if (upo >= 0) {
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
			} else {
				upo = upo + 1440;
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
				daysMinus(schedTask.getDay());
			}
		}
	}

	/**
	 * 根据本地时间计算成UTC时间
	 * 
	 * @param schedTask
	 */
	protected void tzLocaltoUTC(ScheduleTask schedTask) {
		// Inverse of tzUTCtoLocal: it subtracts the zone offset and adds the user offset, so with
		// unchanged offsets a round trip returns the same hour, minute and days.
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz);
		int offset = tz.getOffset(cal.getTimeInMillis()) / 60000;
		int local = schedTask.getHour() * 60 + schedTask.getMinute();
		ItemUserDropDown udd = MyPreference.getDefUser(mContext);
		int reg_offset = 0;
		if (udd.getOffset() != 1441) {
			reg_offset = udd.getOffset();
		}
		// Example: local 02:00 is 120; at offset +480 that gives -360, which wraps to 1080, or
		// 18:00, and the days move one place left.
		int upo = local - offset + reg_offset;
		if (upo < 1440) {
			if (upo >= 0) {
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
			} else {
				upo = upo + 1440;
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
				daysMinus(schedTask.getDay());
			}
		} else {
			if (upo < 1440) {
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
			} else {
				upo = upo - 1440;
				schedTask.setHour(upo / 60);
				schedTask.setMinute(upo % 60);
				daysPlus(schedTask.getDay());
			}
		}
	}

	/**
	 * 在标题显示当前时区
	 * 
	 */
	private void dispTzOnTitle() {
		TimeZone tz = TimeZone.getDefault();

		// Uses the zone's long standard-time name in the default locale, not an offset string.
		tvTitle.setText(tz.getDisplayName());
		Lol.e("Test", "tz.getDisplayName():" + tz.getDisplayName());
		Lol.e("Test", "tz.getID():" + tz.getID());
	}

	private String ZoneSuffix(long offsetInMillis) {
		// Example: 19800000 ms gives GMT+05:30; -12600000 ms gives hours -3 and minutes -30, made
		// positive by abs, so GMT-03:30.
		String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));

		return "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;
	}

	/**
	 * 设置时钟控件的默认信息
	 */
	private void setupWheelView(ScheduleTask schedTask) {
		// An empty id marks a new task, which starts at the device's current time; an existing
		// task starts at its converted local hour and minute.
		if (schedTask.getId().length() < 1) {
			// 新建任务
			Calendar c = Calendar.getInstance();
			curHours = c.get(Calendar.HOUR_OF_DAY);
			curMinutes = c.get(Calendar.MINUTE);
		} else {
			curHours = schedTask.getHour();
			curMinutes = schedTask.getMinute();
		}

		// 控件
		final WheelView hours = (WheelView) findViewById(R.id.hour);
		hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		hours.setCyclic(true);
		final WheelView mins = (WheelView) findViewById(R.id.mins);
		mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		mins.setCyclic(true);

		// set current time
		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);

		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");

		// wheel changed listener
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Change events are ignored during a scroll and onScrollingFinished reads the
				// final position instead, so curHours and curMinutes only follow settled
				// positions.
				if (!timeScrolled) {
					timeChanged = true;
					curHours = hours.getCurrentItem();
					curMinutes = mins.getCurrentItem();
					Lol.i(TAG, curHours + " : " + curMinutes);
					timeChanged = false;
				}
			}
		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		// wheel clicked listener
		OnWheelClickedListener click = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping an item scrolls that wheel to it with animation.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);

		// wheel scrolled listener
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;

				curHours = hours.getCurrentItem();
				curMinutes = mins.getCurrentItem();

				Lol.i(TAG, curHours + " : " + curMinutes);
				timeChanged = false;
			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

	}

	/**
	 * Adds an empty changing listener to the wheel
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label (unused)
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * Returns true when no flag is set, including for an empty array.
	 */
	private boolean isAllDayDisabled(boolean[] dayArray) {
		boolean result = true;
		for (int i = 0; i < dayArray.length; i++) {
			if (dayArray[i]) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * 设置日期View的选择状态
	 */
	private void setupDaysView(ScheduleTask schedTask) {
		ArrayList<CheckBox> checkBoxDaysList = new ArrayList<CheckBox>();
		final String[] daysArray = getResources().getStringArray(
				R.array.weekdays_l);
		final CheckBox checkBoxTimePickerIsRepeated = (CheckBox) findViewById(R.id.checkBoxTimePickerIsRepeated);
		final LinearLayout linearLayoutTimePickerDaysList = (LinearLayout) findViewById(R.id.linearLayoutTimePickerDaysList);
		// A new task starts with no days selected; an edited one takes the flags from the
		// converted copy.
		if (schedTask.getId().length() < 1) {
			// 新建任务
			initDaysStatus = new boolean[] { false, false, false, false, false,
					false, false };
		} else {
			initDaysStatus = schedTask.getDay();
		}
		// Keeps the repeated field equal to the checkbox, including changes made by code through
		// setChecked.
		checkBoxTimePickerIsRepeated
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						if (checkBoxTimePickerIsRepeated.isChecked()) {
							repeated = true;
						} else {
							repeated = false;
						}
					}
				});

		// Builds seven checkboxes with a divider between each pair, six dividers in all, and binds
		// each checkbox to one slot of initDaysStatus.
		for (day = 0; day < 7; day++) {
			final CheckBox cb = (CheckBox) (LayoutInflater.from(this).inflate(
					R.layout.layout_schedule_days_checkbox, null));
			TextView tv = (TextView) (LayoutInflater.from(this).inflate(
					R.layout.layout_schedule_days_divider, null));
			Resources resource = (Resources) getBaseContext().getResources();
			final ColorStateList cslGreen = (ColorStateList) resource
					.getColorStateList(R.color.colorWeekDayGreen);
			final ColorStateList cslBlack = (ColorStateList) resource
					.getColorStateList(R.color.colorWeekDayBlack);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Copies the loop index when the listener is created; reading the day field later
				// would give 7, the value it holds after the loop ends.
				int tag = day;

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (cb.isChecked()) {
						// Checked before the flag is set, so it detects the first day being
						// selected and re-enables the repeat checkbox.
						if (isAllDayDisabled(initDaysStatus)) {
							checkBoxTimePickerIsRepeated.setEnabled(true);
						}
						cb.setTextColor(cslGreen);
						initDaysStatus[tag] = true;
					} else {
						cb.setTextColor(cslBlack);
						initDaysStatus[tag] = false;
						// Checked after clearing the flag, so unselecting the last day turns
						// repeat off and disables its checkbox.
						if (isAllDayDisabled(initDaysStatus)) {
							repeated = false;
							checkBoxTimePickerIsRepeated.setChecked(false);
							checkBoxTimePickerIsRepeated.setEnabled(false);
						}
					}
				}
			});
			cb.setText(daysArray[day]);
			// The initial state follows the listener's rules: with no day selected, repeat is
			// unchecked and disabled.
			if (initDaysStatus[day]) {
				if (isAllDayDisabled(initDaysStatus)) {
					checkBoxTimePickerIsRepeated.setEnabled(true);
				}
				cb.setChecked(true);
				cb.setTextColor(cslGreen);
			} else {
				cb.setChecked(false);
				cb.setTextColor(cslBlack);
				if (isAllDayDisabled(initDaysStatus)) {
					repeated = false;
					checkBoxTimePickerIsRepeated.setChecked(false);
					checkBoxTimePickerIsRepeated.setEnabled(false);
				}
			}
			linearLayoutTimePickerDaysList.addView(cb);
			if (day != 6) {
				linearLayoutTimePickerDaysList.addView(tv);
			}
			checkBoxDaysList.add(cb);
		}
		// Applied after the loop, so it overrides any repeated value set there; an edited task
		// uses its stored flag even when no day is selected.
		if (schedTask.getId().length() < 1) {
			// 新建任务
			repeated = false;
			checkBoxTimePickerIsRepeated.setChecked(repeated);
		} else {
			// 编辑任务
			repeated = schedTask.isRepeated();
			checkBoxTimePickerIsRepeated.setChecked(repeated);
		}

		if (schedTask.getId().length() < 1) {
			// 新建任务
			enabled = true;
		} else {
			// 编辑任务
			enabled = schedTask.isEnabled();
		}
	}

	/**
	 * Subclasses fill svDevInfo with the controls for the task's device type; it is called at the
	 * end of onCreate, after the wheels and day checkboxes are set up.
	 */
	protected abstract void makeDevView4Type(final ScrollView svDevInfo, ItemScheduleTask schedTask);

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		// Codes 0x19 and 0x21 carry a boolean result shown with the add or edit tips, 0xFF carries
		// a code that CvMapping maps to a string resource; other codes are ignored.
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == 0x19) {
			Lol.i(TAG, "Activity 收到AppCmd19!");
			boolean result = ((AppCmd19) appProtocal).getAppCmdJson19()
					.isResult();
			if (result) {
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.schedule_update_tips_add_success);
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.schedule_update_tips_add_fail);
			}
		}
		if (cmdCode == 0x21) {
			Lol.i(TAG, "Activity 收到AppCmd21!");
			boolean result = ((AppCmd21) appProtocal).getAppCmdJson21()
					.isResult();
			if (result) {
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.schedule_update_tips_edit_success);
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.schedule_update_tips_edit_fail);
			}
		}
		if (cmdCode == 0xFF) {
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	/**
	 * The resource id travels boxed in msg.obj, and the handler unboxes it to show the toast.
	 */
	private void sendHandleMsg(Handler h, int what, int amsg) {
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}

	/**
	 * Created when the activity is constructed, so toasts run on the looper of that thread,
	 * whatever thread calls handleAppCmd.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK_SHOW_MSG:
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
