/*
 * Config command 0x01, carrying a single result byte that is read as unsigned.
 */
package com.soltera.protocol.configdev;

import com.soltera.business.ByteUtils;

public class DevConfCmdNo01 extends DevConfProtocal {
	
	public static final byte CommandCode = 0x01;
	private byte[] result = new byte[1];
	
	public DevConfCmdNo01()
	{
		this.CmdCode[0] = CommandCode;
	}
	
	public int getResultInt()
	{
		return ByteUtils.getUByte(this.result, 0);
	}
	
	@Override
	public void decomposeCmdContent() {
		// Uses the parsed payload array itself as result; only its first byte is read.
		this.result = this.CmdContent;	
	}

	@Override
	public byte[] composeCmdContent() {
		// Length is the header plus one result byte, which is 12.
		ByteUtils.putUByte(this.Length, this.FixHeaderLen + 1, 0);
		return this.result;
	}

}
