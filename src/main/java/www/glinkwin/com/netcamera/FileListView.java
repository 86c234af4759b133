/*
 * Lists recorded videos or photos from the folder CFile manages and opens the one the user taps.
 * The file_type extra picks the extension filter in onCreate, and onResume rebuilds the list each
 * time the screen returns. onItemClick sends videos to VideoPlay and photos to the system image
 * viewer. Back must be pressed twice within two seconds to end the whole process.
 */
package www.glinkwin.com.netcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltera.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListView extends Activity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private ArrayAdapter<String> mylist;
	private FFmpeg ff;
	private Net net;
	private CFile cfile;
	private int scaleMode;
	private String FilePath;
	private long exitTime;
	private final int FILE_AVI=0,FILE_PHOTO=1;
	private int filetype = 0;
	private String avi_ext="AVI",bmp_ext="BMP",file_ext;
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ff_playlist);
		Intent intent = getIntent();
		ff=FFmpeg.getInstance();
		net=Net.getInstance();
		cfile = CFile.getInstance();
		
		TextView txttile = (TextView)findViewById(R.id.listtitle);
		// 0 selects AVI files; any other value selects names ending in .jpeg in any case, to match
		// the JPEG data CFile.saveBitmap writes.
		filetype = intent.getIntExtra("file_type", 0);
		if( filetype == 0){
			Log.i("filelist","avi file");
			file_ext = avi_ext;
			txttile.setText(this.getString(R.string.str_ui_video)); 
		}
		else{
			Log.i("filelist","bmp file");
			file_ext = "JPEG";
			txttile.setText(this.getString(R.string.str_ui_photo)); 
		}
		
		listView = (ListView) findViewById(R.id.fileListView);
        listView.setOnItemClickListener(this);
        Log.i("play",""+"onCreate");
	}

	@Override
    protected void onResume() {
		Log.i("filelist", "onResume");
        super.onResume();
        updateFileList();
    }

	/**
	 * Rebuilt on every resume so that files added while another screen was shown appear; the old
	 * adapter is emptied before it is replaced.
	 */
	private void updateFileList(){
		if(mylist != null){
			if (!mylist.isEmpty()) 
				mylist.clear();
		}
		mylist = new ArrayAdapter<String>(
				this, 
				android.R.layout.simple_list_item_1,
				getData());
        listView.setAdapter(mylist);
	}
	
	private List<String> getData() { 
		List<String> list = new ArrayList<String>(); 
		cfile.getFileList(list,cfile.filePath,file_ext); 
		return list; 
	} 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row of simple_list_item_1 is a TextView holding the bare file name, so the full
		// path is rebuilt from cfile.filePath.
		String fileName = ((TextView)view).getText().toString();
        if(fileName!=" "){
        	if(filetype == 0){
	        	Intent intent = new Intent(this,VideoPlay.class);
	        	Bundle mBundle = new Bundle();

	        	// Extras passed to VideoPlay: the play mode, the full path and device id "0".
	        	mBundle.putString("VideoMode","PLAY_MODE");
	        	mBundle.putString("FileName",cfile.filePath+fileName);
	        	mBundle.putString("devId", "0");
	        	intent.putExtras(mBundle);
	        	setResult(0, intent);
	        	startActivity(intent);
        	}else{
	           	File file = new File(cfile.filePath+((TextView)view).getText().toString());
                if (file == null) return;
                if (file.isFile())
                {
                	Intent intent = new Intent();
                	intent.setAction(android.content.Intent.ACTION_VIEW);
                	// Hands the photo, as a file URI, to an app that handles viewing images.
                	intent.setDataAndType(Uri.fromFile(file), "image/*");
                	startActivity(intent);
                } 
	   		}
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. A second press 1500
			// ms later exits, while one 2500 ms later shows the toast again and restarts the
			// window.
			if((System.currentTimeMillis()-exitTime) > 2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}else{
				finish();
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
		}else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}
}
