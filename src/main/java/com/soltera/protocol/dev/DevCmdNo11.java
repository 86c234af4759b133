/*
 * Carries command 0x11: an 8-byte content of a 7-byte serial number and a 1-byte mask, mirrored
 * into an AppCmdJson60. Decoding copies the bytes into cmd60 and encoding reads them back from it.
 * send delivers the frame through the parent device's LAN info, and handling does nothing.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.network.LanInfo;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson60;

import java.util.ArrayList;

public class DevCmdNo11 extends DevProtocal {
	public static final byte CommandCode = 0x11;

	public byte[] sn = new byte[7];
	public byte[] mask = new byte[1];
	public AppCmdJson60 cmd60 = new AppCmdJson60();

	public DevCmdNo11() {
		super();
		CmdCode[0] = CommandCode;
	}

	public AppCmdJson60 getCmd60() {
		return cmd60;
	}

	public void setCmd60(AppCmdJson60 cmd60) {
		this.cmd60 = cmd60;
	}

	@Override
	public void decomposeCmdContent() {
		// Content bytes 0-6 are the serial and byte 7 is the mask, read as unsigned so it ranges
		// from 0 to 255.
		ByteUtils.copyArray(CmdContent, 0, sn, 0, 7);
		ByteUtils.copyArray(CmdContent, 7, mask, 0, 1);
		cmd60.setSn(ByteUtils.getHexString(sn));
		cmd60.setMask(ByteUtils.getUByte(mask, 0));
	}

	@Override
	public byte[] composeCmdContent() {
		ByteUtils.copyArray(ByteUtils.putHexString(cmd60.getSn()), 0, sn, 0, 7);
		ByteUtils.putUByte(mask, cmd60.getMask(), 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(sn);
		l.add(mask);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(Devices dev) {
		Devices pdev = dev.getParent();
		if (pdev == null)
			return;
		LanInfo li = pdev.getLaninfo();
		if (li != null)
			Params.netServices.sendMsgToDevices(this.composeProto(), li);
	}

}
