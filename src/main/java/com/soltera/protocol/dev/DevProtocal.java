/*
 * Defines the device frame shared by the command classes: an 11-byte fixed header followed by
 * command-specific content. Subclasses set their command code and implement content decoding,
 * encoding and handling. composeProto builds an outgoing frame from composeCmdContent.
 * decomposeProto picks the subclass by command code, fills the header fields and then calls
 * decomposeCmdContent.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;

import java.util.ArrayList;
import java.util.List;

public abstract class DevProtocal {
	public final static String TAG = "DevProtocal";

	/**
	 * Header offsets: 0xFF 0xFF at 0-1, version at 2, length at 3, serial at 4-5, four sum bytes
	 * at 6-9 and the command code at 10.
	 */
	public static int ProtoLenPos = 3;
	public static int FixHeaderLen = 11;

	public byte[] Header = new byte[] { (byte) 0xFF, (byte) 0xFF };
	public byte[] Version = new byte[1];
	public byte[] Length = new byte[1];
	public byte[] Serial = new byte[] { 0x01, 0x00 };
	public byte[] Sum = new byte[4];
	public byte[] CmdCode = new byte[1];
	public byte[] CmdContent = new byte[0];

	public DevProtocal() {
		super();
	}

	public DevProtocal(int serial) {
		super();
		ByteUtils.putUShort(Serial, serial, 0);
	}

	abstract public void decomposeCmdContent();

	public abstract int handleCmd();

	abstract public byte[] composeCmdContent();

	public byte[] getCmdCode() {
		return CmdCode;
	}

	public int getCmdCodeInt() {
		return ByteUtils.getUByte(CmdCode, 0);
	}

	public void setCmdCode(byte[] cmdCode) {
		CmdCode = cmdCode;
	}

	public void setSerial(int xID) {
		ByteUtils.putUShort(Serial, xID, 0);
	}

	public int getSerial() {

		int ret = ByteUtils.getUShort(Serial, 0);
		return ret;
	}

	public byte[] composeProto() {

		CmdContent = composeCmdContent();
		// Length counts header and content together, so 9 content bytes give 11 + 9 = 20; Sum goes
		// out as it stands and is not computed here.
		Length[0] = (byte) (FixHeaderLen + (byte) CmdContent.length);

		List<byte[]> totalBytes = new ArrayList<>();

		totalBytes.add(Header);
		totalBytes.add(Version);
		totalBytes.add(Length);
		totalBytes.add(Serial);
		totalBytes.add(Sum);
		totalBytes.add(CmdCode);
		totalBytes.add(CmdContent);

		byte[] pbytes = ByteUtils.toArray(totalBytes);
		return pbytes;
	}

	public static DevProtocal decomposeProto(byte[] totalBytes) {
		int i = 0;
		DevProtocal p = null;
		// Input shorter than the header yields null, as does an unknown command code.
		if (totalBytes.length >= FixHeaderLen) {
			// 命令码按无符号字节处理
			i = totalBytes[10] & 0xFF;
			switch (i) {
			case 0x00:
				p = new DevCmdNo00();
				break;
			case 0x02:
				p = new DevCmdNo02();
				break;
			case 0x09:
				p = new DevCmdNo09();
				break;
			case 0x0A:
				p = new DevCmdNo0A();
				break;
			case 0x0B:
				p = new DevCmdNo0B();
				break;
			case 0x11:
				p = new DevCmdNo11();
				break;
			case 0x12:
				p = new DevCmdNo12();
				break;
			case 0xFF:
				p = new DevCmdNoFF();
				break;
			}
			if (p == null) {
				Lol.i(TAG, "不支持的设备命令：！" + i);
				p = null;
			} else {
				p.Header[0] = totalBytes[0];
				p.Header[1] = totalBytes[1];
				p.Version[0] = totalBytes[2];
				p.Length[0] = totalBytes[3];
				// The declared length must be at least the header size and no more than the bytes
				// received. Content is the Length minus 11 bytes after the header, so a length of
				// 20 in a 30-byte buffer gives 9 content bytes and ignores the last 10.
				if (ByteUtils.getUByte(p.Length, 0) < FixHeaderLen || ByteUtils.getUByte(p.Length, 0) > totalBytes.length) {
					Lol.i(TAG, "不正确的协议长度：！" + p.Length[0]);
					p = null;
				} else {
					p.Serial[0] = totalBytes[4];
					p.Serial[1] = totalBytes[5];
					p.Sum[0] = totalBytes[6];
					p.Sum[1] = totalBytes[7];
					p.Sum[2] = totalBytes[8];
					p.Sum[3] = totalBytes[9];
					p.CmdCode[0] = totalBytes[10];
					p.CmdContent = ByteUtils.getSubArray(totalBytes, FixHeaderLen, ByteUtils.getUByte(p.Length, 0) - FixHeaderLen);
					p.decomposeCmdContent();
				}
			}
		}
		return p;
	}

}
