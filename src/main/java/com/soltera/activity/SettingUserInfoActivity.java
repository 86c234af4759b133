/*
 * Edits the user's mail and phone. Both fields are refilled from MyPreference's default user on
 * every resume. Commit sends AppCmd14 with false, mail and phone when both fields are filled and
 * the server is reachable, and a Delay2Run task posted on the handler tracks the request. The
 * handler disables commit when TASK_RUN arrives and enables it again on TASK_FINISH, or on
 * TASK_TIMEOUT with a timeout toast. A 0x15 reply cancels the task, and on success the saved user
 * list is rewritten and the screen closes.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Delay2Run;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.UserInfo;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd14;
import com.soltera.protocol.app.AppCmd15;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class SettingUserInfoActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {
	private String TAG = "SettingActivity";
	private Context mContext;
	private Button btnSettingInfoCommit, btnSettingInfoCancel;
	private EditText etSettingInfoMail, etSettingInfoPhone;
	private ObserverAppCmd observerAppCmd;
	private Delay2Run task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_userinfo);
		mContext = this;
		/* 将本Activity添加到应用程序管理器 */
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		setupViewListener();
		// The task is created last, but only the click and reply callbacks use it, and neither can
		// run before onCreate returns.
		task = new Delay2Run(1, 3000, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		// Refilling on every resume replaces anything typed before the screen was left. If there
		// is no default user, the fields keep their current text.
		ItemUserDropDown udd = MyPreference.getDefUser(mContext);
		if (udd != null) {
			etSettingInfoMail.setText(udd.getEmail());
			etSettingInfoPhone.setText(udd.getPhone());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending post of the task, so it does not run on the handler after the activity
		// is destroyed.
		handler.removeCallbacks(task);
		App.removeActivity(this);
	}

	private void setupViewListener() {
		etSettingInfoMail = (EditText) findViewById(R.id.etSettingInfoMail);
		etSettingInfoPhone = (EditText) findViewById(R.id.etSettingInfoPhone);
		btnSettingInfoCommit = (Button) findViewById(R.id.btnSettingInfoCommit);
		btnSettingInfoCancel = (Button) findViewById(R.id.btnSettingInfoCancel);

		btnSettingInfoCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mail = etSettingInfoMail.getText().toString().trim();
				String phone = etSettingInfoPhone.getText().toString().trim();
				// Both values are required after trimming. If either is empty, only a tip is
				// shown.
				if ((!"".equalsIgnoreCase(mail)) && (!"".equalsIgnoreCase(phone))) {
					boolean isreachable = Params.netServices.isServerReachable();
					if (!isreachable) {
						Utils.showTips(mContext, R.string.net_server_unreachable);
					} else {
						new AppCmd14().send(false, mail, phone);
						// Sends TASK_RUN so commit is disabled, resets the task's count to 1 and
						// posts the task to run on the handler.
						task.sendHandleMsg(handler, Delay2Run.TASK_RUN, R.string.opt_empty);
						task.setCnt(1);
						handler.post(task);
					}
				} else {
					Utils.showTips(mContext, R.string.settings_profile_tips_notempty);
				}
			}
		});

		btnSettingInfoCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.removeCallbacks(task);
				SettingUserInfoActivity.this.finish();
			}
		});
	}

	/**
	 * TASK_RUN disables commit while a request is outstanding, and TASK_TIMEOUT or TASK_FINISH
	 * re-enable it. TASK_SHOW_MSG toasts the resource id carried in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Delay2Run.TASK_SHOW_MSG: // show message
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			case Delay2Run.TASK_RUN: // request sent
				btnSettingInfoCommit.setEnabled(false);
				break;
			case Delay2Run.TASK_TIMEOUT: // timed out
				btnSettingInfoCommit.setEnabled(true);
				Utils.showToast(mContext, R.string.opt_timeout);
				break;
			case Delay2Run.TASK_FINISH: // reply received
				btnSettingInfoCommit.setEnabled(true);
				break;
			}
		}
	};

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == 0x15) {
			Lol.i(TAG, "Activity 收到AppCmd15!");
			// Removes any pending post of the task before queueing TASK_FINISH, so the task does
			// not run on the handler after this reply.
			handler.removeCallbacks(task);
			task.sendHandleMsg(handler, Delay2Run.TASK_FINISH, R.string.opt_empty);

			AppCmd15 appCmd15 = (AppCmd15) appProtocal;
			boolean result = appCmd15.getAppCmdJson15().isResult();
			if (result) {
				task.sendHandleMsg(handler, Delay2Run.TASK_SHOW_MSG, R.string.settings_tips_edit_profile_success);
				UserInfo uInfo = appCmd15.getAppCmdJson15().getInfo();
				// 获得保存的用户列表
				ArrayList<ItemUserDropDown> userList = getUserList();
				// With nothing stored the list is null, so an empty one is used instead, and
				// updateUserInfo then creates the first entry.
				if (userList == null) {
					userList = new ArrayList<ItemUserDropDown>();
				}
				updateUserInfo(userList, uInfo);
				MyPreference.getUserList(mContext);
				MyPreference.setUserList(mContext, getUlStr(userList));
				finish();
			} else {
				task.sendHandleMsg(handler, Delay2Run.TASK_SHOW_MSG, R.string.settings_tips_edit_profile_fail);
			}
		}

		// Any 0xFF reply shows the message that CvMapping maps from its code. The task keeps
		// running, so commit stays disabled until its timeout.
		if (cmdCode == 0xFF) {
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			task.sendHandleMsg(handler, Delay2Run.TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	ArrayList<ItemUserDropDown> getUserList() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		Type type = new TypeToken<ArrayList<ItemUserDropDown>>() {
		}.getType();
		// 获得保存的用户列表
		String jsonStr = MyPreference.getUserList(mContext);
		ArrayList<ItemUserDropDown> userList = gson.fromJson(jsonStr, type);
		return userList;
	}

	/**
	 * Uses the same Gson settings as getUserList, so the saved JSON reads back into the same
	 * fields.
	 */
	String getUlStr(ArrayList<ItemUserDropDown> list) {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		return gson.toJson(list);
	}

	/**
	 * For an empty list, adds one entry built from the reply, marked default and last. Its user is
	 * the part of the name before the first "%", so "u1%ab" gives "u1" and a name without "%" is
	 * kept whole. Otherwise every matching entry gets the new mail and phone.
	 */
	private void updateUserInfo(ArrayList<ItemUserDropDown> list, UserInfo ui) {
		if (list.isEmpty()) {
			ItemUserDropDown niu = new ItemUserDropDown();
			String[] sa = ui.getName().split("%");
			niu.setUser(sa[0]);
			niu.setUserid(ui.getUserid());
			niu.setEmail(ui.getEmail());
			niu.setPhone(ui.getPhone());
			niu.setDef(true);
			niu.setLast(true);
			niu.setOffset(ui.getOffset());
			list.add(niu);
			return;
		}
		Iterator<ItemUserDropDown> it = list.iterator();
		while (it.hasNext()) {
			ItemUserDropDown udd = it.next();
			// The flags are cleared on every entry before the match test. If no entry matches,
			// none is left default or last, and unlike the password screen this loop does not stop
			// at the first match.
			udd.setDef(false);
			udd.setLast(false);
			if (ui.getName().equals(udd.getUser() + App.oemNo)) {
				udd.setEmail(ui.getEmail());
				udd.setPhone(ui.getPhone());
				udd.setDef(true);
				udd.setLast(true);
			}
		}
	}

}
