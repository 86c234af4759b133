/*
 * Mutable receive state: a 256-byte buffer with command, done flag, position and length fields.
 */
package com.ds.remote;

public class tagSerialPortRx {
	public byte RxBuf[] = new byte[256];
	public byte RemoteCMD = 0;
	public byte RxDone = 0;
	public short wRxPos = 0;
	public short wRxLen = 0;
}
