/*
 * Drives network cameras through native methods and decodes their video and audio into a shared
 * Bitmap. getInstance() lazily creates the single instance. netInit() must run before command(),
 * because it creates the FFmpeg instance and the per-id threadRun flags that decoder threads use.
 * addCam() registers a camera and runs its native link loop on a new thread.
 * command(OP_CMD_START_VIDEO) starts a decoder thread that loops until decoding returns -1 or
 * OP_CMD_STOP_VIDEO clears its flag. The decoder thread posts progress to the Handler given to
 * setActivity(). CamInfo converts between string fields and the fixed byte layout exchanged by
 * getCamInfo() and setCamInfo().
 */
package www.glinkwin.com.netcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Net implements Runnable
{
    /**
     * Sets the size of threadRun. The ids from sendCommand index that array, so an id of 64 or
     * more would throw ArrayIndexOutOfBoundsException in the decoder and stop paths.
     */
    public static final int CAM_MAX = 64;
    public static final int CAM_STS_IDLE        = 0;
    public static final int CAM_STS_OFFLINE     = 1;
    public static final int CAM_STS_LINKING     = 2;
    public static final int CAM_STS_ONLINE      = 3;
    public static final int CAM_STS_IDF_OK      = 4;
    public static final int CAM_STS_IDF_ERR     = 5;
    public static final int CAM_STS_NET_ERR     = 6;
    public static final int CAM_STS_BUSY        = 7;
    public static final int CAM_STS_IDF         = 8;
    
    public static final int OP_CMD_START_VIDEO  = 1;
    public static final int OP_CMD_STOP_VIDEO   = 2;
    public static final int OP_CMD_CLOSE        = 3;
    public static final int OP_CMD_ADJ_VIEW     = 4;
    public static final int OP_CMD_CLOUD_VIDEO  = 6;
    public static final int OP_CMD_SYNC_TIMES   = 7;
    public static final int OP_CMD_RECORD       = 8;

    /**
     * Single-bit masks of a host status word, meant to be tested with &. HOST_STAUS_NOIRQ is
     * 0x80000000, which is negative as an int, so test it as (status & mask) != 0 rather than
     * comparing with zero.
     */
    public static final int HOST_STAUS_CARD_INIT_OK     = 0x08000000;
    public static final int HOST_STAUS_FS_OK            = 0x10000000;
    public static final int HOST_STAUS_SENSOR_ERR       = 0x20000000; /// sensor not work.
    public static final int HOST_STAUS_FRAME_ERR        = 0x40000000; /// video frame error.
    public static final int HOST_STAUS_NOIRQ            = 0x80000000;

    public static final int HOST_STAUS_REV0             = 0x00040000;
    public static final int HOST_STAUS_REV1             = 0x00080000;
    public static final int HOST_STAUS_REV2             = 0x00100000;
    public static final int HOST_STAUS_REV3             = 0x00200000;
    public static final int HOST_STAUS_REV4             = 0x00400000;
    public static final int HOST_STAUS_REV5             = 0x00800000;
    public static final int HOST_STAUS_NET_BUSY         = 0x01000000;
    public static final int HOST_STAUS_CARD_IN          = 0x02000000;
    public static final int HOST_STAUS_SYNC_TIMES       = 0x04000000;
    public static final int HOST_STAUS_RECORDING        = 0x00010000;
    public static final int HOST_STAUS_PLAY_MUSIC       = 0x00020000;
    
    /**
     * Holds the most recent frame target of a decoder thread. When the frame size changes, it is
     * replaced while holding the lock on this Net instance.
     */
    public Bitmap bitmap;
    public int bitmapCnt;
    public int camCnt;
    private FFmpeg ff;
    private Context ctx;
    public CamInfo camInfo = new CamInfo();
    private Thread thread;
    /**
     * Keeps run() looping. It is set false in netInit before the thread starts and true inside
     * run().
     */
    private boolean theradRun;
    /**
     * One flag per camera id. A decoder thread sets its slot true and loops while it stays true,
     * and OP_CMD_STOP_VIDEO clears it.
     */
    private boolean []threadRun;
    private int localIp;
    private int gatewayIp;
    private String camCID;
    private static Net singleton ;
    private String strRecordPath;
    private int playActiveStatus;
    private Intent intent0;
    
    /**
     * Loads the native libraries when the class is first used, before any of the native methods
     * below can be called.
     */
    static 
    {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("pack");
    }
    static boolean exitflag = false;
    private static boolean netok = false;
    private static boolean netInitOk = false;
    private Handler ahandler;
    private Thread netbase;

    public static int ipToInt(String ip)
    {
        String[] ips = ip.split("\\.");
        return (Integer.parseInt(ips[0]) << 0) + (Integer.parseInt(ips[1]) << 8)
                + (Integer.parseInt(ips[2]) << 16) + (Integer.parseInt(ips[3]) << 24);
       
    }
    
    public void setActivity(Handler handler)
    {
        ahandler = handler;
    }
    
    public String getAviFileFolder()
    {
        return strRecordPath;
    }
    
    //正负数转换为unsignned
    private int ubyteToInt(byte b)
    {
        int r = b & 0x7f;
        if(b < 0)
        {
            r += 128;
        }
        return r;
    }
    
    private Net()
    {
        
    }
    
    /**
     * The file name is the current time formatted as yyyy-MM-dd-HH-mm-ss plus ".avi". It is
     * appended directly to strRecordPath, so that folder string must end with a separator. Returns
     * false whatever the native call reports.
     */
    public boolean createAvi()
    {
        SimpleDateFormat dfmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());
        String fileName = dfmt.format(curDate) + ".avi";
        startRecordAvi(strRecordPath + fileName);
        return false;
    }
    
    /**
     * Closes the AVI file through native code and returns false whatever the native result is.
     */
    public boolean closeAvi()
    {
        closeAviFile();
        return false;
    }

    public void setPlayActiveStatus(int status)
    {
    }
    
    /**
     * Returns the instance without creating it, so it is null until getInstance() has run.
     */
    public static Net getHns()
    {
        return singleton;
    }
    
    /**
     * Creates the instance only on first use, and resets netInitOk at that point.
     */
    public static Net getInstance()
    {
        if(singleton==null)
        {
            netInitOk = false;
            singleton = new Net();
            Log.i("tcp","new net");
        }
        return singleton;
    }
    /**
     * Also stores the DHCP gateway in gatewayIp. Both values use WifiManager's byte order, which
     * is the same order ipToInt produces, and netInit passes them on to initLan.
     */
    public int getLocalIp(Context context)
    {
        WifiManager mWifiManager = (WifiManager) context  
                .getSystemService(Context.WIFI_SERVICE);  
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();  
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        gatewayIp = dhcpInfo.gateway;
        localIp = mWifiInfo.getIpAddress();
        Log.i("net", String.format("local ip:%x gateway:%x", localIp,gatewayIp));
        return localIp;
    }
    
    
    /**
     * Sends stop and then close straight to native code without going through command(), so no
     * threadRun slot is changed here. Always returns true.
     */
    public boolean delCam(String strCid)
    {
        sendCommand(strCid, OP_CMD_STOP_VIDEO,0,0);
        sendCommand(strCid, OP_CMD_CLOSE,0,0);
        return true;
    }
    
    public native int getThreadId(String cid);
    
    int video_w;
    int video_h;
    /**
     * Stores the width and height. A decoder thread started afterwards uses video_w to choose
     * between a 640×352 and a 320×240 bitmap.
     */
    public int setCamParam(int id, int sdir, int lev, int fpsIdx, int w,int h)
    {
        video_w = w;
        video_h = h;
        return setEncoderParam(id, sdir, lev, fpsIdx, w, h);
    }
    private native int setEncoderParam(int id, int sdir, int lev, int fpsIdx,int w,int h);
    
    private native int setInfoToCam(byte[] cfg);//网络配置中设置参数到摄像头
    public native int getInfoOfCam(byte[] cfg);//网络配置中获取摄像头当前参数
    
    private native int initNet();
    private native int initLan(int localIp,int gatewayIp,int port);
    private native int initWlan(int localIp,int gatewayIp,int port);
    native private int netLinkProcess(int id);
    private native int registerThread(String CID, String Passwd);
    private native int sendCommand(String CID, int cmd, int p1, int p2);
    public native int getCloudInfo(int id,int[]ret);
    private native int dumpFile(String strPath);
    private native int dumpFileClose();
    public native int getCamStatus(String cid);
    public native int getRecordStatus(String cid);
    
    public native int openRecordFile(String cid,String fileName);
    public native int closeRecordFile(String fileName);
    private native boolean CreateAvi(String fileName);
    private native int startRecordAvi(String fileName);
    private native int closeAviFile();
    public native int getWirteAviFileStatus();
    
    /**
     * Byte layout of the exchanged config: byte 0 is zero and byte 1 holds the SSID length,
     * followed by up to 64 bytes. Offset 66 holds key format, index and length, then up to 64 key
     * bytes. Offset 133 is encry and offset 134 is dhcp, followed by four 4-byte big-endian
     * addresses (ip, mask, gateway, dns) at 135–150. The 16-byte CID is at 151, the 8-byte
     * password at 167, and the server IP at 175. Offset 179 holds the URL length, followed by up
     * to 32 URL bytes.
     */
    public class CamInfo
    {
        public String ssid;
        public String keyFromat;
        public String keyIdx;
        public String key;
        public String encry;
        public String ip;
        public String mask;
        public String gateway;
        public String dns;
        public String dhcp;              
        public String sport;
        public String mport;
        public String cid;
        public String pwd;
        public String srvIp;
        public String srvURL;
        
        private final int SSID_OFFSET = 1;
        private final int KEY_OFFSET = 66;
        private final int ENCRY_OFFSET = 133;
        private final int IPCFG_OFFSET = 134;
        private final int CID_OFFSET = 151;
        private final int PWD_OFFSET = 167;
        private final int SRVIP_OFFSET = 175;
        private final int SRVURL_OFFSET = 179;
        private final int MPORT_OFFSET = 212;
        private final int SPORT_OFFSET = 214;
        
        private final int STR_CID_LENS = 16;
        
        /**
         * Writes the fields into the caller's array in the layout above, which needs at least 212
         * bytes. It returns false when a length rule fails: SSID, key or URL too long, or CID not
         * exactly 16 characters, or password not exactly 8. Bytes written before the failing check
         * stay in the array. Numeric fields that do not parse throw NumberFormatException.
         */
        public boolean classMemberToByteArray(byte []strData)
        {
            
            strData[SSID_OFFSET - 1] = 0;
            byte []ssidBytes = ssid.getBytes();
            int lens = ssidBytes.length;
            if(lens > 64)
            {
                return false;
            }
            strData[SSID_OFFSET] = (byte) lens;
            System.arraycopy(ssidBytes, 0, strData, SSID_OFFSET + 1,lens);
//密码的两个加密配置
            lens = key.length();
            if(lens > 64)
            {
                return false;
            }
            strData[KEY_OFFSET] = (byte) Integer.parseInt(keyFromat);
            strData[KEY_OFFSET + 1] = (byte) Integer.parseInt(keyIdx);
            strData[KEY_OFFSET + 2] = (byte) lens;
            System.arraycopy(key.getBytes(), 0, strData, KEY_OFFSET + 3,lens);
            
            strData[ENCRY_OFFSET] = (byte) Integer.parseInt(encry);
            strData[IPCFG_OFFSET] = (byte) Integer.parseInt(dhcp);
            
            int ipt = stringIpToInt(ip);
            strData[IPCFG_OFFSET + 1] = (byte) (ipt >> 24);
            strData[IPCFG_OFFSET + 2] = (byte) (ipt >> 16);
            strData[IPCFG_OFFSET + 3] = (byte) (ipt >> 8);
            strData[IPCFG_OFFSET + 4] = (byte) (ipt >> 0);
            
            ipt = stringIpToInt(mask);
            strData[IPCFG_OFFSET + 5] = (byte) (ipt >> 24);
            strData[IPCFG_OFFSET + 6] = (byte) (ipt >> 16);
            strData[IPCFG_OFFSET + 7] = (byte) (ipt >> 8);
            strData[IPCFG_OFFSET + 8] = (byte) (ipt >> 0);
            
            ipt = stringIpToInt(gateway);
            strData[IPCFG_OFFSET + 9] = (byte) (ipt >> 24);
            strData[IPCFG_OFFSET + 10] = (byte) (ipt >> 16);
            strData[IPCFG_OFFSET + 11] = (byte) (ipt >> 8);
            strData[IPCFG_OFFSET + 12] = (byte) (ipt >> 0);
            
            ipt = stringIpToInt(dns);
            strData[IPCFG_OFFSET + 13] = (byte) (ipt >> 24);
            strData[IPCFG_OFFSET + 14] = (byte) (ipt >> 16);
            strData[IPCFG_OFFSET + 15] = (byte) (ipt >> 8);
            strData[IPCFG_OFFSET + 16] = (byte) (ipt >> 0);
            
            lens = cid.length();
            if(lens != 16)
            {
                return false;
            }
            System.arraycopy(cid.getBytes(), 0, strData, CID_OFFSET,lens);
            
            lens = pwd.length();
            if(lens != 8)
            {
                return false;
            }
            System.arraycopy(pwd.getBytes(), 0, strData, PWD_OFFSET,lens);
            
            ipt = stringIpToInt(this.srvIp);
            strData[SRVIP_OFFSET] = (byte) (ipt >> 24);
            strData[SRVIP_OFFSET + 1] = (byte) (ipt >> 16);
            strData[SRVIP_OFFSET + 2] = (byte) (ipt >> 8);
            strData[SRVIP_OFFSET + 3] = (byte) (ipt >> 0);
            
            lens = srvURL.length();
            if(lens > 32)
            {
                return false;
            }
            strData[SRVURL_OFFSET] = (byte) lens;    
            System.arraycopy(srvURL.getBytes(), 0, strData, SRVURL_OFFSET + 1,lens);
            
            
            return true;
        }
        
        /**
         * Also zeroes byte 0 of the caller's array. Length bytes are read as signed values, so a
         * stored length of 128 or more becomes negative, and allocating the array then throws
         * NegativeArraySizeException instead of returning false. Text fields are decoded as
         * GB2312.
         */
        public boolean byteArrayToClassMember(byte []strData) throws Exception
        {
            strData[SSID_OFFSET - 1] = 0;
            int lens = strData[SSID_OFFSET];
            if(lens > 64)
            {
                return false;
            }
            byte []strssid = new byte[lens];
            System.arraycopy(strData, SSID_OFFSET + 1, strssid, 0,lens);
            ssid = new String(strssid,"GB2312");
            
            //密码长度
            lens = strData[KEY_OFFSET + 2];
            if(lens > 64)
            {
                return false;
            }
            
            // The format, index, encry and dhcp bytes become decimal strings of their signed
            // values. For example, 0xFF becomes "-1".
            keyFromat = "" + (int)(strData[KEY_OFFSET]);
            
            keyIdx = "" + (int)(strData[KEY_OFFSET + 1]);
            
            //密码数据
            byte []strkey = new byte[lens];
            System.arraycopy(strData, KEY_OFFSET + 3,strkey , 0, lens);
            key = new String(strkey,"GB2312");
            
            encry = ""+(int) strData[ENCRY_OFFSET];
            dhcp = ""+(int) strData[IPCFG_OFFSET];
            
            ip = String.format("%d.%d.%d.%d", 
                    ubyteToInt(strData[IPCFG_OFFSET + 1])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 2])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 3])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 4])  ); 
            
            mask = String.format("%d.%d.%d.%d", 
                    ubyteToInt(strData[IPCFG_OFFSET + 5])  , 
                    ubyteToInt(strData[IPCFG_OFFSET + 6])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 7])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 8])  ); 
            
            gateway = String.format("%d.%d.%d.%d", 
                    ubyteToInt(strData[IPCFG_OFFSET + 9])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 10])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 11])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 12])); 
            
            dns = String.format("%d.%d.%d.%d", 
                    ubyteToInt(strData[IPCFG_OFFSET + 13])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 14])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 15])  ,
                    ubyteToInt(strData[IPCFG_OFFSET + 16])); 
                    
            // The CID and password are always read at full fixed length, so any zero padding
            // inside those bytes stays in the resulting strings.
            byte []strcid = new byte[STR_CID_LENS];
            System.arraycopy(strData, CID_OFFSET,strcid , 0, STR_CID_LENS);
            cid = new String(strcid,"GB2312");
            
            byte []strcpwd = new byte[8];
            System.arraycopy(strData, PWD_OFFSET,strcpwd , 0, 8);
            pwd = new String(strcpwd,"GB2312");
            
            srvIp = String.format("%d.%d.%d.%d", 
                    ubyteToInt(strData[SRVIP_OFFSET])  ,
                    ubyteToInt(strData[SRVIP_OFFSET + 1])  ,
                    ubyteToInt(strData[SRVIP_OFFSET + 2])  ,
                    ubyteToInt(strData[SRVIP_OFFSET + 3])  ); 

            lens = strData[SRVURL_OFFSET];
            if(lens > 32)
            {
                return false;
            }
            
            byte []strUrl = new byte[lens];    
            System.arraycopy(strData, SRVURL_OFFSET + 1,strUrl , 0, lens);
            this.srvURL = new String(strUrl,"GB2312");
            
            return true;
        }
        
        private int stringIpToInt(String ip)
        {
            String[] ips = ip.split("\\.");
            return (Integer.parseInt(ips[0]) << 24) + (Integer.parseInt(ips[1]) << 16)
                    + (Integer.parseInt(ips[2]) << 8) + (Integer.parseInt(ips[3]) << 0);
           
        }
    }

    /**
     * Reads the WiFi addresses on every call. The native setup, the threadRun array, the FFmpeg
     * instance and the idle thread are created only on the first call, guarded by the static
     * netok. Always returns true.
     */
    public boolean netInit(Context context)
    {
        ctx = context;
        getLocalIp(context);
        
        if(!netok)
        {
            Log.i("net", "netinit");
            netok = true;
            theradRun = false;
            initNet();
            initLan(localIp, gatewayIp, 5650);
            initWlan(ipToInt("203.0.113.70"), 15658, 15826);
            
            bitmapCnt = 0;
            // Created only here, so calling command() with start or stop video before netInit
            // throws NullPointerException.
            threadRun = new boolean[CAM_MAX];
            
            ff = FFmpeg.getInstance();
            thread = new Thread(this);
            thread.start();
        }
        return true;
    }
    public int getCamInfo(byte[] cfg)
    {
        int ret ;
        ret = getInfoOfCam(cfg);
        return ret;
        
    }
    
    public int setCamInfo(byte[] cfg)
    {
        int ret ;
        ret = setInfoToCam(cfg);
        return ret;
    }
    
    /**
     * A negative id from registerThread is returned unchanged and starts no thread. Otherwise the
     * native link loop for that id runs on its own thread.
     */
    public int addCam(String strCid,String strPasswd, String agentIP,String agentPort)
    {
        final int id;
        id = registerThread(strCid,strPasswd);
        if(id >= 0)
        {
            new Thread()
            {
                public void run() 
                {
                    netLinkProcess(id);
                }
            }.start(); 
        }
        return id;
    }
    
    /**
     * The id returned by sendCommand is also the threadRun index used by the decoder thread and by
     * stop. A negative id skips all local handling.
     */
    public int command(String strCid,int cmd,int x, int y)
    {
        int id;
        id = sendCommand(strCid,cmd,x,y);
        if(id >= 0 )
        {
            switch(cmd)
            {
                case OP_CMD_START_VIDEO:        // start 
                {
                    new Thread()
                    {
                        public void run() 
                        {
                              // The width is taken from video_w once, when the thread starts.
                              // Later setCamParam calls do not affect this stream, but the 640 and
                              // 320 results below do.
                              int threadId = id;
                              int w = video_w;
                              // This thread's frame and audio track: another camera's thread, or
                              // the next one for this camera, brings its own. bitmap shows the latest.
                              Bitmap bm;
                              AudioTrack trk;
                              if(ff.decoderInit(id))
                            {
                            threadRun[threadId] = true;
                                    // Only a width of exactly 640 gets a 640×352 bitmap. Any other
                                    // value is treated as 320 and gets 320×240.
                                    if(w == 640)
                                    {
                                        bitmap = bm = Bitmap.createBitmap(640, 352, Bitmap.Config.RGB_565);;
                                    }
                                    else
                                    {
                                        w = 320;
                                        bitmap = bm = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);;
                                    }
                            Log.i("net", "create bitmap");
                            // Scratch buffer that audioDecoder fills on every pass of the loop.
                            byte [] pcm = new byte[2228];
                            
                            ff.audioOpen();
                            // Kept so that cleanup can tell whether ff.m_out_trk still points to
                            // this thread's track.
                            trk = ff.m_out_trk;
                            int ret = 1;
                            // Exits when decoding returns -1 or when OP_CMD_STOP_VIDEO clears this
                            // id's flag. The flag is checked only between frames.
                            while(ret != -1&&threadRun[threadId])
                            {   
                                try {
                                           
                                         // Each return value is handled below: 640 or 320 resizes
                                         // the bitmap if needed and posts message 9, -2 rebuilds
                                         // the bitmap at the current size, 1 posts message 3, 5
                                         // waits 2 ms, and any other value just loops again.
                                         ret = ff.getNextDecodedFrame(id, bm,w);
                                         ff.audioDecoder(id, pcm);
                                         switch(ret)
                                         {
                                             case 640:
                                                 w = 640;
                                                 // w has just been set to 640, so this test is true
                                                 // only when the current bitmap is 320 wide. The
                                                 // bitmap is then swapped for a 640×352 one under the
                                                 // lock.
                                                 if(w != bm.getWidth())
                                                 {
                                                     synchronized (Net.this)
                                                     {
                                                         bm.recycle();
                                                         bitmap = null;
                                                         bitmap = bm = Bitmap.createBitmap(640, 352, Bitmap.Config.RGB_565);
                                                     }
                                                     
                                                 }
                                                 // Posts what=9 with the camera id in arg1 so the
                                                 // Handler's thread can redraw from bitmap.
                                                 if(ahandler!=null)
                                                 {
                                                     Message msg;
                                                     msg = new Message();
                                                     msg.what = 9;
                                                     msg.arg1 = threadId;
                                                     ahandler.sendMessage(msg);
                                                 }     
                                                 break;
                                             case 320:
                                                 w = 320;
                                                 if(w != bm.getWidth())
                                                 {
                                                     synchronized (Net.this)
                                                     {
                                                         bm.recycle();
                                                         bitmap = null;
                                                         bitmap = bm = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                                                     }
                                                     
                                                 }
                                                 if(ahandler!=null)
                                                 {
                                                     Message msg;
                                                     msg = new Message();
                                                     msg.what = 9;
                                                     msg.arg1 = threadId;
                                                     ahandler.sendMessage(msg);
                                                 }     
                                                 break;
                                             case -2:
                                             {
                                                 // Rebuilds the bitmap at the current size without
                                                 // taking the lock, unlike the resize cases.
                                                 bm.recycle();
                                                 bitmap = null;
                                                 if(w == 640)
                                                 {
                                                     bitmap = bm = Bitmap.createBitmap(640, 352, Bitmap.Config.RGB_565);
                                                 }
                                                 else
                                                 {
                                                     bitmap = bm = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                                                 }

                                                 break;
                                             }
                                             case 1:
                                             {
                                                if(ahandler!=null)
                                                {
                                                    Message msg;
                                                    msg = new Message();
                                                    msg.what = 3;
                                                    msg.arg1 = threadId;
                                                    ahandler.sendMessage(msg);
                                                }
                                                break;
                                             }
                                             case 5:
                                             {
                                                // Waits 2 ms before asking for the next frame.
                                                Thread.sleep(2); 
                                                break;
                                             }
                                             default:
                                                 
                                                 break;
                                         }  
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                       
                            }      
                            // Decoder, audio output and bitmap are released only after the loop
                            // ends; the shared track and bitmap only while they are still this
                            // thread's.
                            ff.decoderFree(threadId);
                            if (ff.m_out_trk == trk) ff.audioClose(); else trk.release();
                            bm.recycle();
                            if (bitmap == bm) bitmap = null;
                            Log.i("net","decoder exit");
                        }
                    }
                }.start();      
                    
                    
                }
                case OP_CMD_CLOSE:      // close video
                {
                    
                    break;
                }
                case OP_CMD_ADJ_VIEW:
                {

                    break;
                }
                case OP_CMD_STOP_VIDEO:
                {
                    Log.i("net", "command stop video");
                    // The decoder thread for this id sees this at its next loop check. It then
                    // frees its decoder, audio output and bitmap.
                    threadRun[id] = false;
                    break;
                }
            }   
        }
        
        return id;
    }
    
    /**
     * Idle loop that wakes every 3 seconds while theradRun is true.
     */
    public void run()
    {
        Log.i("net", "thread run");
        theradRun = true;
        while(theradRun)
        {
            try {
                Thread.sleep(3000);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
