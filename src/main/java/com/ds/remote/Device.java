/*
 * Shares constants and static state with the HbgRemoteComm native library and declares its native
 * entry points. The static initializer loads that library when the class is first used. The enums
 * and int tables name operations, device kinds, group limits per kind, command codes and learning
 * states. The ADR_ values are byte offsets into a 14-byte variable block. Every int and boolean
 * field is a non-final static, so any caller can change it for the whole process.
 */
package com.ds.remote;

public class Device {
	/**
	 * Declaration order fixes each constant's ordinal, from HB_IOCTL_INIT at 0 to
	 * HB_IOCTL_SEND_Search at 15, so inserting or reordering constants changes those numbers.
	 */
	public static enum OPERATION{
		HB_IOCTL_INIT,				// Timer initial
		HB_IOCTL_TIMER100,		// 100ms interrupt
		HB_IOCTL_TIMER500,		// 500ms interrupt
		
		HB_IOCTL_CREATE_IRDevice,	// device setting
		HB_IOCTL_Delete_Device,	// delete device
		HB_IOCTL_KeyDn,			// key pressed
		HB_IOCTL_KeyUp,			// key released
		
		HB_IOCTL_Change_Device,	// change device
		HB_IOCTL_IRRX_BEGIN,		// Learning key
		HB_IOCTL_ARC_IRRX,		// AC learning key
		HB_IOCTL_IRRX_END,		// Learning end
		HB_IOCTL_Send_LenCode,	// Sending learning data
		HB_IOCTL_Send_ArcLenCode,	// Sending AC learning data
			HB_IOCTL_RX_ICVER,
			HB_IOCTL_RX_PRO,
			HB_IOCTL_SEND_Search,
	};
		
	public static enum DEVICE_TYPE{
		C_AUX_DEVICE,
		C_DVB_DEVICE,
		C_STB_DEVICE,
		C_ATV_DEVICE,
		C_CTV_DEVICE,
		C_DVD_DEVICE,
		
		C_ARC_DEVICE,
	};
	
	public static int C_AUX_GROUP_MAX = 501;
	public static int C_DVB_GROUP_MAX = 372;
	public static int C_STB_GROUP_MAX = 213;
	public static int C_ATV_GROUP_MAX = 550;
	public static int C_CTV_GROUP_MAX = 360;
	public static int C_DVD_GROUP_MAX = 315;

	public static int C_ARC_GROUP_MAX = 1000;
	
	/**
	 * The codes are not consecutive: CMD_IRIC_VER is 8 and CMD_ARC_VAR is 10, while 9 and 11 are
	 * not used here.
	 */
	public static int CMD_URC_INDEX = 1;
	public static int CMD_ARC_INDEX = 2;
	public static int CMD_URC_FID = 3;
	public static int CMD_ARC_FID = 4;
	public static int CMD_FILE_DATA = 5;
	public static int CMD_LEN_START = 6;
	public static int CMD_LEN_DATA = 7;
	public static int CMD_ARC_VAR = 10;
	public static int CMD_IRIC_VER = 8;
	
	public static int CMD_ARC_LEN_START = 12;
	public static int CMD_ARC_LEN_DATA = 13;
	
	public static int ADR_VAR_LEN = 14;  // 14 bytes
	/**
	 * Each offset is the previous one plus 1, so ADR_MODE is 0 and ADR_CKMIN is 13, which fills
	 * exactly the 14 bytes of ADR_VAR_LEN. A further offset would fall outside that length.
	 */
	public static int ADR_VAR_START = 0;
	public static int ADR_MODE = ADR_VAR_START;
	public static int ADR_TMP = ADR_MODE + 1;
	public static int ADR_FANLEV = ADR_TMP + 1;
	public static int ADR_FANDIR = ADR_FANLEV + 1;
	public static int ADR_AFANDIR = ADR_FANDIR + 1;
	public static int ADR_MFANDIR = ADR_AFANDIR + 1;
	public static int ADR_CKHOUR = ADR_MFANDIR + 1;
	public static int ADR_TIMEON = ADR_CKHOUR + 1;
	public static int ADR_TIMEOFF = ADR_TIMEON + 1;
	public static int ADR_KEYVAL = ADR_TIMEOFF + 1;
	public static int ADR_SYSFLAG = ADR_KEYVAL + 1;
	public static int ADR_TMSTATE7 = ADR_SYSFLAG + 1;
	public static int ADR_TMSTATE3 = ADR_TMSTATE7 + 1;
	public static int ADR_CKMIN = ADR_TMSTATE3 + 1;
	
	// SYSFLAG_* are bit masks, ADSF_* the matching bit positions
	public static int SYSFLAG_POWER = 0x01;   // Power on / off status
		/**
		 * Each mask is 1 shifted left by its ADSF_ position. For example, SYSFLAG_HEAT 0x04 is 1
		 * << 2, so (flags & SYSFLAG_HEAT) and ((flags >> ADSF_HEAT) & 1) test the same bit.
		 */
		public static int ADSF_POWER = 0;
	public static int SYSFLAG_SLEEP = 0x02;
		public static int ADSF_SLEEP = 1;	
	public static int SYSFLAG_HEAT = 0x04;		// Heating mode
		public static int ADSF_HEAT = 2;	
	public static int SYSFLAG_TIME = 0x08;
		public static int ADSF_TIME = 3;	
	public static int SYSFLAG_STRONG = 0x10; // Strong
		public static int ADSF_STRONG = 4;	
	public static int SYSFLAG_LIGHT = 0x20;  // Light
		public static int ADSF_LIGHT = 5;	
	public static int SYSFLAG_AIRCLEAR = 0x40;
		public static int ADSF_AIRCLEAR = 6;	
	public static int SYSFLAG_ECONOMIC = 0x80;  // Economic mode
		public static int ADSF_ECONOMIC = 7;	
		
	public static boolean b_learn_mode = false;
	public static DEVICE_TYPE m_device_type;
	public static int SEND_CODE = 1;
	public static int SEND_END = 17;
	
	public static int NO_LEARN_DATA = 0;
	public static int LEN_DOING = 1;
	public static int LEN_OK = 2;
	public static int LEN_ERROR = 3;
	
	public static int LENTIMEOUT = 0x80;

	public static int UPDATE_ARC_DISP = 240;
	/**
	 * 6 is the ordinal of C_ARC_DEVICE in DEVICE_TYPE.
	 */
	public static int m_device = 6;
	public static int m_arc_group = 0;
	public static int m_keyval = 0;

	public static native int HBioctl(int operation, Object data); // operation -> enum OPERATION, data -> Object
	public static native byte[] HBioctlGetAdrVar();
	public static native int HBioctlSetAdrVar(Object data);
	public static native byte[] HBioctlGetArDispData();

	static {
		// This runs once at class initialization, before any native method can be called. If the
		// library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails to
		// initialize.
		System.loadLibrary("HbgRemoteComm");
	}
}
