/*
 * Carries command 0x0B, which uses the same content layout and handling as command 0x0A in this
 * package: serial number, online flag and status bytes for one device, with the decoded device
 * forwarded to AppCmd09.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.protocol.app.AppCmd09;

import java.util.ArrayList;

public class DevCmdNo0B extends DevProtocal {
	public static final byte CommandCode = 0x0B;
	public Devices dev;
	public byte[] sn = new byte[7];
	public byte[] online = new byte[1];
	public byte[] statlen = new byte[1];
	public byte[] status = new byte[0];

	public DevCmdNo0B() {
		super();
		CmdCode[0] = CommandCode;
	}

	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}

	@Override
	public void decomposeCmdContent() {

		if (CmdContent.length < 9)
			return;
		ByteUtils.copyArray(CmdContent, 0, sn, 0, 7);
		ByteUtils.copyArray(CmdContent, 7, online, 0, 1);
		ByteUtils.copyArray(CmdContent, 8, statlen, 0, 1);
		// The status length is read as an unsigned byte, so it ranges from 0 to 255; decoding
		// aborts if the content after the 9 fixed bytes is shorter than that.
		int len = ByteUtils.getUByte(statlen, 0);
		if (CmdContent.length - 9 < len)
			return;
		status = new byte[len];
		ByteUtils.copyArray(CmdContent, 9, status, 0, len);
		// The lookup key is the 7 serial bytes followed directly by the status bytes, so a status
		// of length 5 gives a 12-byte key.
		byte[] b_idStat = new byte[len + 7];
		ByteUtils.copyArray(sn, 0, b_idStat, 0, sn.length);
		ByteUtils.copyArray(status, 0, b_idStat, 7, status.length);
		dev = Devices.getDevAttrById(b_idStat);
		if (dev != null) {
			if (ByteUtils.getUByte(online, 0) == 1)
				dev.setOnline(true);
			else
				dev.setOnline(false);
			dev.setId(ByteUtils.getHexString(sn));
		}
	}

	@Override
	public byte[] composeCmdContent() {
		// Requires dev to be set; its hex ID is turned back into bytes, of which the first 7
		// become the serial.
		ByteUtils.copyArray(ByteUtils.putHexString(dev.getId()), 0, sn, 0, 7);
		if (dev.isOnline())
			online[0] = 1;
		else
			online[0] = 0;
		status = dev.composeRealAttr();
		if (status != null) {
			ByteUtils.putUByte(statlen, status.length, 0);
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(sn);
		l.add(online);
		l.add(statlen);
		l.add(status);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd() {
		if (dev != null) {
			AppCmd09 appCmd09 = new AppCmd09();
			appCmd09.setDev(dev);
			appCmd09.handleCmd();
		}
		return 0;
	}

}
