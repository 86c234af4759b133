/*
 * Lets the user create a new scene or edit an existing one by entering a name and choosing a
 * picture in a gallery, then sends a create or modify command to the server. The scene passed in
 * the launch extras decides the mode: an id longer than ten characters means an existing scene is
 * being edited. Server replies arrive through handleAppCmd, but only while the screen is in the
 * foreground, because the observer is registered in onResume and removed in onPause. Result toasts
 * go through the handler, and a successful reply closes the screen.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;

import com.soltera.adapters.GalleryAdapter;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd2E;
import com.soltera.protocol.app.AppCmd2F;
import com.soltera.protocol.app.AppCmd32;
import com.soltera.protocol.app.AppCmd33;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

// “创建场景”或“修改场景”界面
public class ScenarioUpdateActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved
{
    private String TAG = "ScenarioUpdateActivity";
    private Context mContext;
    private ObserverAppCmd observerAppCmd; 
    /**
     * The only message kind the handler acts on; msg.obj carries a string resource id that is
     * shown as a toast.
     */
    private static final int TASK_SHOW_MSG = 2;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		mContext = this;
		setContentView(R.layout.layout_scenario_update);
		
		// Registered with App here and removed in onDestroy, so the two calls must stay paired.
		App.addActivity(this);
		
        setTitle(R.string.scenario_update_title);

        // Creating the observer does not subscribe it; subscription happens in onResume, so no
        // reply is handled before the screen is visible.
        observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);    
        //获得从前一个activity传递过来的数据
        Bundle mBundle = this.getIntent().getExtras();
        // The extras must contain a SceneMode under "sm"; both the prefill below and the commit
        // handler read its id, name, image number and order.
        final SceneMode sm = (SceneMode)mBundle.getSerializable("sm");
        
        //提取各界面组件
        final EditText editTextSceneUpdateName = (EditText) findViewById(R.id.editTextSceneUpdateName);
        Button buttonSceneUpdateCommit = (Button) findViewById(R.id.buttonSceneUpdateCommit);
        Button buttonSceneUpdateCancel = (Button) findViewById(R.id.buttonSceneUpdateCancel);
        final Gallery gallery = (Gallery)findViewById(R.id.gallery);  
        // With fling callbacks off, the selection listener fires once the gallery settles rather
        // than for every item passed during a fling, so highlighting runs once per choice.
        gallery.setCallbackDuringFling(false);
        GalleryAdapter adapter = new GalleryAdapter(this);  
        gallery.setAdapter(adapter);
        gallery.setSpacing(20);	
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()   
        {  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {  
            	Lol.i(TAG, "点击了第" + position + "张图片");  
            }   
        });  
        
        // gallery添加项选中监听
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
            	Lol.i(TAG, "图片ID是: " + position);
            	
             	// 将所有子项的背景色全部设置为原有颜色
    			int nums = parent.getChildCount();
    			// getChildCount covers only the item views currently attached, so only on-screen
    			// items are reset before the selected one is highlighted.
    			for (int i = 0; i < nums; i++)
    			{
    				parent.getChildAt(i).setBackgroundColor(0xFF696969);
    			}
    			
    			// 单独设置当前选中项的背景色
    			view.setBackgroundColor(0xFF0066CC);
            }

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
        });

        // Same test the commit button uses: for example, a 12-character id counts as an existing
        // scene, so the name and picture are prefilled.
        if (sm.getId().length() > 10)
        {
        	// 设置场景名称,表示进入的是"修改场景"界面
        	editTextSceneUpdateName.setText(sm.getName());
        	// 设置场景的图片号
        	gallery.setSelection(sm.getImageno());
        }
        
        buttonSceneUpdateCommit.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) 
			{
				String name = editTextSceneUpdateName.getText().toString().trim();
				// The gallery position is sent as the image number, matching how setSelection
				// restores it in edit mode.
				int imageID = gallery.getSelectedItemPosition();

				// The name is trimmed first, so a name made only of spaces is rejected as well.
				if ("".equalsIgnoreCase(name))
				{
					Utils.showTips(mContext, R.string.scenario_update_tips_name_notempty);
					return;
				}

				if (!Params.netServices.isServerReachable())
				{
					Utils.showTips(mContext, R.string.net_server_unreachable);
					return;
				}

				// The edit path sends the scene id with AppCmd32 and expects reply 0x33; the
				// create path sends no id with AppCmd2E and expects reply 0x2F.
				if (sm.getId().length() > 10)  // 修改场景
				{
					AppCmd32 appCmd32 = new AppCmd32();
					appCmd32.send(sm.getId(), imageID, name, sm.getOrder());
				}
				else   // 创建场景
				{
					AppCmd2E acmd2E = new AppCmd2E();
					acmd2E.send(sm.getOrder(), imageID, name);
				}
			}
        });
        
        buttonSceneUpdateCancel.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
        });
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
	protected void onDestroy() 
	{
		super.onDestroy();
		App.removeActivity(this);
	}       
	
    /**
     * Created while the activity is constructed on the main thread, so toasts run on the UI thread
     * whichever thread delivers server replies.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            
            switch (msg.what)
            {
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
	public void handleAppCmd(AppProtocal appProtocal) 
	{
		// The checks below are separate ifs on decimal values of the command code; a code matching
		// none of them is ignored.
		int cmdCodeInt = appProtocal.getCmdCodeInt();


		// 0x2F. 添加场景回复
		if (47 == cmdCodeInt)
		{	
			Lol.i(TAG, "Activity 收到AppCmd2F!");
			AppCmd2F appCmd2F = (AppCmd2F)appProtocal;
			boolean result = appCmd2F.getAppCmdJson2F().isResult();

            if (result == true)
            {
            	// The toast is queued before finish() so the result is still shown after the
            	// screen closes.
            	sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_tips_add_sce_success);
        		
            	// 自动退回列表显示界面
    			finish();
            }
            else
            {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_tips_add_sce_fail);
            }			
		}
		
		// 0x33. 修改场景回复
		if (51 == cmdCodeInt)
		{	
			Lol.i(TAG, "Activity 收到AppCmd33!");
			AppCmd33 appCmd33 = (AppCmd33)appProtocal;
			boolean result = appCmd33.getAppCmdJson33().isResult();

            if (result == true)
            {
            	sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_tips_update_sce_success);
                
            	// 自动退回列表显示界面
    			finish();
            }
            else
            {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_tips_update_sce_fail);
            }			
		}				
		
		// 0xFF. 系统回复
		if (255 == cmdCodeInt)
		{	
			AppCmdFF appCmdFF = (AppCmdFF)appProtocal;			
			int ecode = appCmdFF.getAppCmdJsonFF().getCode();
			// The error code in the system reply is turned into a string resource through
			// CvMapping and shown like any other result.
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(ecode));			
		}
	}
	
	/**
	 * The int is auto-boxed into msg.obj, and the handler casts it back to Integer.
	 */
	private void sendHandleMsg(Handler h, int what, int amsg)
	{
		Message msg = new Message();
	    msg.obj = amsg;
	    msg.what = what;
        h.sendMessage(msg);		
	}		
}
