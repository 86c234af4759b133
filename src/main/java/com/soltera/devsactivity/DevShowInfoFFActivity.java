/*
 * Shows and edits the name, place, serial and password of one device chosen by devid, which is
 * handled as a DevTypeFF. setupViews binds the widgets and loads the places array into the
 * spinner. updateUI fills the form from the stored device. The commit button checks server
 * reachability and password length, then writes every field back onto the device fetched by devid
 * and sends it with AppCmd12. updateUI searches the adapter created in setupViews, so setupViews
 * has to run first.
 */
package com.soltera.devsactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevTypeFF;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd12;

public class DevShowInfoFFActivity extends DevTAllSettingActivity {
	
	private EditText editTextSetting24GInfoName;
	private Spinner spinnerSetting24GInfoPlace;
	private TextView textViewSetting24GInfoMAC;
	private EditText editTextSetting24GInfoCID;
	private EditText editTextSetting24GInfoPWD;
	private TextView textViewSetting24GInfoType;
	private Button buttonSetting24GInfoCommit;
	private Button buttonSetting24GInfoCancel;

	private ArrayAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// mContext and the layout id are assigned before super.onCreate. This class never inflates
    	// the layout itself, so layoutResId is left for the base activity to use.
    	mContext = this;
    	layoutResId = R.layout.layout_dev_setting_show_infor_ff;
    	super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		editTextSetting24GInfoName = (EditText) findViewById(R.id.editTextSetting24GInfoName);
		spinnerSetting24GInfoPlace = (Spinner) findViewById(R.id.spinnerSetting24GInfoPlace);
		textViewSetting24GInfoMAC = (TextView) findViewById(R.id.textViewSetting24GInfoMAC);
		// The CID box reads and writes the device serial through getSn and setSn. The device id
		// goes only to the read-only MAC view.
		editTextSetting24GInfoCID  = (EditText) findViewById(R.id.editTextSetting24GInfoCID);
		editTextSetting24GInfoPWD  = (EditText) findViewById(R.id.editTextSetting24GInfoPWD);
		textViewSetting24GInfoType = (TextView) findViewById(R.id.textViewSetting24GInfoType);
		buttonSetting24GInfoCommit = (Button) findViewById(R.id.buttonSetting24GInfoCommit);
		buttonSetting24GInfoCancel = (Button) findViewById(R.id.btnBack);
		
		// The adapter is kept in a field because updateUI looks up the stored place in it.
		adapter = ArrayAdapter.createFromResource(this, R.array.places, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSetting24GInfoPlace.setAdapter(adapter);
		spinnerSetting24GInfoPlace.setOnItemSelectedListener(itemSelLstnr);
		
		buttonSetting24GInfoCommit.setOnClickListener(commitBtnLstnr);
		buttonSetting24GInfoCancel.setOnClickListener(bckBtnLtnr);
		super.setupViews();
	}
	
	protected AdapterView.OnItemSelectedListener itemSelLstnr = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected (AdapterView parent, View v, int position, long id) {
			// This listener only logs the selection. The commit reads the spinner again, so
			// nothing is stored here.
			Lol.i(TAG, "您选择的位置是：" + (String) spinnerSetting24GInfoPlace.getSelectedItem());
		}
		
		public void onNothingSelected (AdapterView parent) {
		}
	};
	
	protected View.OnClickListener commitBtnLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The checks run in order: reachability first, then password length. On an unreachable
			// server, only the unreachable toast appears, even if the password is also wrong.
			if (Params.netServices.isServerReachable() == false) {
				Utils.showToastShort(mContext, R.string.net_server_unreachable);
			}
			else if (editTextSetting24GInfoPWD.getText().toString().trim().length() != 8) {
				Utils.showToastShort(mContext, R.string.settings_wifi_tips_dst_pass);
			}
			else {
				// The device stored under devid must be a DevTypeFF, or this cast throws
				// ClassCastException.
				DevTypeFF temp = (DevTypeFF) SynListDevs.getDevCloneById(devid);
				temp.setName(editTextSetting24GInfoName.getText().toString().trim());
				temp.setSn(editTextSetting24GInfoCID.getText().toString().trim());
				// The password set here is the same trimmed string that passed the length check,
				// so the value sent is exactly 8 characters.
				temp.setPwd(editTextSetting24GInfoPWD.getText().toString().trim());
				temp.setPlace(((String) spinnerSetting24GInfoPlace.getSelectedItem()).toString().trim());
				AppCmd12 cmd12 = new AppCmd12();
				cmd12.send(temp);
			}
		}
	};
	
	@Override
	protected void updateUI(Object obj){
		super.updateUI(obj);
		DevTypeFF temp = (DevTypeFF) SynListDevs.getDevCloneById(devid);
		editTextSetting24GInfoName.setText(temp.getName());
		
		Lol.i(TAG, "Adpater item count is :" + adapter.getCount());
		// The stored place is matched case-insensitively, and the last array entry is the
		// fallback. For example, with entries A, B, C, a stored place "c" gives index 2, and so
		// does a place that matches nothing.
		int index = adapter.getCount() - 1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).toString().equalsIgnoreCase(temp.getPlace())) {
				index = i;
				break;
			}
		}
		spinnerSetting24GInfoPlace.setSelection(index);
		
		textViewSetting24GInfoType.setText(temp.getTypeDes());
		// An id, serial or password that is null or only one character long is skipped, so that
		// view keeps whatever text it already shows.
		if (null != temp.getId() && temp.getId().length() > 1)
			textViewSetting24GInfoMAC.setText(temp.getId());
		if (null != temp.getSn() && temp.getSn().length() > 1)
			editTextSetting24GInfoCID.setText(temp.getSn());
		if (null != temp.getPwd() && temp.getPwd().length() > 1) {
			editTextSetting24GInfoPWD.setText(temp.getPwd());
		}
	}

}
