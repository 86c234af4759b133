package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;

public class DevCmdNoFF extends DevProtocal {

	public static final int CommandCode = 0xFF;

	public DevCmdNoFF() {
		super();
		ByteUtils.putUByte(CmdCode, CommandCode, 0);
	}

	@Override
	public void decomposeCmdContent() {
		// Nothing to do
	}

	@Override
	public int handleCmd() {
		// Nothing to do
		return 0;
	}

	@Override
	public byte[] composeCmdContent() {
		// Nothing to do
		return new byte[0];
	}

}
