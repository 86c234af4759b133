/*
 * Carries command 0x12, a device's reply holding a serial number, a success flag and a mask.
 * Decoding fills an AppCmdJson61 from the 9 content bytes, and handling passes it to AppCmd61.
 * Encoding rebuilds the bytes from that object.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.protocol.app.AppCmd61;
import com.soltera.protocol.json.AppCmdJson61;

import java.util.ArrayList;

public class DevCmdNo12 extends DevProtocal {
	public static final byte CommandCode = 0x12;

	public byte[] sn = new byte[7];
	public byte[] success = new byte[1];
	public byte[] mask = new byte[1];
	public AppCmdJson61 cmd61 = new AppCmdJson61();

	public DevCmdNo12() {
		super();
		CmdCode[0] = CommandCode;
	}

	public AppCmdJson61 getCmd61() {
		return cmd61;
	}

	public void setCmd61(AppCmdJson61 cmd61) {
		this.cmd61 = cmd61;
	}

	@Override
	public void decomposeCmdContent() {
		ByteUtils.copyArray(CmdContent, 0, sn, 0, 7);
		ByteUtils.copyArray(CmdContent, 7, success, 0, 1);
		ByteUtils.copyArray(CmdContent, 8, mask, 0, 1);
		cmd61.setSn(ByteUtils.getHexString(sn));
		cmd61.setMask(ByteUtils.getUByte(mask, 0));
		// Only the lowest bit of the success byte counts, so 0x03 reads as success and 0x02 as
		// failure.
		if ((success[0] & 0x01) == 1)
			cmd61.setSuccess(true);
		else
			cmd61.setSuccess(false);
	}

	@Override
	public byte[] composeCmdContent() {
		ByteUtils.copyArray(ByteUtils.putHexString(cmd61.getSn()), 0, sn, 0, 7);
		// Success is written as 1 or 0, which decodes back to the same flag.
		if (cmd61.isSuccess())
			ByteUtils.putUByte(success, 1, 0);
		else
			ByteUtils.putUByte(success, 0, 0);
		ByteUtils.putUByte(mask, cmd61.getMask(), 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(sn);
		l.add(success);
		l.add(mask);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd() {
		AppCmd61 appCmd61 = new AppCmd61();
		appCmd61.setAppCmdJson61(cmd61);
		appCmd61.handleCmd();
		return 0;
	}
}
