/*
 * Reuses AppCmd44 handling; CmdCode[0] is rewritten after AppCmd44's constructor runs.
 */
package com.soltera.protocol.app;

/**
 * 指令号：5C
  * 处理方式同AppCmd44
 *
 */
public class AppCmd5C extends AppCmd44{
	public static final byte CommandCode = 0x5C;
	
	public AppCmd5C()
	{
		CmdCode[0] = CommandCode;
	}

}
