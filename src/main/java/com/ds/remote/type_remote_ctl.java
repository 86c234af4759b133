package com.ds.remote;

/**
 * Key data for HBioctl. HbgRemoteComm reads these fields by name and type through JNI, so keep
 * them exactly as they are.
 */
public class type_remote_ctl {
	public byte device;
	public short group;
	public byte keyval;
}
