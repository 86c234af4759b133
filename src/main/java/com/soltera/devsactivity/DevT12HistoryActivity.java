/*
 * Shows a chart of the recorded history of one air-quality item of a device, picked by the
 * "t12item" extra, over one of four periods chosen with the day, week, month and year tabs.
 * onCreate resolves the item's caption and unit and then sends a 0x5E history query through
 * sendQueryCmd. The 0x5F reply arrives in handleAppCmd and is posted to the handler with
 * TASK_UPDATE_HIS. handleSrvMessage then calls showHisData, which turns the reply into a label
 * array and a value array with prepareData4UI and swaps a new chart into the layout. The stype
 * field is shared by the tab listener, the query and the reply check, so a reply whose query type
 * no longer matches the selected tab is dropped.
 */
package com.soltera.devsactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType12;
import com.soltera.objects.DeviceHistoryRow;
import com.soltera.objects.GasData4T12;
import com.soltera.protocol.app.AppCmd5E;
import com.soltera.protocol.app.AppCmd5F;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.json.AppCmdJson5E;
import com.soltera.protocol.json.AppCmdJson5F;
import com.soltera.widget.chartengine.AirHistoryChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.achartengine.GraphicalView;

public class DevT12HistoryActivity extends DevTAllSettingActivity {

    /**
     * Message code that carries a 0x5F reply from handleAppCmd to handleSrvMessage.
     */
    private static final int TASK_UPDATE_HIS = 101;

    private LinearLayout layout;
    private int tvCount = 4;

    /**
     * Index of the selected tab, 0 to 3, in the order tvDay, tvWeek, tvMonth, tvYear. It selects
     * the query granularity in sendQueryCmd and the bucket layout in prepareData4UI.
     */
    private int stype = 0;

    private TextView[] tvArray = new TextView[tvCount];

    /**
     * itemNameId, unit and strName are parallel arrays read by the index from getItemIndex, so an
     * entry added to one must be added at the same position in all three. Index 0 is matched only
     * by an empty item name.
     */
    private int[] itemNameId = new int[]{R.string.dev_t12_tv_time,
            R.string.dev_t12_tv_temp,
            R.string.dev_t12_tv_humid,
            R.string.dev_t12_tv_o2,
            R.string.dev_t12_tv_anion,
            R.string.dev_t12_tv_co2,
            R.string.dev_t12_tv_pm25,
            R.string.dev_t12_tv_pom,
            R.string.dev_t12_tv_co1,
            R.string.dev_t12_tv_fgas,
            R.string.dev_t12_tv_o3,
            R.string.dev_t12_tv_so2,
            R.string.dev_t12_tv_no1,
            R.string.dev_t12_tv_no2,
            R.string.dev_t12_tv_h2s,
            R.string.dev_t12_tv_c7h8};

    private String[] unit = new String[]{"unit",
            "\u2103",
            "%RH",
            "%VOL",
            "/cm\u00B3",
            "PPm",
            "PPm",
            "mg/m\u00B3",
            "PPm",
            "%LEL",
            "PPm",
            "PPm",
            "PPm",
            "PPm",
            "PPm",
            "PPm"};

    private String[] strName = new String[]{"", "temp", "humidity", "o2", "anion", "co2", "pm25",
            "pom", "co1", "fgas", "o3", "so2", "no1", "no2", "h2s", "c7h8"};

    private String unitDesc, itemDesc, t12item;

    // 阈值
    private String threshDesc;

    private GraphicalView mChartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        layoutResId = R.layout.layout_type12_show_history;
        // The item name comes from the grid click in DevT12SettingActivity. Caption, unit and
        // threshold text are resolved here because setupViews passes them to the chart.
        t12item = getIntent().getExtras().getString("t12item");
        threshDesc = getThreshDesc();
        unitDesc = getUnit(t12item);
        itemDesc = getItemDesc(t12item);

        super.onCreate(savedInstanceState);

        // The first query uses the default period, stype 0.
        sendQueryCmd();
    }

    @Override
    protected void setupViews() {
        ImageView btnBack = (ImageView) findViewById(R.id.ivBack);
        TextView tvDay = (TextView) findViewById(R.id.tvDay);
        TextView tvWeek = (TextView) findViewById(R.id.tvWeek);
        TextView tvMonth = (TextView) findViewById(R.id.tvMonth);
        TextView tvYear = (TextView) findViewById(R.id.tvYear);

        btnBack.setOnClickListener(bckBtnLtnr);
        tvArray[0] = tvDay;
        tvArray[1] = tvWeek;
        tvArray[2] = tvMonth;
        tvArray[3] = tvYear;

        // Each tab is tagged with its index so tvOnClickLtnr can find it. Tab 0 starts highlighted
        // with blue text on white, and stype is reset to 0 to match.
        for (int i = 0; i < tvCount; i++) {
            tvArray[i].setTag(new Integer(i));
            tvArray[i].setOnClickListener(tvOnClickLtnr);

            if (i == 0) {
                stype = i;
                tvArray[i].setTextColor(0xFF00BFFF);
                tvArray[i].setBackgroundColor(Color.WHITE);
            } else {
                tvArray[i].setTextColor(Color.WHITE);
                tvArray[i].setBackgroundColor(0);
            }
        }

        layout = (LinearLayout) findViewById(R.id.chart);

        // Empty label and value arrays draw a blank chart until a reply arrives. The list holds
        // labels first and values second, which is the pairing showHisData later checks.
        String[] xlables = new String[0];
        Double[] Darray = new Double[0];

        ArrayList<Object[]> uidata = new ArrayList<Object[]>();
        uidata.add(xlables);
        uidata.add(Darray);
        // The threshold is 0.0 here because no device threshold has been read yet.
        mChartView = new AirHistoryChart().execute(getApplicationContext(), "", unitDesc, itemDesc,
                threshDesc, uidata, 0.0, stype);
        layout.removeAllViewsInLayout();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layout.addView(mChartView, lp);
        super.setupViews();
    }

    /**
     * Runs from handleSrvMessage with the reply object. It returns early if the device clone fails
     * validDevObject. Otherwise it reads the clone's threshold for this item and draws it with the
     * series.
     */
    protected void showHisData(Object obj) {
        super.updateUI(null);
        AppCmdJson5F app5F = (AppCmdJson5F) obj;
        DevType12 clone = (DevType12) SynListDevs.getDevCloneById(devid);

        if (validDevObject(mContext, clone) == -1) {
            return;
        }

        double itemThreVal = clone.getThreshoutByName(t12item);

        ArrayList<Object[]> uidata = prepareData4UI(t12item, stype, app5F);

        // The chart needs label and value arrays in pairs. A null, empty or odd-sized list is
        // ignored, and the previous chart stays on screen.
        if (uidata == null || uidata.size() == 0 || uidata.size() % 2 != 0) {
            return;
        }

        mChartView = new AirHistoryChart().execute(getApplicationContext(), "", unitDesc, itemDesc,
                threshDesc, uidata, itemThreVal, stype);
        layout.removeAllViewsInLayout();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layout.addView(mChartView, lp);
    }

    /**
     * Highlights the clicked tab, stores its index in stype and sends a new query only for that
     * tab; the other tabs are reset. Clicking the tab that is already selected queries again.
     */
    protected View.OnClickListener tvOnClickLtnr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tvTag = ((Integer) v.getTag()).intValue();

            for (int i = 0; i < tvCount; i++) {
                if (tvTag == i) {
                    stype = i;

                    tvArray[i].setTextColor(0xFF00BFFF);
                    tvArray[i].setBackgroundColor(Color.WHITE);

                    sendQueryCmd();
                } else {
                    tvArray[i].setTextColor(Color.WHITE);
                    tvArray[i].setBackgroundColor(0);
                }
            }
        }
    };

    @Override
    public void handleAppCmd(AppProtocal appProtocal) {
        super.handleAppCmd(appProtocal);
        // 0x5F: history query reply
        if (appProtocal.getCmdCodeInt() == 95) {
            // The reply is posted instead of drawn here, so all chart work happens in showHisData
            // through handleSrvMessage.
            AppCmdJson5F app5F = ((AppCmd5F) appProtocal).getAppJson5F();
            sendHandleMsg(handler, TASK_UPDATE_HIS, app5F);
        }
    }

    @Override
    protected void handleSrvMessage(Message msg) {
        super.handleSrvMessage(msg);

        switch (msg.what) {
            case TASK_UPDATE_HIS:
                showHisData(msg.obj);
                break;
            default:
                break;
        }
    }

    private void sendQueryCmd() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);

        // Offset of the local zone from UTC in minutes at the current instant, daylight saving
        // included. For example, a zone at UTC+8 gives 28800000 / 60000 = 480.
        int offset = tz.getOffset(cal.getTimeInMillis()) / 60000;

        // Maps stype to the bucket size the device should aggregate by: hourly for the day tab,
        // daily for the week and month tabs, and monthly for the year tab.
        String[] typestr = new String[]{"hour", "day", "day", "month"};
        final String[] tRange = Utils.getTimeRangeByType(stype);
        new AppCmd5E().send(devid, tRange[0], tRange[1], typestr[stype], offset);
    }

    /**
     * Scans the rows in order and returns the item's value from the first row whose key contains
     * the date text. Double.MAX_VALUE means no row matched. Because the match is a substring test,
     * an "yyyy-MM-dd HH" text finds a row whose key holds that hour followed by minutes and
     * seconds.
     */
    private Double getDateValueByItem(String date, final String t12item,
                                      final ArrayList<DeviceHistoryRow> rows) {
        Double res = new Double(Double.MAX_VALUE);

        for (DeviceHistoryRow dhr : rows) {
            if (dhr.getKey().contains(date)) {
                GasData4T12 gdt = dhr.getData();
                double val = gdt.getValueByName(t12item);
                res = val;
                break;
            }
        }

        return res;
    }

    /**
     * Builds arraySize values, one for each bucket. Each pass first steps the date forward with
     * getDateNextShortStrByType and then formats it at hour precision for stype 0, day precision
     * for 1 and 2, and month precision for 3. Null rows or an unknown stype give an empty array.
     */
    private Double[] getDatusFromResult(final String t12item, int stype, Date sDate,
                                        final ArrayList<DeviceHistoryRow> rows, int arraySize) {
        Double[] res = new Double[0];

        if (rows != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            switch (stype) {
                case 0: {

                    res = new Double[arraySize];
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH");
                    Date date4Hour = sDate;
                    String tmpDate;
                    Date date;

                    for (int i = 0; i < arraySize; i++) {
                        date = Utils.getDateNextShortStrByType(date4Hour, stype);
                        tmpDate = formatter.format(date);
                        res[i] = getDateValueByItem(tmpDate, t12item, rows);
                        date4Hour = date;
                    }

                    break;
                }
                case 1:
                case 2: {

                    res = new Double[arraySize];
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date date4Day = sDate;
                    String tmpDate;
                    Date date;

                    for (int i = 0; i < arraySize; i++) {
                        date = Utils.getDateNextShortStrByType(date4Day, stype);
                        tmpDate = formatter.format(date);
                        res[i] = getDateValueByItem(tmpDate, t12item, rows);
                        date4Day = date;
                    }

                    break;
                }
                case 3: {
                    res = new Double[arraySize];
                    formatter = new SimpleDateFormat("yyyy-MM");
                    Date date4Year = sDate;
                    String tmpDate;
                    Date date;

                    for (int i = 0; i < arraySize; i++) {
                        date = Utils.getDateNextShortStrByType(date4Year, stype);
                        tmpDate = formatter.format(date);
                        res[i] = getDateValueByItem(tmpDate, t12item, rows);
                        date4Year = date;
                    }

                    break;
                }
            }
        }
        return res;
    }

    /**
     * Returns a two-element list of labels and values, or null. The result is null when the reply
     * or its query is missing, when rows are missing while total is above 1, when the reply's
     * query type differs from the selected tab, or when the range cannot be parsed or does not
     * increase. Any exception also gives null.
     */
    private ArrayList<Object[]> prepareData4UI(final String t12item, int stype, AppCmdJson5F app5F) {
        ArrayList<Object[]> res = null;
        final int type = stype;
        AppCmdJson5E app5E;
        int arraySize = 0;

        if (app5F == null) {
            return res;
        }

        if (app5F.getQuery() == null) {
            return res;
        }

        // With null rows and a total of 0 or 1, building continues, and getDatusFromResult returns
        // an empty value array.
        if (app5F.getRows() == null && app5F.getTotal() > 1) {
            return res;
        }

        int mytype = Utils.getQueryType(app5F.getQuery());

        // Drops a stale reply, for example a day query still answered after the user switched to
        // the week tab.
        if (mytype != type) {
            return res;
        }

        app5E = app5F.getQuery();

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sDate;
            Date eDate;

            sDate = formatter.parse(app5E.getStart());
            eDate = formatter.parse(app5E.getEnd());

            Lol.d(TAG, sDate.toString());
            Lol.d(TAG, eDate.toString());

            if (sDate.getTime() >= eDate.getTime()) {
                return res;
            }

            res = new ArrayList<Object[]>();
            // The day tab always uses 24 hourly buckets labelled with the hour number. The last
            // label is replaced by "now".
            final int itemCount = 24;
            String[] lables;
            Date date;

            switch (type) {
                case 0: {
                    arraySize = itemCount;
                    lables = new String[arraySize];

                    Date date4Hour = sDate;
                    for (int i = 0; i < arraySize; i++) {
                        lables[i] = String.valueOf(Utils.getHour(date4Hour));

                        date = Utils.getDateNextShortStrByType(date4Hour, type);
                        date4Hour = date;
                    }

                    lables[arraySize - 1] = "now";
                    res.add(lables);
                    break;
                }
                case 1: {
                    // The week tab uses 7 daily buckets labelled "month/day".
                    arraySize = 7;
                    lables = new String[arraySize];
                    Date date4Week = sDate;
                    int day, month;

                    for (int i = 0; i < arraySize; i++) {
                        day = Utils.getDay(date4Week);
                        month = Utils.getMonth(date4Week);
                        lables[i] = String.valueOf(month) + "/" + String.valueOf(day);
                        date = Utils.getDateNextShortStrByType(date4Week, type);
                        date4Week = date;
                    }
                    res.add(lables);

                    break;
                }
                case 2: {
                    // The month tab's size is the number of whole days between start and end plus
                    // one. For example, a start and end 29 days apart give 30 buckets, and integer
                    // division drops any partial day.
                    arraySize = (int) ((eDate.getTime() - sDate.getTime()) / (1000 * 3600 * 24)) + 1;
                    Lol.e(TAG, "arraySize is : " + arraySize);
                    lables = new String[arraySize];
                    Date date4Month = sDate;
                    int day, month;

                    for (int i = 0; i < arraySize; i++) {
                        day = Utils.getDay(date4Month);
                        month = Utils.getMonth(date4Month);
                        lables[i] = String.valueOf(month) + "/" + String.valueOf(day);

                        date = Utils.getDateNextShortStrByType(date4Month, type);
                        date4Month = date;
                    }
                    res.add(lables);
                    break;
                }
                case 3: {
                    // The year tab uses 13 monthly buckets labelled "year-month".
                    arraySize = 13;
                    lables = new String[arraySize];
                    Date date4Year = sDate;
                    int month, year;

                    for (int i = 0; i < arraySize; i++) {
                        month = Utils.getMonth(date4Year);
                        year = Utils.getYear(date4Year);

                        lables[i] = String.valueOf(year) + "-" + String.valueOf(month);
                        date = Utils.getDateNextShortStrByType(date4Year, type);
                        date4Year = date;
                    }
                    res.add(lables);
                    break;
                }
                // An unknown type adds no labels. Only the empty value array is added, so the list
                // has an odd size and showHisData rejects it.
                default:
                    break;
            }
            Double[] datus = getDatusFromResult(t12item, type, sDate, app5F.getRows(), arraySize);
            res.add(datus);
        } catch (Exception e) {
            res = null;
        }

        return res;
    }

    private String getThreshDesc() {
        return getString(R.string.dev_t12_tv_thre);
    }

    private String getItemDesc(String item) {
        int idx = getItemIndex(item);
        return (idx == -1) ? "" : getString(itemNameId[idx]);
    }

    private String getUnit(String item) {
        int idx = getItemIndex(item);
        return (idx == -1) ? "" : unit[idx];
    }

    /**
     * Matches the item against strName while ignoring case. Null or an unknown name gives -1,
     * which makes getItemDesc and getUnit return an empty string.
     */
    private int getItemIndex(String item) {
        int res = -1;

        if (item == null) {
            return res;
        }

        for (int i = 0; i < strName.length; i++) {
            if (strName[i].equalsIgnoreCase(item)) {
                res = i;
                break;
            }
        }
        return res;
    }
}
