/*
 * Plays a recorded video file through the shared FFmpeg instance. A PlayerView worker thread
 * decodes frames into the activity's shared bitmap and writes audio to the track. It posts
 * numbered messages to a Handler, which redraws the view and updates the time labels. The seek bar
 * queues a position in progressCusPos under the activity lock, and the worker seeks to it on its
 * next pass. onStop clears threadRun and joins the worker before closing audio and the file;
 * onRestart restores the handler and starts a new worker at the seek bar's position.
 */
package www.glinkwin.com.netcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevTypeFF;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class VideoPlay extends Activity {

  /**
   * videoMode holds one of these two; in message 2 only PLAY_MODE updates the time label, and in
   * onCreate only NET_MODE looks up a network thread id.
   */
  private final static int NET_MODE = 0;
  private final static int PLAY_MODE = 1;
  private static boolean uiactok = false;
  public static int ui_keydown = 0;

  /**
   * Static singletons taken from getInstance in onCreate; the worker thread and the Handler both
   * call into them.
   */
  private static Net net;
  private static FFmpeg ff;
  private CFile cfile;
  private PowerManager powerManager = null;
  private PowerManager.WakeLock wakeLock = null;

  /* UI Move TextView */
  private static TextView showMessageView;
  /* ClooudSeekBar Start */
  private SeekBar seekBarCld;
  private PopupWindow PopSettingWindow;
  private static TextView minTextView;
  private static TextView curTextView;
  private int cloudTimes;
  private long minCloudTimes;
  private long maxCloudTimes;
  private int playTimes;
  /**
   * Four ints filled by getRecordFilePlayInfo: index 0 is copied to cloudTimes and sizes the seek
   * bar, 1 and 2 are copied to the min and max times (message 4 treats the min as seconds), and 3
   * is the current play time in seconds.
   */
  private int[] playinfo;

  /**
   * While above zero, each message 3 raises it, and once it passes 5 the message view is hidden
   * and the counter returns to zero.
   */
  private int cldShowMsg = 0;

  /* ClooudSeekBar End */
  private RelativeLayout rlbar;
  /**
   * When set, the worker clears it again after two loop passes.
   */
  private boolean photoFlash = false;

  private int videoMode;
  private PlayerView playerView;

  private int videoOk = 0;

  private TextView txtTime;
  private Timer mTimer;
  private TimerTask task;

  private Handler handler;
  private Handler uiHandler;
  /**
   * Volatile because the UI thread clears it in onStop and onDestroy while the worker thread reads
   * it on every loop pass.
   */
  private volatile boolean threadRun = false;
  private int threadId;

  private int vga_mode = 0;
  private int vga_modetemp = 0;
  private int video_pfs = 12;
  private int video_pfstemp;

  private String strRealtimeVideo;
  int video_w;
  int video_h;

  private String aviFilePathName;

  private String camname;
  private String camcid;

  private int clientw;
  private int clienth;

  private SeekBar seekBar;
  private int UITotalTime;
  private int playNow;
  private long touchSpeedTimes = 0;
  /**
   * -1 means no seek is pending; the seek listener and onRestart write it, and the worker reads
   * and resets it under the activity lock.
   */
  private int progressCusPos = -1;

  /* Play mode UI */
  private Bitmap playBitmap;
  private Bitmap pauseBitmap;
  /**
   * True means playing: while it is false the worker sleeps 50 ms per pass instead of decoding.
   */
  private boolean playPause = false;

  private Bitmap muteBitmap;
  private Bitmap volBitmap;
  private boolean mute = true;

  private int scaleMode = 0;

  /**
   * Clearing threadRun before the join lets the worker loop end. Nulling handler afterwards stops
   * any late worker message, because the worker copies handler and checks it for null before
   * sending.
   */
  @Override
  protected void onStop() {
    threadRun = false;
    super.onStop();
    // The worker finishes its pass before the audio track and the file it reads are released.
    try {
      if (playerView.thread != null) playerView.thread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    ff.audioClose();
    ff.closeRecordFile();
    Log.i("active", "onStop");

    handler = null;

    Log.i("active", "onStop ok");
  }

  /**
   * Setting progressCusPos to the seek bar's current value makes the new worker seek there on its
   * first pass, before it decodes, so playback resumes where it stopped.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    handler = uiHandler;
    progressCusPos = seekBarCld.getProgress();
    playerView.play(videoMode);
  }

  /**
   * The stream is closed in finally even if decoding throws; a failure to close is ignored.
   */
  static Bitmap decodeRaw(Resources res, int id) {
    InputStream in = res.openRawResource(id);
    try {
      return BitmapFactory.decodeStream(in);
    } finally {
      try {
        in.close();
      } catch (IOException e) {
      }
    }
  }

  public Handler getHandler() {
    return this.handler;
  }

  private void initPlayModeUI() {

  }

  /**
   * Clears the play counters and the two time labels, and binds the seek bar to SeekBarListener.
   */
  private void initSeekBar() {
    /* ClooudSeekBar Start */
    this.playNow = 1;
    this.cloudTimes = 0;
    this.minCloudTimes = 0;
    this.maxCloudTimes = 0;
    this.playTimes = 0;
    seekBarCld = (SeekBar) this.findViewById(R.id.seekBar);
    seekBarCld.setOnSeekBarChangeListener(new SeekBarListener());
    minTextView = (TextView) this.findViewById(R.id.textViewMinTimes);
    curTextView = (TextView) this.findViewById(R.id.textViewCurTimes);
    minTextView.setText("");
    curTextView.setText("");
    /* ClooudSeekBar End */
  }

  /**
   * The screen starts muted and playing. The play button pauses or resumes; audio resumes only
   * when not muted. The volume button unmutes and starts audio only while playing, and muting
   * always pauses audio.
   */
  private void initNetModeUI() {
    Resources myRes = getResources();

    playBitmap = decodeRaw(myRes, R.drawable.ff_playvideo);
    pauseBitmap = decodeRaw(myRes, R.drawable.ff_pausevideo);
    volBitmap = decodeRaw(myRes, R.drawable.ff_vol);
    muteBitmap = decodeRaw(myRes, R.drawable.ff_volmute);

    mute = true;
    playPause = true;

    ImageButton btn = (ImageButton) findViewById(R.id.imageButtonVol);
    btn.setImageBitmap(muteBitmap);

    findViewById(R.id.imageButtonPlay).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ImageButton btn = (ImageButton) findViewById(R.id.imageButtonPlay);
        if(playPause) {
          ff.audioPause(1);
          playPause = false;
          btn.setImageBitmap(pauseBitmap);
        }
        else {
          playPause = true;
          btn.setImageBitmap(playBitmap);
          if(mute == false)
            ff.audioPlay(1);
        }
      }
    });
    findViewById(R.id.imageButtonVol).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        if(mute == true)
        {
          mute = false;
          ImageButton btn = (ImageButton) findViewById(R.id.imageButtonVol);
          btn.setImageBitmap(volBitmap);
          if(playPause == true)
            ff.audioPlay(1);
        }
        else {
          mute = true;
          ImageButton btn = (ImageButton) findViewById(R.id.imageButtonVol);
          btn.setImageBitmap(muteBitmap);
          ff.audioPause(1);
        }
      }
    });
  }

  /**
   * PlayerView is inserted at index 0 of the video container, so the container's other children
   * draw over the video.
   */
  private void initUI() {
    setContentView(R.layout.layout_ff_videoviewplay);
    playerView = new PlayerView(this);
    LinearLayout layout = (LinearLayout) findViewById(R.id.mainScreenUI);
    RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.view);
    RelativeLayout rlvideo = (RelativeLayout) rl.findViewById(R.id.viewVideo);
    rlvideo.addView(playerView, 0);
    setContentView(layout);
    // Message ui set
    showMessageView = (TextView) findViewById(R.id.textViewShowMessage);
    showMessageView.setText(" ");

    txtTime = (TextView) findViewById(R.id.textviewTime);

    Log.i("videoplay", "int uibar");
    initNetModeUI();
    Log.i("videoplay", "NET_MODE init");

    // This local hides the rlbar field, which stays unset.
    RelativeLayout rlbar = (RelativeLayout) findViewById(R.id.CamAddBar);
    showMessageView.setVisibility(View.INVISIBLE);
    rlbar.setVisibility(View.INVISIBLE);

    Log.i("ui", "play..");
  }

  /**
   * requestWindowFeature must run before any setContentView, which is why onCreate calls this
   * before initUI.
   */
  private void hideStatusBar() {
    // remove title
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // set Screen full
    int falg = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    Window curWindow = getWindow();
    curWindow.setFlags(falg, falg);
  }

  private void initTimerTask() {
  }

  /**
   * The task check guards the whole block, so mTimer is cancelled only when a task exists.
   */
  private void clearTimerTask() {
    if (task != null) {
      task.cancel();
      task = null;
      mTimer.cancel();
      mTimer.purge();
      mTimer = null;
    }
  }

  /**
   * The 640x352 bitmap must exist before initUI, because the PlayerView constructor reads its size
   * in viewNewSize. The handler must exist before play, which sends message 4 at once.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    hideStatusBar();

    playinfo = new int[4];

    bitmap = Bitmap.createBitmap(640, 352, Bitmap.Config.RGB_565);
    cfile = CFile.getInstance();
    net = Net.getInstance();
    ff = FFmpeg.getInstance();

    powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
    wakeLock.acquire();

    Log.i("VideoPlay", "onCreate");
    // shared camera ID
    Bundle bundle = this.getIntent().getExtras();
    String camid = bundle.getString("devId");
    DevTypeFF devTFF = (DevTypeFF) SynListDevs.getDevCloneById(camid);

    this.touchSpeedTimes = 0;
    strRealtimeVideo = getString(R.string.str_ui_realtime_video);

    // For NET, a negative thread id from Net closes the activity.
    if (bundle.getString("VideoMode").equals("NET")) {
      Log.i("videoPlay", "NET_MODE");
      this.videoMode = NET_MODE;
      this.camcid = devTFF.getSn();
      this.camname = devTFF.getName();

      this.threadId = net.getThreadId(this.camcid);
      if (this.threadId < 0)
        finish();
    }
    else {
      this.videoMode = PLAY_MODE;
      this.aviFilePathName = bundle.getString("FileName");
      Log.i("videoPlay", this.aviFilePathName);
    }
    /* UI Handler */
    handler = new Handler() {
      long seconds = 0;
      GregorianCalendar gc = new GregorianCalendar();
      SimpleDateFormat ft = new SimpleDateFormat("  HH:mm:ss \nyyyy-MM-dd");

      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1: /* Bottom Bar hide look */
            VideoPlay.this.findViewById(R.id.CamAddBar).setVisibility(View.INVISIBLE);
            showMessageView.setVisibility(View.INVISIBLE);

            clearTimerTask();
            break;
          case 2:
            playerView.postInvalidate();
            if (videoMode == PLAY_MODE) {
              int status = ff.GetPlayStatus();
              if (status == 1) {
                int curtime = ff.GetVideoCurrTime();
                int totaltime = ff.GetVideoTotalTime();

                // Minutes are not wrapped into hours, e.g. curtime 125 and totaltime 3600 give
                // "02:05/60:00".
                String timestr = String.format("%02d:%02d/%02d:%02d", curtime / 60, curtime % 60, totaltime / 60, totaltime % 60);
                txtTime.setText(timestr);
              }
            }
            else if (videoOk == 0) {
              videoOk = 1;
            }

            break;
          case 3:
            threadId = msg.arg1;
            playerView.postInvalidate();
            if (videoOk == 0) videoOk = 1;
            if (cldShowMsg > 0) {
              cldShowMsg++;
              if (cldShowMsg > 5) {
                cldShowMsg = 0;
                showMessageView.setVisibility(View.INVISIBLE);
              }
            }
            break;
          case 4:
            seconds = minCloudTimes;
            // seconds is a long, so seconds * 1000 is computed in long arithmetic and cannot
            // overflow int.
            gc.setTimeInMillis(seconds * 1000);
            minTextView.setText(ft.format(gc.getTime()).toString());
            break;
          case 5:
            seconds = msg.arg1;
            // -1 in arg1 selects the realtime-video text instead of a date.
            if (seconds == -1) {
              showMessageView.setText(strRealtimeVideo);
            }
            else {
              gc.setTimeInMillis(seconds * 1000);
              SimpleDateFormat ftd = new SimpleDateFormat("    yyyy-MM-dd    \n       HH:mm:ss    ");
              showMessageView.setText(ftd.format(gc.getTime()).toString());
            }
            break;
          case 6:
            seconds = msg.arg1;
            gc.setTimeInMillis(seconds * 1000);
            curTextView.setText(ft.format(gc.getTime()).toString());
            break;
          case 9:
            threadId = msg.arg1;
            playerView.postInvalidate();
            playerView.viewNewSize();
            break;
        }
      }

    };

    uiHandler = handler;
    // reg main to ff Handler
    ff.setActivity(handler);
    net.setActivity(handler);

    initUI();

    initSeekBar();
    playerView.play(videoMode);

  }

  /**
   * Recomputes scale and offsets for the new screen size after rotation.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    playerView.viewNewSize();
  }

  protected void onDestroy() {
    /* Support Power */
    wakeLock.release();
    Log.i("videoPlay", "ondestroy1");
    threadRun = false;
    Log.i("videoview", "ondestroy3");
    clearTimerTask();
    super.onDestroy();
    Log.i("videoplay", "ondestroy");
  }

  /**
   * On release, a hidden bar is shown. A visible bar is hidden only when the touch y is above the
   * bar's top edge.
   */
  public boolean onTouchEvent(MotionEvent event) {

    if (event.getAction() == MotionEvent.ACTION_UP) {
      RelativeLayout rlbar = (RelativeLayout) findViewById(R.id.CamAddBar);
      float y = event.getY();
      int[] location = new int[2];
      rlbar.getLocationOnScreen(location);
      if (rlbar.getVisibility() == View.INVISIBLE) rlbar.setVisibility(View.VISIBLE);
      else {
        if (location[1] > y) rlbar.setVisibility(View.INVISIBLE);
      }
    }

    return super.onTouchEvent(event);

  }

  /*---------------------------------------------------*/
  private Bitmap bitmap;

  class PlayerView extends View implements Runnable {

    private Paint p;
    private int x;
    private int y;
    private float scalew;
    private float scaleh;

    private Thread thread;

    public PlayerView(Context context) {
      super(context);
      x = 0;
      y = 0;
      p = new Paint();
      this.viewNewSize();
      p.setAntiAlias(true);
    }

    /**
     * Fits the bitmap to the screen, keeping its aspect ratio, and centres it. E.g. a 1920x1080
     * screen (ratio 1.78) and 640x352 video (ratio 1.82): 1.78 < 1.82, so scale = 1920/640 = 3.0,
     * x = (1920 - 1920)/2/3 = 0, y = (1080 - 1056)/2/3 = 4. Offsets are divided by the scale
     * because onDraw scales the canvas before drawing at x, y.
     */
    public void viewNewSize() {
      DisplayMetrics dm = new DisplayMetrics();
      VideoPlay.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

      clientw = dm.widthPixels;
      clienth = dm.heightPixels;
      video_w = bitmap.getWidth();
      video_h = bitmap.getHeight();

      if ((float) clientw / (float) clienth < (float) video_w / (float) video_h) {
        scalew = (float) clientw / (float) video_w;
        scaleh = scalew;
      }
      else {
        scaleh = (float) clienth / (float) video_h;
        scalew = scaleh;
      }
      x = (int) (((float) clientw - (float) video_w * scalew) / 2.0f / scalew);
      y = (int) (((float) clienth - (float) video_h * scaleh) / 2.0f / scaleh);
    }

    public void setContext(VideoView videoView) {
    }

    /**
     * Opens aviFilePathName whatever m is. On success it fills playinfo, sets the seek bar range
     * to count - 1 (e.g. 120 gives 0..119), posts message 4 and starts a new worker thread;
     * otherwise the activity finishes.
     */
    public void play(int m) {
      Log.i("play", "play start");
      /* read ff demux */
      if (ff.openRecordFile(aviFilePathName) == 1) {
        ff.getRecordFilePlayInfo(playinfo);

        VideoPlay.this.cloudTimes = playinfo[0];
        VideoPlay.this.minCloudTimes = playinfo[1];
        VideoPlay.this.maxCloudTimes = playinfo[2];
        VideoPlay.this.playTimes = playinfo[0];
        if (cloudTimes > 0) {
          seekBarCld.setMax(cloudTimes - 1);
        }
        /* Receive FF Demux Info */
        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);

        thread = new Thread(this);
        thread.start();
      }
      else {
        VideoPlay.this.finish();
      }

    }

    /**
     * Drawing holds the activity lock because the worker replaces and recycles the bitmap under
     * the same lock.
     */
    public void onDraw(Canvas canvas) {
      canvas.scale(scalew, scaleh);
      super.onDraw(canvas);
      synchronized (VideoPlay.this) {
        canvas.drawBitmap(bitmap, x, y, p);
      }
    }

    /**
     * Decode loop. Each pass first applies a pending seek, then idles if paused, then acts on the
     * return code of getNextDecodedFrameFromRecordFile. Codes 1 and 3 update the time and redraw;
     * 3 also moves the seek bar one step, as 2 does without a redraw. Code 6 writes audio, 5 waits
     * 2 ms, and -2, 320 and 640 reallocate the bitmap.
     */
    public void run() {
      threadRun = true;
      int photoFlashCnt = 0;
      int w = bitmap.getWidth();
      // Only the first 2020 bytes of this buffer are written to the audio track, in case 6.
      byte[] audioBuf = new byte[2228];
      ff.audioOpen();
      // After a return the sound goes on as the buttons show it.
      if (!mute && playPause) ff.audioPlay(1);
      while (threadRun) {
        try {
          if (photoFlash) {
            photoFlashCnt++;
            if (photoFlashCnt > 1) {
              photoFlashCnt = 0;
              photoFlash = false;
            }
          }

          // The position is copied and reset under the lock, so a seek queued while seekRecordFile
          // runs stays pending for the next pass.
          if (progressCusPos > -1) {

            int pos;
            synchronized (VideoPlay.this) {
              pos = progressCusPos;
              progressCusPos = -1;
            }
            // A failed seek finishes the activity; the loop still runs until onStop clears
            // threadRun.
            if (ff.seekRecordFile(pos) == -1) {
              VideoPlay.this.finish();
            }
            else {

              /*
               * Seek ok -> change time
               */

              ff.getRecordFilePlayInfo(playinfo);
              playTimes = playinfo[3];
              /* Change timer sec show */
              Message msg = new Message();
              msg.what = 6;
              msg.arg1 = playTimes;
              Handler h = handler;
              if (h != null) h.sendMessage(msg);
            }

          }

          // While paused, pending seeks are still applied on each 50 ms pass, so seeking works
          // without resuming.
          if (playPause != true) {
            Thread.sleep(50);
            continue;
          }

          // The decoder fills audioBuf or bitmap, passing the current bitmap width w.
          int ret = ff.getNextDecodedFrameFromRecordFile(audioBuf, bitmap, w);
          switch (ret) {
            case -2:

              synchronized (VideoPlay.this) {
                // The old bitmap is recycled and replaced inside the lock, so onDraw never sees a
                // recycled one. The new height comes from w: 352 for 640, otherwise 240.
                bitmap.recycle();
                bitmap = null;
                if( w == 640) {
                  bitmap = Bitmap.createBitmap(w, 352, Bitmap.Config.RGB_565);
                }
                else {
                  bitmap = Bitmap.createBitmap(w, 240, Bitmap.Config.RGB_565);
                }
              }

              continue;
            case -1:
              VideoPlay.this.finish();
              continue;
            case 1:
              break;
            case 2:
              // setProgress here passes fromUser false to the listener, so it never queues a seek.
              seekBarCld.setProgress(seekBarCld.getProgress() + 1);
              continue;
            case 3:
              seekBarCld.setProgress(seekBarCld.getProgress() + 1);
              break;
            case 5:
              Thread.sleep(2);
              continue;
            case 6:
              ff.m_out_trk.write(audioBuf, 0, 2020);
              continue;
            case 320:
              w = 320;

              synchronized (VideoPlay.this) {
                bitmap.recycle();
                bitmap = null;
                bitmap = Bitmap.createBitmap(w, 240, Bitmap.Config.RGB_565);
              }
              // The bitmap size changed, so scale and centring offsets are recomputed.
              playerView.viewNewSize();
              continue;
            case 640:
              w = 640;
              synchronized (VideoPlay.this) {
                bitmap.recycle();
                bitmap = null;
                bitmap = Bitmap.createBitmap(w, 352, Bitmap.Config.RGB_565);
              }
              playerView.viewNewSize();

              continue;
            default:
              continue;
          }
          /* Get File Play Seconds */
          /* Rcv Demux seconds */
          ff.getRecordFilePlayInfo(playinfo);
          playTimes = playinfo[3];
          /* Change timer sec show */
          Message msg = new Message();
          msg.what = 6;
          msg.arg1 = playTimes;
          Handler h = handler;
          if (h != null) h.sendMessage(msg);

          // Asks the UI thread to redraw with the new frame.
          playerView.postInvalidate();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }

  }

  /**
   * Only user drags queue a seek; changes made by the worker or by code pass fromUser false and
   * are ignored.
   */
  class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (fromUser) {
        Log.i("seekbar:", String.valueOf(progress));
        synchronized (VideoPlay.this) {
          progressCusPos = progress;
        }
      }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
      // 0 is View.VISIBLE, so the message text shows while the user drags.
      showMessageView.setVisibility(0);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
      // playNow is set only when the file reported a positive count.
      if (cloudTimes > 0) playNow = 1;
    }
  }

}
