/*
 * Shows a device's items in two grids, common and harmful, switched by two tabs, together with a
 * power toggle. updateUI refills both lists from the device clone in SynListDevs, notifies the
 * grid adapters and sets the power icon from the clone's state. Tapping a grid item opens
 * DevT12HistoryActivity with the device id and that item's name. The power button flips the
 * clone's on state and sends it with sendCtrlCmd.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.adapters.GridViewT12ItemAdapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType12;
import com.soltera.objects.ItemType12;

import java.util.ArrayList;

public class DevT12SettingActivity extends DevTAllSettingActivity {

    protected ImageView ivPower;

    protected TextView[] tvArray = new TextView[2];

    protected GridView[] gvArray = new GridView[2];

    /**
     * This instance is given to commAdapter in setupViews. updateUI clears and refills this same
     * instance before notifying the adapter.
     */
    protected ArrayList<ItemType12> commonList = new ArrayList<ItemType12>();

    protected GridViewT12ItemAdapter commAdapter;

    protected ArrayList<ItemType12> harmfulList = new ArrayList<ItemType12>();

    protected GridViewT12ItemAdapter harmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        layoutResId = R.layout.layout_dev_setting_type12;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {

        ivPower = (ImageView) findViewById(R.id.ivPower);

        TextView tvCommon = (TextView) findViewById(R.id.tvCommon);
        TextView tvHarm = (TextView) findViewById(R.id.tvHarm);

        GridView grCommon = (GridView) findViewById(R.id.gvCommon);
        grCommon.setSelector(new ColorDrawable(0));
        GridView gvHarmful = (GridView) findViewById(R.id.gvHarmful);
        gvHarmful.setSelector(new ColorDrawable(0));

        commAdapter = new GridViewT12ItemAdapter(this, commonList);
        harmAdapter = new GridViewT12ItemAdapter(this, harmfulList);

        gvArray[0] = grCommon;
        gvArray[1] = gvHarmful;

        grCommon.setAdapter(commAdapter);
        gvHarmful.setAdapter(harmAdapter);

        grCommon.setOnItemClickListener(gvCommLtnr);
        gvHarmful.setOnItemClickListener(gvHarmLtnr);
        ivPower.setOnClickListener(powerBtnLtnr);

        tvArray[0] = tvCommon;
        tvArray[1] = tvHarm;

        // Tags each tab with its index, which is also the index of its grid in gvArray, for
        // tvOnClickLtnr.
        for (int i = 0; i < 2; i++) {
            tvArray[i].setTag(new Integer(i));
            tvArray[i].setOnClickListener(tvOnClickLtnr);
        }
        super.setupViews();
    }

    @Override
    protected void updateUI(Object obj) {
        super.updateUI(obj);
        // The lists are refilled from a clone of the device held in SynListDevs.
        DevType12 clone = (DevType12) SynListDevs.getDevCloneById(devid);

        if (commonList == null) {
            commonList = new ArrayList<ItemType12>();
        } else {
            commonList.clear();
            commonList.addAll(clone.getCommonItems());
        }

        if (harmfulList == null) {
            harmfulList = new ArrayList<ItemType12>();
        } else {
            harmfulList.clear();
            harmfulList.addAll(clone.getharmfulItems());
        }

        commAdapter.notifyDataSetChanged();
        harmAdapter.notifyDataSetChanged();

        // The power icon follows the clone's on state each time the UI is updated.
        if (clone.isOn()) {
            ivPower.setImageResource(R.drawable.ic_blue_power_on);
        } else {
            ivPower.setImageResource(R.drawable.ic_blue_power_off);
        }
    }

    /**
     * The clicked tab turns white on blue and its grid becomes visible. The other tab is reset and
     * its grid is set to GONE, so only one grid takes up space.
     */
    protected View.OnClickListener tvOnClickLtnr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tvTag = ((Integer) v.getTag()).intValue();

            for (int i = 0; i < 2; i++) {
                if (tvTag == i) {

                    tvArray[i].setTextColor(0xFFFFFFFF);
                    tvArray[i].setBackgroundColor(0xFF0066CC);
                    gvArray[i].setVisibility(android.view.View.VISIBLE);
                } else {
                    tvArray[i].setTextColor(0xFF0066CC);
                    tvArray[i].setBackgroundColor(0);
                    gvArray[i].setVisibility(android.view.View.GONE);
                }
            }
        }
    };

    /**
     * The position indexes commonList, the list behind this grid's adapter. The history screen
     * reads "t12item" to pick its caption, unit and values.
     */
    protected AdapterView.OnItemClickListener gvCommLtnr = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            Bundle mBundle = new Bundle();
            mBundle.putSerializable("devId", devid);
            mBundle.putSerializable("t12item", commonList.get(position).getName());

            Intent it = new Intent();
            it.putExtras(mBundle);

            it.setClass(mContext, DevT12HistoryActivity.class);
            startActivity(it);
        }
    };

    /**
     * Same as gvCommLtnr, but the position indexes harmfulList.
     */
    protected AdapterView.OnItemClickListener gvHarmLtnr = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            Bundle mBundle = new Bundle();
            mBundle.putSerializable("devId", devid);
            mBundle.putSerializable("t12item", harmfulList.get(position).getName());

            Intent it = new Intent();
            it.putExtras(mBundle);

            it.setClass(mContext, DevT12HistoryActivity.class);
            startActivity(it);
        }
    };

    protected View.OnClickListener powerBtnLtnr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DevType12 clone = (DevType12) SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, clone) == -1) {
                return;
            }

            // Sends the whole clone with its flipped flag. ivPower is not changed here; only
            // updateUI sets it.
            clone.setOn(!clone.isOn());
            sendCtrlCmd(clone);
        }
    };
}
