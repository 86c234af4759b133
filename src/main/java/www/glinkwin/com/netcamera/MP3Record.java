/*
 * Records mono 16-bit microphone audio on a background thread and passes each block it reads to
 * static native MP3 encoder methods. start() sets the recording flag and starts the worker. The
 * worker sizes its buffers from the sample rate, sets up the encoder, and then loops reading and
 * encoding. The loop ends when stop() clears the flag or when a read or an encode returns a
 * negative value. pause() and restore() only flip a flag that the loop polls. Once the encoder is
 * set up, every way out of the worker closes it and clears isRecording.
 */
package www.glinkwin.com.netcamera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * mp3录音
 */ 
public class MP3Record
{
    /**
     * Set only in the constructor. The worker reads it to size the AudioRecord and sample buffers
     * and to set up the encoder at the same input and output rate.
     */
    private int sampleRate;
    /**
     * Written by callers (start, stop) and by the worker when it ends. Being volatile, a stop()
     * from another thread is seen by the loop's next check.
     */
    private volatile boolean isRecording = false;
    /**
     * Polled by the worker loop and set by pause() and restore() on other threads, so it is
     * volatile like isRecording.
     */
    private volatile boolean isPause = false;
    /**
     * 录音
     * @param savePath mp3文件保存路径
     * @param sampleRate 录音采样率
     *
     */
    public MP3Record(String savePath, int sampleRate)
    {
        this.sampleRate = sampleRate;
        Log.i("record","record init");
    }
    /**
     * Returns as soon as the worker is started. Whether capture actually began can only be seen
     * later through isRecording(), which the worker clears on any failure.
     */
    public void start()
    {
        // The flag is set here before the recording thread starts, so a second start is
        // blocked at once.
        if (isRecording) 
            return;
        
        isRecording = true;
        new Thread()
        {
            public void run()
            {
                //设置线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                int bufferReadResult;
                // A negative result is an AudioRecord error code for an unsupported rate or
                // format; the thread then clears the recording flag and ends.
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (bufferSize < 0)
                {
                    isRecording = false;
                    return;
                }

                // The recorder gets twice the minimum buffer size, so it can hold more captured
                // audio than one minimum-sized chunk between reads.
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                // The length is sampleRate × 2 × 1 × 5 shorts. For 8000 Hz that is 80000 shorts.
                // Each read asks for only bufferSize samples, so one read never fills it.
                short[] buffer = new short[ sampleRate*(16/8)*1*5];
                // The output size is 7200 plus 1.25 bytes per input byte. For 80000 shorts that is
                // 7200 + 80000 × 2 × 1.25 = 207200 bytes.
                byte[] mp3buffer = new byte[(int)(7200 + buffer.length * 2 * 1.25)];
                // 初始化MP3编码器
                 init(sampleRate, 1, sampleRate,16);

                // Cleared here so that a pause() called before this worker ran does not hold the
                // new session paused.
                isPause = false;
                try
                {
                    // Tracks whether the previous pass was paused. It is only set and cleared
                    // inside the loop.
                    boolean isPauseLast = false;
                    try// 启动失败则退出
                    {
                      audioRecord.startRecording();
                    }
                    catch(IllegalStateException ex)
                    {
                        audioRecord.release();
                        return;
                    }           
                    try
                    {
                        while (isRecording)
                        {
                            // While paused, the loop keeps checking the flags but reads and
                            // encodes nothing. stop() still ends it, because the while condition
                            // is checked on every pass.
                            if (isPause)
                            {
                                if (!isPauseLast)
                                {
                                    isPauseLast = true;
                                }
                                continue;
                            }
                            if (isPauseLast)
                            {
                                isPauseLast = false;
                            }
                            // Asks for bufferSize samples. A negative value is an AudioRecord
                            // error and ends the loop, and zero samples are skipped without
                            // calling the encoder.
                            bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                            if (bufferReadResult < 0)
                                break;
                            if (bufferReadResult != 0)
                            {
                                // The same mono array is passed as both the left and the right
                                // channel, together with the number of samples actually read.
                                int encodedSize = encode(buffer, buffer, bufferReadResult, mp3buffer);
                                if (encodedSize < 0)
                                    break;
                            }
                        }
                    }
                    finally
                    {
                        // Runs on a normal stop, on a break, and on an exception thrown inside the
                        // loop, so the microphone is always stopped and released once recording
                        // has started.
                        audioRecord.stop();
                        audioRecord.release();       
                    }
                }
                finally
                {
                    // Closes the native encoder on every exit from the outer try, including a
                    // failed startRecording. The flag is cleared last, so isRecording() stays true
                    // until cleanup has finished.
                    close();
                    isRecording = false;
                }
            };
        }.start();
    }
    /**
     * 停止录音
     */
    public void stop()
    {
        // Only clears the flag. The worker finishes its current read and encode, then cleans up,
        // so recording ends a moment after this returns.
        isRecording = false;
    }
    
    public void pause()
    {
        isPause = true;
    }
    
    public void restore()
    {
        isPause = false;
    }
    
    public boolean isRecording()
    {
        return isRecording;
    }
    
    /**
     * Reports paused only while a session is running, because a pause set before start() or left
     * after stop() is not reported.
     */
    public boolean isPaus()
    {
        if(!isRecording)
        {
            return false;
        }
        return isPause;
    }
    /**
     * 初始化lame mp3编码器
     */
    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate)
    {
        // Sets up the encoder with quality 8 by calling the five-argument native overload.
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 8);
    }

    /**
     * 编码mp3
     *
     * @return 编码大小
     */
    public native static int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    /**
     * 刷新mp3编码器缓冲
     */
    public native static int flush(byte[] mp3buf);

    /**
     * 释放mp3编码器
     */
    public native static void close();

    public native static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality);
}
