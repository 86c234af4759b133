/*
 * Shows and edits the name and place of one device chosen by devid, and displays its type and id
 * read-only. setupViews binds the widgets and fills the place spinner from the places array.
 * updateUI copies the stored device into the form. The commit button writes the form back onto the
 * device fetched by devid and sends it with AppCmd12. updateUI searches the adapter created in
 * setupViews, so setupViews has to run before the first updateUI.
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
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd12;

public class DevShowInfoActivity extends DevTAllSettingActivity {
	
	private EditText editTextSetting24GInfoName;
	private Spinner spinnerSetting24GInfoPlace;
	private TextView textViewSetting24GInfoMAC;
	private TextView textViewSetting24GInfoType;
	private Button buttonSetting24GInfoCommit;
	private Button buttonSetting24GInfoCancel;

	private ArrayAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// mContext and the layout id are assigned before super.onCreate. This class never inflates
    	// the layout itself, so layoutResId is left for the base activity to use.
    	mContext = this;
    	layoutResId = R.layout.layout_dev_setting_show_infor;
    	super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		editTextSetting24GInfoName = (EditText) findViewById(R.id.editTextSetting24GInfoName);
		spinnerSetting24GInfoPlace = (Spinner) findViewById(R.id.spinnerSetting24GInfoPlace);
		textViewSetting24GInfoMAC = (TextView) findViewById(R.id.textViewSetting24GInfoMAC);
		textViewSetting24GInfoType = (TextView) findViewById(R.id.textViewSetting24GInfoType);
		buttonSetting24GInfoCommit = (Button) findViewById(R.id.buttonSetting24GInfoCommit);
		// The cancel field is bound to the btnBack view and gets the base class's bckBtnLtnr
		// listener.
		buttonSetting24GInfoCancel = (Button) findViewById(R.id.btnBack);
		
		adapter = ArrayAdapter.createFromResource(this, R.array.places, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSetting24GInfoPlace.setAdapter(adapter);
		spinnerSetting24GInfoPlace.setOnItemSelectedListener(itemSelLstnr);
		
		buttonSetting24GInfoCommit.setOnClickListener(commitBtnLstnr);
		buttonSetting24GInfoCancel.setOnClickListener(bckBtnLtnr);
		super.setupViews();
	}
	
	/**
	 * This listener only logs the chosen place. The selection is read again at commit time, so
	 * nothing is stored here.
	 */
	protected AdapterView.OnItemSelectedListener itemSelLstnr = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected (AdapterView parent, View v, int position, long id) {
			Lol.i(TAG, "您选择的位置是：" + (String) spinnerSetting24GInfoPlace.getSelectedItem());
		}
		
		public void onNothingSelected (AdapterView parent) {
		}
	};
	
	protected View.OnClickListener commitBtnLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the server is unreachable, nothing is sent and only a toast is shown.
			if (Params.netServices.isServerReachable() == false) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
			}
			else {
				Devices temp = SynListDevs.getDevCloneById(devid);
				temp.setName(editTextSetting24GInfoName.getText().toString().trim());
				// Name and place are both trimmed. The place is the spinner's current string, so
				// it is one of the places array entries.
				temp.setPlace(((String) spinnerSetting24GInfoPlace.getSelectedItem()).toString().trim());
				AppCmd12 cmd12 = new AppCmd12();
				cmd12.send(temp);
			}
		}
	};
	
	@Override
	protected void updateUI(Object obj){
		super.updateUI(obj);
		Devices temp = SynListDevs.getDevCloneById(devid);
		editTextSetting24GInfoName.setText(temp.getName());
		
		// The stored place is matched case-insensitively, and the last array entry is the
		// fallback. For example, with entries A, B, C, a stored place "b" gives index 1, while "x"
		// matches nothing and leaves index at 2.
		int index = adapter.getCount() - 1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).toString().equalsIgnoreCase(temp.getPlace())) {
				index = i;
				break;
			}
		}
		spinnerSetting24GInfoPlace.setSelection(index);
		

		textViewSetting24GInfoType.setText(temp.getTypeDes());
		// An id that is null or only one character long leaves the MAC view's existing text
		// unchanged.
		if (null != temp.getId() && temp.getId().length() > 1) {
			textViewSetting24GInfoMAC.setText(temp.getId());
		}
	}

}
