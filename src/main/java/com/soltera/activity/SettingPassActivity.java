/*
 * Changes the user's password. On commit, the new password must be non-empty and the server
 * reachable, and then AppCmd14 is sent with the old and new password. Replies come through an
 * ObserverAppCmd that is subscribed to Params.observableAppCmd only between onResume and onPause.
 * A successful 0x15 reply stores the new password on the matching saved user, makes that user
 * default and last, and closes the screen. An 0xFF reply shows the message that CvMapping maps
 * from its code. All toasts go through the handler field.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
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

public class SettingPassActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {
	private String TAG = "SettingPassActivity";
	private Context mContext;
	private static final int TASK_SHOW_MSG = 1;
	private Button btnSettingPassCommit, btnSettingPassCancel;
	private EditText etSettingPassOpass, etSettingPassNpass;
	private CheckBox checkBoxSettingPassShowPass;
	private ObserverAppCmd observerAppCmd;
	/**
	 * These are fields because handleAppCmd runs later and saves the npass from the last commit
	 * into the user list.
	 */
	private String opass = "", npass = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_pass);
		mContext = this;
		/* 将本Activity添加到应用程序管理器 */
		App.addActivity(this);
		// The observer is created once but subscribed only in onResume, so replies that arrive
		// while the screen is paused never reach handleAppCmd.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		setupViewListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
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

	private void setupViewListener() {
		etSettingPassOpass = (EditText) findViewById(R.id.etSettingPassOpass);
		etSettingPassNpass = (EditText) findViewById(R.id.etSettingPassNpass);
		checkBoxSettingPassShowPass = (CheckBox) findViewById(R.id.checkBoxSettingPassShowPass);
		btnSettingPassCommit = (Button) findViewById(R.id.btnSettingPassCommit);
		btnSettingPassCancel = (Button) findViewById(R.id.btnSettingPassCancel);

		// Both fields switch together between visible and masked text, following the box's current
		// state.
		checkBoxSettingPassShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkBoxSettingPassShowPass.isChecked()) {
					etSettingPassOpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etSettingPassNpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					etSettingPassOpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etSettingPassNpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		btnSettingPassCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both values are trimmed, but only the new password is checked, so an empty old
				// password is still sent.
				opass = etSettingPassOpass.getText().toString().trim();
				npass = etSettingPassNpass.getText().toString().trim();
				if ("".equalsIgnoreCase(npass)) {// 新密码不能为空
					Utils.showTips(mContext, R.string.settings_pass_tips_pass_notempty);
				} else {
					boolean isreachable = Params.netServices.isServerReachable();
					if (!isreachable) {
						Utils.showTips(mContext, R.string.net_server_unreachable);
					} else {
						// The true flag selects the password form of AppCmd14.
						// SettingUserInfoActivity sends false with mail and phone instead.
						new AppCmd14().send(true, opass, npass);
					}
				}
			}
		});

		btnSettingPassCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingPassActivity.this.finish();
			}
		});
	}

	/**
	 * The handler is created while the activity is being constructed, so its messages run on that
	 * thread's looper. sendHandleMsg routes toasts through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK_SHOW_MSG:
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			}
		}
	};

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == 0x15) {
			Lol.i(TAG, "Activity 收到AppCmd15!");
			AppCmd15 appCmd15 = (AppCmd15) appProtocal;
			boolean result = appCmd15.getAppCmdJson15().isResult();
			UserInfo uInfo = appCmd15.getAppCmdJson15().getInfo();
			if (result) {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.settings_tips_edit_profile_success);
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
				Type type = new TypeToken<ArrayList<ItemUserDropDown>>() {
				}.getType();
				// 获得保存的用户列表
				String jsonStr = MyPreference.getUserList(mContext);
				ArrayList<ItemUserDropDown> userList = gson.fromJson(jsonStr, type);
				/* 将新密码保存到列表中 */
				Iterator<ItemUserDropDown> it = userList.iterator();
				while (it.hasNext()) {
					ItemUserDropDown udd = it.next();

					// An entry matches when its user plus App.oemNo equals the returned name. For
					// example, user "u1" with oemNo "ab" matches the name "u1ab". Only the first
					// match gets the new password and the default and last flags. Other entries
					// keep their flags.
					if (uInfo.getName().equals(udd.getUser() + App.oemNo)) {
						udd.setPass(npass);
						udd.setDef(true);
						udd.setLast(true);
						break;
					}
				}
				String ul = gson.toJson(userList);
				MyPreference.setUserList(mContext, ul);
				finish();
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.settings_tips_edit_profile_fail);
			}
		}

		// Any 0xFF reply shows its mapped message, whatever request it answers.
		if (cmdCode == 0xFF) {
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	/**
	 * The string resource id travels in msg.obj as a boxed Integer, which handleMessage casts back
	 * before showing the toast.
	 */
	private void sendHandleMsg(Handler h, int what, int amsg) {
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}
}
