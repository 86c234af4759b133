/*
 * Shows the scheduled tasks of one device, whose id comes in the launch extras, and lets the user
 * add, open, enable or disable, and delete them. Each time the screen resumes it asks the server
 * for the task list. While the screen is in the foreground, replies come in through handleAppCmd
 * and are applied to itemScheList, the list the adapter was built with. Message types are used
 * with the handler both to replace that list and to show toasts on the UI thread. Add and edit
 * open the device's own schedule editor class with an ItemScheduleTask in the extras.
 */
package com.soltera.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.soltera.adapters.ScheduleTaskAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd19;
import com.soltera.protocol.app.AppCmd20;
import com.soltera.protocol.app.AppCmd21;
import com.soltera.protocol.app.AppCmd22;
import com.soltera.protocol.app.AppCmd23;
import com.soltera.protocol.app.AppCmd24;
import com.soltera.protocol.app.AppCmd25;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 2.4G设备智能任务列表界面
 *
 */

public class ScheduleTaskListActivity extends ListActivity implements ScheduleTaskAdapter.OnWidgetItemClicked, ObserverAppCmd.OnAppCmdRecieved 
{

    private String TAG = "Time2CtrlActivity";
    private Context mContext;
    private Button buttonTime2CtrlBack;
    private Button buttonTime2CtrlNew;
    private ListView lv;
    private ScheduleTaskAdapter adapter;
    private ObserverAppCmd observerAppCmd; 
    
    /**
     * Filled in onCreate from the device id; later used for new tasks and for every list query, so
     * the rest of the screen assumes it is non-null.
     */
    private Devices dev24G = null;
    
    // 用以存放ListView中的数据项
    private ArrayList<ItemScheduleTask> itemScheList = new ArrayList<ItemScheduleTask>();

    // 刷新显示整个ListView
    private static final int TASK_REFRESH_LIST = 0;
	// 刷新显示某项数据的变更
	private static final int TASK_UPDATE_ITEM = 1;
	// 显示op操作执行结果
    private static final int TASK_SHOW_MSG = 2;    
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schedule_task_list);

		mContext = this;
		App.addActivity(this);
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);           
        //获得从前一个activity传递过来的设备ID
        Bundle mBundle = this.getIntent().getExtras();
        String devId = mBundle.getString("devId");
        // If no device matches the id, the screen shows an error and finishes without building any
        // views.
        dev24G = SynListDevs.getDevCloneById(devId);
        if (dev24G == null)
        {
            Utils.showToast(mContext, R.string.devices_tips_show_dev_exception);
            finish();
        }
        else
        {
    		buttonTime2CtrlBack = (Button)findViewById(R.id.buttonTime2CtrlBack);
    		buttonTime2CtrlNew = (Button)findViewById(R.id.buttonTime2CtrlNew);
    		buttonTime2CtrlNew.setOnClickListener(new View.OnClickListener()
    		{
				@Override
				public void onClick(View v) 
				{
			        // A new task is an empty ScheduleTask paired with this screen's device.
			        // setLaninfo(null) changes dev24G itself, not a copy made here.
			        ItemScheduleTask task = new ItemScheduleTask();
			        ScheduleTask schedTask = new ScheduleTask();
                    task.setSchedinfo(schedTask);
                    dev24G.setLaninfo(null);
                    task.setCtrlinfo(dev24G);			        
			        Bundle mBundle = new Bundle();        
			        mBundle.putSerializable("task", task);
			        
			        Intent it = new Intent();
			        it.putExtras(mBundle);			        	
			        // Each device type supplies its own editor activity class, so the same list
			        // screen works for different devices.
			        it.setClass(mContext, dev24G.getScheClass());
					startActivity(it);				
				}
    		});

    		buttonTime2CtrlBack.setOnClickListener(new View.OnClickListener()
    		{
				@Override
				public void onClick(View v) 
				{
					// The Back button and the hardware back key both finish with RESULT_CANCELED
					// and an empty Intent.
					Intent it = new Intent();
					setResult(Activity.RESULT_CANCELED, it);
					finish();
				}
    		});		

    		// 初始化ListView
        	adapter = new ScheduleTaskAdapter(this, itemScheList);
            lv = getListView();
            // 设置无底色
            lv.setCacheColorHint(0);
            // 设置无间隔分割线
            lv.setDivider(null);
            adapter.setListener(this);
            setListAdapter(adapter); 
        }
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// 按下返回键，则取消定时控制，直接退回并执行默认操作
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			Intent it = new Intent();
			setResult(Activity.RESULT_CANCELED, it);
			finish();
		}
			
		return false;
	}		
	
    @Override  
    protected void onResume() {  
        super.onResume();  
        observerAppCmd.addToObservable();    	   
        // The list is requested again on every resume, so edits made in the editor screen appear
        // on return once the 0x25 reply arrives.
        if (Params.netServices.isServerReachable())
        {
        	AppCmd24 appCmd24 = new AppCmd24();            
            appCmd24.send(dev24G.getId());
        }
    }  
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        observerAppCmd.delFromObservable();  
    }	

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		App.removeActivity(this);
	}	
	
    private Handler handler = new Handler()
    {   	
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
              
            switch (msg.what)
            {
            	// 刷新整个ListView
            	case TASK_REFRESH_LIST:
                {         
                    // 生成ListView内容
                	makeListViewContent((ArrayList<ItemScheduleTask>)(msg.obj));                	
                }
                break;
                
            	// 更新显示ListView中某项数据的UI
            	case TASK_UPDATE_ITEM:
            	{
                    // 更新ListView
                    adapter.notifyDataSetChanged();                	
            	}
            	break;
            	
                // 显示op操作执行结果
                case TASK_SHOW_MSG:
                {
                	Utils.showToast(mContext, (Integer)(msg.obj));
                }
                break;
                
                default:
                break;
            }
        }     
    };    
    
    @Override
	public void onItemClicked(View v, int position) 
	{	
        // The adapter's position indexes straight into itemScheList, so the adapter must show that
        // list in the same order.
        ItemScheduleTask task =  itemScheList.get(position);

        Bundle mBundle = new Bundle();        
        mBundle.putSerializable("task", task);
        
        Intent it = new Intent();
        it.putExtras(mBundle);			        	
        it.setClass(mContext, task.getCtrlinfo().getScheClass());	
		startActivity(it);		       
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked,
			int position) 
	{
		// 修改本地缓存的定时任务信息
		ScheduleTask task = itemScheList.get(position).getSchedinfo();
       
        if (isChecked == true)
        {
        	task.setEnabled(true);
        }
        else
        {
        	task.setEnabled(false);
        }

        Devices dev = itemScheList.get(position).getCtrlinfo();
        if (!Params.netServices.isServerReachable())
        {
        	Utils.showToast(mContext, R.string.net_server_unreachable);
        	return;
        }
        
        // 向服务器发送修改定时任务信息命令
        AppCmd20 cmd20 = new AppCmd20();
        cmd20.send(task, dev);			
				
	}

	@Override
	public void onDeleteClicked(View v, int position) 
	{
		if (!Params.netServices.isServerReachable())
		{
			Utils.showToast(mContext, R.string.net_server_unreachable);
			return;
		}
		
		// Only the task id is sent; the row is removed from the list when reply 0x23 arrives, not
		// here.
		ScheduleTask task = itemScheList.get(position).getSchedinfo();
		
		// 向服务器发送删除定时任务命令
		AppCmd22 appCmd22 = new AppCmd22();
		appCmd22.send(task.getId());
	}		
	
	// 刷新整个ListView
	public void makeListViewContent(ArrayList<ItemScheduleTask> newList)
	{		
		// Clearing and refilling keeps the list object the adapter was given. Assigning a new list
		// would leave the adapter showing the old one.
		itemScheList.clear();
		itemScheList.addAll(newList);     
        adapter.notifyDataSetChanged();
	}
	
	@Override
	public void handleAppCmd(AppProtocal appProtocal) 
	{
		// Each command code is checked in its own if against its decimal value; codes not listed
		// are ignored.
		int cmdCodeInt = appProtocal.getCmdCodeInt();

        // 0x19. 添加定时任务回复
		if (25 == cmdCodeInt)
		{			
			Lol.i(TAG, "Activity 收到AppCmd19!");
			// 收到协议类对象并对其进行处理
			AppCmd19 appCmd19 = (AppCmd19)appProtocal;
            boolean result = appCmd19.getAppCmdJson19().isResult();
            
            if (result == true)   // 子命令执行成功
            {
                // 添加成功提示
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_list_tips_add_success);
                            
                // 向服务器发送查询某设备定时任务列表命令
                if (Params.netServices.isServerReachable())
                {
                	// After a successful add, the list is fetched again rather than the new task
                	// being inserted locally, because the reply only carries a result flag.
                	AppCmd24 appCmd24 = new AppCmd24();            
                    appCmd24.send(dev24G.getId());
                }
            }
            else
            {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_list_tips_add_fail);
            }   			
		}

		/*
		 * 0x21. 更新定时任务回复
		 */
        if (33 == cmdCodeInt)
		{			
			Lol.i(TAG, "Activity 收到AppCmd21!");
			AppCmd21 appCmd21 = (AppCmd21)appProtocal;
			boolean result = appCmd21.getAppCmdJson21().isResult();
			ScheduleTask resTask = appCmd21.getAppCmdJson21().getSchedinfo();
            
            if (result == true)   // 子命令执行成功
            {
                // 更新Cache中的相应项,只需要更新相应任务的启用状态即可
            	for (int i = 0; i < itemScheList.size(); i++)
            	{
            		ItemScheduleTask scheTask = itemScheList.get(i);
            		// Ids are compared ignoring case, and every matching entry gets only its
            		// enabled flag copied from the reply; other fields keep their cached values.
            		if (scheTask.getSchedinfo().getId().equalsIgnoreCase(resTask.getId()) == true)
            		{
            			itemScheList.get(i).getSchedinfo().setEnabled(resTask.isEnabled());
            		}
            	}
            	
                // 更新ListView某项数据
                sendHandleMsg(handler, TASK_UPDATE_ITEM, R.string.opt_empty);
                // 操作结果提示
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_list_tips_edit_success);
            }
            else
            {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_list_tips_edit_fail);
            }
		}		

		/*
		 * 0x23. 删除定时任务回复
		 */
        if (35 == cmdCodeInt)
		{			
			Lol.i(TAG, "Activity 收到AppCmd23!");
			AppCmd23 appCmd23 = (AppCmd23)appProtocal;
			boolean result = appCmd23.getAppCmdJson23().isResult();
			ScheduleTask resTask = appCmd23.getAppCmdJson23().getSchedinfo();
            
            if (result == true)   // 子命令执行成功
            {
                // 更新Cache中的相应项: the adapter shows this list, so it changes on the UI thread
                handler.post(new Runnable() { public void run() {
            	// Removing through the iterator allows several entries with the same id to be
            	// dropped in one pass without a concurrent-modification error.
            	Iterator<ItemScheduleTask> it = itemScheList.iterator();
            	while (it.hasNext()) 
            	{
            		ItemScheduleTask itemTask = it.next();
        		    if(itemTask.getSchedinfo().getId().equalsIgnoreCase(resTask.getId()) == true) 
        		    {
        		        it.remove();
        		    }
            	}   
            	
                // 更新ListView某项数据
                adapter.notifyDataSetChanged();
                } });
                // 操作结果提示
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_list_tips_del_success);
            }
            else
            {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_list_tips_del_fail);
            }
		}

		/*
		 * 0x25. 查询定时任务列表回复
		 */
		if (37 == cmdCodeInt)
		{			
			Lol.i(TAG, "Activity 收到AppCmd25!");
			// 收到协议类对象并对其进行处理
			ArrayList<ItemScheduleTask> newList = ((AppCmd25)appProtocal).getSchedTaskList();
			sendHandleMsg(handler, TASK_REFRESH_LIST, newList);						
		}		
		
		// 0xFF. 系统回复
		if (255 == cmdCodeInt)
		{	
			AppCmdFF appCmdFF = (AppCmdFF)appProtocal;			
			int ecode = appCmdFF.getAppCmdJsonFF().getCode();
			// A system reply's error code is mapped to a message resource through CvMapping and
			// shown as a toast.
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(ecode));			
		}		
	}	

	/**
	* 发送消息到主线程handler
	*/
	private void sendHandleMsg(Handler h, int what, Object amsg)
	{
		// amsg is an Object here, so the same helper carries both string ids and task lists.
		Message msg = new Message();
	    msg.obj = amsg;
	    msg.what = what;
        h.sendMessage(msg);		
	}  		
}
