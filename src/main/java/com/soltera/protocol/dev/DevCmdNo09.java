/*
 * Carries command 0x09: one device's serial number and status bytes, with no online flag. Decoding
 * fills sn, statlen and status and resolves them to a device. Encoding rebuilds the same layout
 * from dev, and send routes the encoded frame through the parent device's LAN info.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.network.LanInfo;
import com.soltera.params.Params;

import java.util.ArrayList;

public class DevCmdNo09 extends DevProtocal {

	public static final byte CommandCode = 0x09;
	public Devices dev;
	public byte[] sn = new byte[7];
	public byte[] statlen = new byte[1];
	public byte[] status = new byte[0];

	public DevCmdNo09() {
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
		// The layout is 7 serial bytes, 1 length byte, then the status bytes; content that is too
		// short or truncated returns early and leaves dev unset.
		if (CmdContent.length < 8)
			return;
		ByteUtils.copyArray(CmdContent, 0, sn, 0, 7);
		ByteUtils.copyArray(CmdContent, 7, statlen, 0, 1);
		int len = ByteUtils.getUByte(statlen, 0);
		if (CmdContent.length - 8 < len)
			return;
		status = new byte[len];
		ByteUtils.copyArray(CmdContent, 8, status, 0, len);
		byte[] b_idStat = new byte[len + 7];
		ByteUtils.copyArray(sn, 0, b_idStat, 0, sn.length);
		ByteUtils.copyArray(status, 0, b_idStat, 7, status.length);
		dev = Devices.getDevAttrById(b_idStat);
		if (dev != null) {
			dev.setId(ByteUtils.getHexString(sn));
		}
	}

	@Override
	public byte[] composeCmdContent() {
		// Needs dev to be set first, either by setDev or by send.
		ByteUtils.copyArray(ByteUtils.putHexString(dev.getId()), 0, sn, 0, 7);
		status = dev.composeRealAttr();
		if (status != null) {
			ByteUtils.putUByte(statlen, status.length, 0);
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(sn);
		l.add(statlen);
		l.add(status);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(Devices dev) {
		this.dev = dev;
		Devices pdev = dev.getParent();
		// Nothing is sent for a device that has no parent, or whose parent has no LAN info.
		if (pdev == null)
			return;
		LanInfo li = pdev.getLaninfo();
		if (li != null)
			Params.netServices.sendMsgToDevices(this.composeProto(), li);
	}

}
