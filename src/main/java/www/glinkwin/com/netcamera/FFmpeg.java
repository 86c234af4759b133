/*
 * Wraps native decoding, audio and recording routines behind a singleton and plays decoded audio
 * through an AudioTrack. Callers set the Handler with setActivity, initialise the native decoder
 * per device, and request decoding with startDecoder or startDecoderAvi, which set decodeCmd to 1.
 * The run loop, executed by whichever thread runs this Runnable, moves decodeCmd from 1 to 2 and
 * reacts to it in state 2; stopDecoder sets it back to 0. The audio methods need audioOpen first
 * and audioClose last.
 */
package www.glinkwin.com.netcamera;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class FFmpeg implements Runnable{
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("pack");
	}
	private boolean decoderInitOk=false;
	
	private static boolean run = false;
	private static int NET_MODE = 0, PLAY_MODE = 1;
	private static FFmpeg singleton = null;	
	public AudioTrack m_out_trk;
	private int m_out_buf_size;
	private Handler ahandler;
	private long oneFrameDelayTimes; // for play mode
	private int PlayStatus=0;
	private int	Video_STOP=0,Video_PLAY=1,Video_PAUSE=2;
	public int video_w = 0;
	public int video_h = 0;
	public int bitmapFrameCnt = 0;
	/**
	 * Volatile because callers write it while the run loop polls it: 0 idle, 1 start requested, 2
	 * running.
	 */
	public volatile int decodeCmd =0;
	private int decodMode;
	public Bitmap bitmap = Bitmap.createBitmap(640,352, Bitmap.Config.RGB_565);
	private FFmpeg(){};
	
	private int VideoTotalTime;
	
	private int VideoCurrTime;
	
	// for audio
	private int audioStatus;
	
	public int audioidx = 0;

	int mChannel;
	int mFrequency;
	int mSampBit;
	
	public void setActivity(Handler ah){
		this.ahandler = ah;
	}
	
	public void FFmpeg_ThreadStart(){
		
		if(run)
			return;
		run =true;
	}
	
	public static FFmpeg getInstance(){
		if(singleton == null)
			singleton = new FFmpeg();
	
		return singleton;
	}

	public boolean decoderInit(int devID){
		// The native init reports success as 1; only then is the play status set to playing.
		if(avDecoderInit(devID) == 1){
			PlayStatus=Video_PLAY;
			return true;
		}else{
			return false;
		}
	}

	public boolean decoderFree(int devId){
		avFree(devId);
		return true;
	}
	
	public boolean startDecoderAvi(String filePath){
		// Play mode is set even when the file fails to open, but decodeCmd is left unchanged in
		// that case. On success frames are spaced 66 ms apart, about 15 per second.
		decodMode = PLAY_MODE;
		if(openAviFile(filePath) == 1){
			oneFrameDelayTimes = 66;
			decodeCmd=1;
	        return true;	   		
		}else{
			return false;
		}
	}
	
	public void startDecoder(){
		decodMode = NET_MODE;
		decodeCmd=1;
	}
	
	public void stopDecoder(){
		decodeCmd=0;
		
	}
	
	public int DecodeStatus()
	{
		return decodeCmd;
	}
	
	public int GetPlayStatus()
	{
		return PlayStatus;
	}
	
	public void SetPlayStatus(int status)
	{
		   PlayStatus = status;
	}

	public void audioOpen()
	{
		// for audio
		audioStatus=0;
		// This size is only logged; the track below uses a fixed 8080-byte buffer for 8 kHz mono
		// 16-bit PCM.
		m_out_buf_size = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
		Log.i("audioplaythread","bufsize:"+m_out_buf_size);
        m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,8000,AudioFormat.CHANNEL_CONFIGURATION_MONO,
                	AudioFormat.ENCODING_PCM_16BIT, 8080,AudioTrack.MODE_STREAM);
        // audioStatus was reset just above, so the track starts paused until audioPlay is called.
        if(audioStatus==0)
        	m_out_trk.pause();
        else 
        	m_out_trk.play();
	}

	public void audioDecoder(int devID,byte[] audiobuf)
	{
        if(getAudioData(devID,audiobuf,audioStatus)==1){
        	// Writes a fixed 2020 bytes, about 126 ms of 8 kHz 16-bit mono, so audiobuf must hold
        	// at least that many.
        	m_out_trk.write(audiobuf,0,2020);
        }    	
	}
	
	public int audioStatus()
	{
		return audioStatus;
	}
    public void audioPlay(int event)
    {
    	// Event 1 enables audio; any other value only resumes if audio was already enabled.
    	if(event ==1)audioStatus = 1;
    	if(audioStatus ==1){
    		Log.i("ff","play");
    		m_out_trk.play();
    	}
    }
    
    public void audioPause(int event)
    {
      	// Event 1 also disables audio. Otherwise the flag survives, so a later audioPlay(0) can
      	// resume.
      	if(event ==1)audioStatus = 0;
    	Log.i("ff","pause");
    	m_out_trk.flush();
    	m_out_trk.pause();
    }
	public void audioClose()
	{
		audioStatus=0;
		m_out_trk.stop();
		m_out_trk.release();
		// After this, audioOpen must run again before any other audio method, since they all use
		// the track.
		m_out_trk = null;
	}
	
	@Override
	public void run() {
		long starttime=0,endtime=0,delay;
		int status = 0;
		while (true) { 	
			try{		

				if(decodeCmd == 1) {
					decodeCmd=2;
				}
				else if(decodeCmd==2){
						if(decodMode!=NET_MODE && PlayStatus!=Video_PLAY)
							status = 5;
						
						if (status== 1) {  //解码
							if (decodMode == PLAY_MODE) {
								if(ahandler != null) {
									// Sleeps in 2 ms steps until oneFrameDelayTimes has passed
									// since the previous frame time, then records the new frame
									// time.
									while(true){
										endtime = System.currentTimeMillis();
										delay = endtime -starttime;
										if(delay >= oneFrameDelayTimes){
											starttime = endtime;
											break;
										}
										Thread.sleep(2);
									}
								}
							}
					    	 
							Message message = new Message();
							message.what = 2;
							ahandler.sendMessage(message);		     			

						}else if(status==5){
    						Thread.sleep(0); 							
    					}
						else if(status==-1){//解码结束
								decodeCmd=0;
						}
				}else
						Thread.sleep(0);

				}catch(Exception e){
					// Exceptions, including interrupted sleeps, are printed and the loop goes on;
					// it has no exit.
					e.printStackTrace();
				}
        }
		
	}
	
	public static native String stringFromJNI();
	
	public native String play(String filePath);
	
	// for video play
	public native int openAviFile(String filePath);
	public native boolean closeAviFile();
	public native int getNextDecodedFrame(int devID,Bitmap bitmap,int status);
	private native int getNextDecodedFrameByFile(Bitmap bitmap);
	public native int SeekVideoFile(int ntime);
	// for audio play
	public native int getAudioData(int devID,byte[] buffer,int status);
	// get ff play information
	public native int GetVideoCurrTime();
	public native int GetVideoTotalTime();
	public native int GetVideoPos();
	
	// Decoder Init
	private native int avDecoderInit(int devId);
	private native void avFree(int devId);
	public native int getAudioDecodeState();
	// record video play
	public native int openRecordFile(String name);
	public native int closeRecordFile();
	public native int getRecordFilePlayInfo(int[]Info);
	public native int getNextDecodedFrameFromRecordFile(byte[] buffs,Bitmap bitmap,int len);
	public native int[] jniIntArray();
	public native int seekRecordFile(int ntime);
	public native void nativeTest();
}
