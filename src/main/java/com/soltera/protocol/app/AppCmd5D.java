/*
 * Reuses AppCmd45 handling; the 0x45 its constructor wrote into CmdCode[0] becomes 0x5D.
 */
package com.soltera.protocol.app;

/**
 * 指令号：5D
  * 处理方式同AppCmd45
 *
 */
public class AppCmd5D extends AppCmd45{
	public static final byte CommandCode = (byte)0x5D;
	
	public AppCmd5D()
	{
		CmdCode[0] = CommandCode;
	}

}
