/*
 * Carries command 0x02, a list of device status records. Decoding walks the content one record at
 * a time. It resolves each serial number plus its status bytes to a device and appends that device
 * to devList. Handling passes the list to AppCmd05 marked as non-WAN data, and encoding writes
 * each listed device back in the same record layout.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.protocol.app.AppCmd05;

import java.util.ArrayList;

public class DevCmdNo02 extends DevProtocal {

	public static final byte CommandCode = 0x02;
	private ArrayList<Devices> devList = new ArrayList<Devices>();

	public DevCmdNo02() {
		super();
		CmdCode[0] = CommandCode;
	}

	public ArrayList<Devices> getDevList() {
		return devList;
	}

	public void setDevList(ArrayList<Devices> devList) {
		this.devList = devList;
	}

	@Override
	public void decomposeCmdContent() {
		byte[] sn = new byte[7];
		byte[] online = new byte[1];
		byte[] statlen = new byte[1];
		int pos = 0;
		Devices dev;
		// Each record is 7 serial bytes, 1 online byte, 1 status-length byte, then that many
		// status bytes, so a loop needs at least 9 bytes left. With 20 content bytes and a first
		// status length of 3, the next record starts at 12, and the 8 bytes left end the loop.
		while (CmdContent.length - pos >= 9) {
			ByteUtils.copyArray(CmdContent, 0 + pos, sn, 0, 7);
			ByteUtils.copyArray(CmdContent, 7 + pos, online, 0, 1);
			ByteUtils.copyArray(CmdContent, 8 + pos, statlen, 0, 1);
			int len = ByteUtils.getUByte(statlen, 0);
			// A record whose status runs past the end of the content stops the loop and is
			// dropped.
			if (CmdContent.length - pos - 9 < len)
				break;
			byte[] status = new byte[len];
			ByteUtils.copyArray(CmdContent, 9 + pos, status, 0, len);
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
				devList.add(dev);
			}
			// 无论设备是否识别，都跳到下一条记录
			pos += 9 + len;
		}

	}

	@Override
	public byte[] composeCmdContent() {
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		for (Devices dev : devList) {
			// 每个设备使用独立的数组
			byte[] sn = new byte[7];
			byte[] online = new byte[1];
			byte[] statlen = new byte[1];
			ByteUtils.copyArray(ByteUtils.putHexString(dev.getId()), 0, sn, 0, 7);
			if (dev.isOnline())
				online[0] = 1;
			else
				online[0] = 0;
			byte[] status = dev.composeRealAttr();
			if (status != null) {
				ByteUtils.putUByte(statlen, status.length, 0);
			}
			l.add(sn);
			l.add(online);
			l.add(statlen);
			l.add(status);
		}
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd() {
		if (devList != null) {
			AppCmd05 appCmd05 = new AppCmd05();
			appCmd05.setDevList(devList);
			appCmd05.setWanData(false);
			appCmd05.handleCmd();
		}
		return 0;
	}

}
