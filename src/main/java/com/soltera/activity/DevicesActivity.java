/*
 * Shows the devices from the shared device list, lets the user switch power, open a device's
 * control or info screen, add it to favorites or go to QR capture, and keeps the list current by
 * polling the server. onResume attaches the command observer, rebuilds the list and starts a
 * one-second task that sends AppCmd04 whenever refreshCnt is a multiple of Params.RefreshCnt.
 * onPause stops that task and detaches the observer. Replies arrive in handleAppCmd, which turns
 * them into handler messages so that list rebuilds and toasts go through the handler. Power clicks
 * send a command built from a device clone, by DevCmdNo09 when the device is LAN-reachable and by
 * AppCmd08 otherwise.
 */
package com.soltera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.soltera.adapters.DevListAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListCamara;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.CallBackSet;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd04;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmd13;
import com.soltera.protocol.app.AppCmd26;
import com.soltera.protocol.app.AppCmd27;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;

import java.util.ArrayList;
import java.util.Iterator;

public class DevicesActivity extends ListActivity implements CallBackSet.OnWidgetItemClicked,ObserverAppCmd.OnAppCmdRecieved {
    private String TAG = "DevicesActivity";
	private DevListAdapter adapter;
	/**
	 * The list the adapter shows; refreshListViewContent clears and refills this same object, so
	 * the adapter never needs a new list.
	 */
	private ArrayList<Devices>devList = new ArrayList<Devices>();
	private int finalPosition;
	private ListView lv;
	private ObserverAppCmd observerAppCmd;
    private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
        Lol.i(TAG, TAG + ".onCreate") ;  

        this.setContentView(R.layout.layout_main_devices);  
        mContext = this;
        App.addActivity(this);

        // Built here but attached only in onResume and detached in onPause, so handleAppCmd
        // receives replies only while the screen is in the foreground.
        observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
	         
        Button buttonDevRefresh = (Button)findViewById(R.id.buttonDevRefresh);
        Button buttonDevAdd = (Button)findViewById(R.id.buttonDevAdd);
        
        buttonDevRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                // A manual refresh is refused with a toast when the server is unreachable, so no
                // command is sent.
                if (!Params.netServices.isServerReachable()) 
                {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                    return;
                }
				new AppCmd04("780525").send();
			}        	
        });
        
        buttonDevAdd.setOnClickListener(new View.OnClickListener(){
            @Override
                public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(mContext, QRCaptureActivity.class);
                startActivity(it);
            }        	
        });

        adapter = new DevListAdapter(this, devList);
        lv = getListView();
        lv.setCacheColorHint(0);
        lv.setDivider(null);
        // With the activity as listener, the adapter's row buttons call back into onMoreClicked,
        // onPowerClicked, onMulPowerClicked and scrollListView.
        adapter.setListener(this);
        setListAdapter(adapter);
        
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				DevicesActivity.this.doSomethingWithOnLongClick(position);
				// Returning false leaves the long press unconsumed.
				return false;
			}       	
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                    DevicesActivity.this.doSomethingWithOnClick(position);
                }
            });

        lv.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                adapter.setLastVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                Lol.i(TAG, "ListView scrollState:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                Lol.i(TAG, "firstVisibleItem:" + firstVisibleItem
                        + "visibleItemCount:" + visibleItemCount
                        + "totalItemCount:" + totalItemCount);
            }
        });
	}


    @Override
    protected void onResume() 
    {
        super.onResume();
        Lol.i(TAG, "onResume") ;  
        observerAppCmd.addToObservable(); 
        refreshListViewContent();
        // Starting the count at 1 means the first run of task polls only if Params.RefreshCnt is
        // 1; the list was just rebuilt from the local copy anyway.
        refreshCnt = 1;
        handler.post(task); 
    }  


    @Override
    protected void onPause() 
    {
        super.onPause();
        Lol.i(TAG, "onPause") ;
        // task reposts itself, so removing its callbacks here is what ends the one-second chain
        // while paused.
        handler.removeCallbacks(task);
        observerAppCmd.delFromObservable();
    }  
    
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        Lol.i(TAG, TAG + ".onDestroy") ;  
        App.removeActivity(this);
    }    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {        
        // Only the first, non-repeated back press shows the quit confirmation; the method returns
        // false for every key.
        if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
        {
            Utils.showTipsWithFinish(this, R.string.utils_tips_confirm_quit);
        }
        return false;
    }

    public void doSomethingWithOnClick(int position) {

    }


    public void doSomethingWithOnLongClick(int position) {
        	finalPosition = position;
        	// Positions past the end of devList are ignored, so a long press on a row no longer in
        	// the list opens no dialog.
        	if(finalPosition<devList.size())
        	{
	            LayoutInflater inflater = getLayoutInflater();
	            final Devices selDev = devList.get(finalPosition);
	            View layout = inflater.inflate(R.layout.layout_devlist_dialog, (ViewGroup)findViewById(R.id.linearLayoutDevListDialog));
	            final Dialog dialog = new AlertDialog.Builder(mContext).setCancelable(true)
	            .setTitle(R.string.utils_tips_select_operations)
	            .setView(layout)
	        	.create();
	            
	            dialog.show();

	            Button buttonDevListDialogAdd2Favor = (Button)layout.findViewById(R.id.buttonDevListDialogAdd2Favor);
	            Button buttonDevListDialogInfo = (Button)layout.findViewById(R.id.buttonDevListDialogInfo);
	            Button buttonDevListDialogCancel = (Button)layout.findViewById(R.id.buttonDevListDialogCancel);

	            buttonDevListDialogAdd2Favor.setOnClickListener(new View.OnClickListener(){

	    			@Override
	    			public void onClick(View v) {
	    				// The device is taken when the dialog opened, not when the button is
	    				// pressed.
	    				if(CvMapping.ShoudNotInFavor(selDev.getType()))
	    				{
	    					Utils.showToast(mContext, R.string.utils_tips_invalid_operation);
	    					dialog.dismiss();
	    					return;
	    				}
	    				
	                    if (!Params.netServices.isServerReachable()) 
	                    {
	                        Utils.showToast(mContext, R.string.net_server_unreachable);
	    					dialog.dismiss();
	                        return;
	                    }
	    				
	    		        // The new favorite is ordered one past the current maximum, e.g. a highest
	    		        // order of 3 gives 4.
	    		        new AppCmd26().send(selDev.getId(), SynListFavor.getMaxOrderInFavors()+1);
	    				dialog.dismiss();
	    			}
	        	});	            
	            buttonDevListDialogInfo.setOnClickListener(new View.OnClickListener(){
	    			@Override
	    			public void onClick(View v) {
	    		        
	    				Intent i = new Intent();  
	    		        i.setClass(mContext, selDev.getInfoClass());  
	    		        Bundle mBundle = new Bundle();  
	    		        // The info screen receives the device id under "devId", the same key
	    		        // onMoreClicked uses for the control screen.
	    		        mBundle.putString("devId", selDev.getId());  
	    		        i.putExtras(mBundle);
	    		        startActivity(i);
	    				dialog.dismiss();
	    			}
	        	});
	            
	            buttonDevListDialogCancel.setOnClickListener(new View.OnClickListener(){

	    			@Override
	    			public void onClick(View v) {
	    				dialog.dismiss();
	    			}
	        	});
        	}    
    }
    
	@Override
	public void onMoreClicked(View v, int position) {

		Intent i = new Intent(); 
		@SuppressWarnings("unused")
		int type = devList.get(position).getType(); 

		String id = devList.get(position).getId();

		i.setClass(mContext, devList.get(position).getCtrlClass());  
        Bundle mBundle = new Bundle();  
        mBundle.putString("devId",id);
        i.putExtras(mBundle);
        startActivity(i);
	}

	@Override
	public void onPowerClicked(View v, int position) {

		Devices dev24G = devList.get(position);
		Lol.i(TAG, "dev24G.getPower().length: " + (dev24G.getPower() == null ? "null" : String.valueOf(dev24G.getPower().length)));
		
		// Only types below 18 need power data before a click is accepted; other types skip this
		// check.
		if(dev24G.getType()<18)
		{
			if (dev24G.getPower() == null || dev24G.getPower().length <1)
			{
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}
		}
		
        // A device with a non-blank pid is judged by its parent's online state, any other by its
        // own; a pid of "  " trims to empty and counts as blank.
        if(dev24G.getPid()!=null&&dev24G.getPid().trim().length()>=1)
        {
 		   Devices pDev = dev24G.getParent();
           if(pDev ==null || pDev.isOnline() == false )
           {
              Utils.showToast(mContext, R.string.net_offline);
              return;
           }
        } 
        else
        {
            if(dev24G.isOnline() == false )
            {
                Utils.showToast(mContext, R.string.net_offline);
                return;
            }	    	
        }
		
		// The command is built from a clone on which updateByPowerClick is applied, not from the
		// listed device itself.
		Devices clone = dev24G.clone();
		clone.updateByPowerClick();
		// Resetting the counter pushes the next poll back by a full cycle after the command is
		// sent.
		refreshCnt = 1;
		if(clone.isLanReachable())
        {
            new DevCmdNo09().send(clone);            
        }
        else
        {
            new AppCmd08().send(clone);
        }
	}

    
    @Override
    public void scrollListView(int position) {
        // If the clicked row is the second-last visible one, the list moves down one row, and if
        // it is the last visible one, two rows. For example, with rows 10 to 15 visible and
        // position 15, the selection becomes 12.
        int lastpos = lv.getLastVisiblePosition();

        if (lastpos == position+1) {
            lv.setSelection(lv.getFirstVisiblePosition()+1);
        }

        if (lastpos == position) {

            lv.setSelection(lv.getFirstVisiblePosition()+2);
        }
    }

    
	@Override
	public void onMulPowerClicked(View v, int position, int way) {

		Devices clone = devList.get(position).clone();
        // Unlike onPowerClicked, only the device's own online state is checked here, never a
        // parent's.
        if(clone.isOnline() == false )
        {
            Utils.showToast(mContext, R.string.net_offline);
            return;
        }
		clone.updateByWayNo(way);
		if(clone.getNetinfo() !=null)
		{
		    Lol.i(TAG, "Devices's ApMac: " + clone.getNetinfo().getApmac() + ", App.apMAC: " + Params.apMAC);
		}
		else
		{
            Lol.i(TAG, "Devices's ApMac: null, App.apMAC: " + Params.apMAC);		    
		}

        refreshCnt = 1;
        
        if(clone.isLanReachable())
        {
            new DevCmdNo09().send(clone);        
        }
        else
        {
            new AppCmd08().send(clone);            
        }
		
	}

    public void refreshListViewContent() 
    {
        // Devices that CvMapping reports as not controlled are collected here and appended after
        // the rest, keeping their order within each group: A (controlled), B (not), C (controlled)
        // becomes A, C, B.
        ArrayList<Devices> lastList = new ArrayList<Devices>();
    	ArrayList<Devices> allDevs = SynListDevs.getClone();
        devList.clear();
        Iterator<Devices> it = allDevs.iterator();//获取迭代器
        while(it.hasNext())
        {
        	Devices oDev = it.next();
        	Devices nDev = oDev.clone();

            // Devices that are not controlled go to the end of the list
            if(CvMapping.isNotCtrledDev(nDev.getType()))
            {
            	lastList.add(nDev);
            }
            else
            {
            	devList.add(nDev);
            }
        }
        devList.addAll(lastList);
        // The list was changed in place, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }
        
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
			
            switch (msg.what) {
		    	case TASK_REFRESH_LIST:
		    		// sendHandleMsg stores an int resource id in obj, so it unboxes as an Integer.
		    		int mText = (Integer) msg.obj;	
					Utils.showToast(mContext, mText);
					// falls through to refresh the list
	    		case TASK_REFRESH_LIST0:
	    			refreshListViewContent();
	    			break;
	    		case TASK_SHOW_MSG:
	    			Utils.showToast(mContext, (Integer) msg.obj);
	    			break;
	    		case TASK_NOTIFICATION:
	                adapter.notifyDataSetChanged();
	    			break;
                default:
                    break;
           }
       }
    };
    
    /**
     * The codes handleMessage switches on; TASK_REFRESH_LIST0 ignores obj, while TASK_REFRESH_LIST
     * and TASK_SHOW_MSG read it as a string id.
     */
    private static final int TASK_REFRESH_LIST0 = 0;
    private static final int TASK_REFRESH_LIST = 1;
    private static final int TASK_SHOW_MSG = 2;
    private static final int TASK_NOTIFICATION = 3;
    
    /**
     * Counts one-second ticks of task. onResume, the power clicks and every reply reset it to 1,
     * which pushes back the next poll.
     */
    private int refreshCnt = 0;

    private Runnable task = new Runnable() 
    {
        int unitTime = 1000;//设置频率
        @Override
        public void run() 
        {
            // If Params.RefreshCnt were 5, polls would go out at counts 5, 10 and so on, and a
            // reset to 1 makes the next poll come four ticks later.
            if(refreshCnt%Params.RefreshCnt==0)
            {
                refreshDevList();
            }
            refreshCnt++;
        	// The task reposts itself every second until onPause removes it.
        	handler.postDelayed(task, unitTime);
        }
    };
    
    private void refreshDevList()
    {
 		// Unlike the refresh button, an unreachable server here is skipped silently, so the
 		// periodic poll shows no toast.
 		if (Params.netServices.isServerReachable()) 
		{
			new AppCmd04().send();
		}        
    }
    
   
    @Override
    public void handleAppCmd(final AppProtocal appProtocal) 
    {
        int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到AppCmd No. " + Integer.toHexString(cmdCode));
        
		// These four codes only trigger a list rebuild; the opt_empty id passed along is not
		// shown, because TASK_REFRESH_LIST0 ignores obj.
		if(Utils.isInIntArray(cmdCode, new int[]{5, 9, 67, 252})==true)
		{
			sendHandleMsg(handler,TASK_REFRESH_LIST0,R.string.opt_empty);
		}
		
		// 19 is hex 13, the code of the AppCmd13 reply that this branch casts to.
		if(cmdCode == 19)
		{
			AppCmd13 appCmd13 = (AppCmd13)appProtocal;
			boolean result = appCmd13.getAppCmdJson13().isResult();
			
			if (result)
			{
				Devices tempD = appCmd13.getAppCmdJson13().getInfo();
                // On success, the returned device is removed from the synced camera list before
                // the success toast is queued.
                removeUnSyncCamFromList(tempD);
				sendHandleMsg(handler,TASK_SHOW_MSG,R.string.devices_t0_tips_update_dev_success);
			}
			else 
			{
				sendHandleMsg(handler,TASK_SHOW_MSG,R.string.devices_t0_tips_update_dev_fail);
			}
		}
        
		
		if(cmdCode == 39)
		{
			Lol.i(TAG, "Activity 收到AppCmd27!");
			AppCmd27 appCmd27  = (AppCmd27)appProtocal;
			boolean result = appCmd27.getAppCmdJson27().isResult();
			
            if(result)
            {
            	// Success uses TASK_REFRESH_LIST, so the handler shows the toast and then falls
            	// through to rebuild the list.
            	sendHandleMsg(handler,TASK_REFRESH_LIST,R.string.devices_tips_add_dev_success);
            }
            else
            {
            	sendHandleMsg(handler,TASK_SHOW_MSG,R.string.devices_tips_add_dev_fail);
            }
		}
		
		if(cmdCode == 255) 
		{
			AppCmdFF appCmdFF = (AppCmdFF)appProtocal;
			int code = appCmdFF.getAppCmdJsonFF().getCode();
			// The error code is mapped to a string resource by CvMapping.getResIdByIdx and shown
			// as a toast.
			sendHandleMsg(handler,TASK_SHOW_MSG,CvMapping.getResIdByIdx(code));
		}      

        // Every reply resets the counter, whatever its code, so steady replies keep postponing the
        // periodic poll.
        refreshCnt=1;
    }

    private void sendHandleMsg(Handler h,int what, int amsg)
    {
    	// what selects the handler case and obj carries the string resource id, boxed as an
    	// Integer.
    	Message msg = new Message();
    	msg.obj = amsg;
    	msg.what = what;
        h.sendMessage(msg);
    }

    private void removeUnSyncCamFromList(Devices dev){
        // Nothing is removed when the camera list is null or empty, or when the device has no id.
        if(!SynListCamara.iscamListNullOrEmpty()&&dev.getId()!=null){
        		SynListCamara.removeDevById(dev.getId());
        }
    }
}
