package com.ds.remote;

/**
 * Data for HB_IOCTL_INIT: AC group and the phone's clock. HbgRemoteComm reads these fields by name
 * and type through JNI, so keep them exactly as they are.
 */
public class type_updatatime {
	public short arc_group;
	public byte clk_hour;
	public byte clk_min;
}
