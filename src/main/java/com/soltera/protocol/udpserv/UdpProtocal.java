/*
 * Defines the UDP packet layout shared by all commands: an 11-byte header (2 header bytes,
 * version, length, 2-byte serial, 4-byte sum, command code) followed by command content.
 * composeProto asks the subclass for its content and joins the pieces in header order.
 * decomposeProto picks a subclass from byte 10, copies the header bytes, checks the length byte
 * against the buffer, slices the content and lets the subclass parse it. Subclasses set CmdCode
 * and implement the three abstract methods.
 */
package com.soltera.protocol.udpserv;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;

import java.util.ArrayList;
import java.util.List;

public abstract class UdpProtocal {

	public static final String TAG = "UdpProtocal";
	
	/**
	 * Offset of the length byte: header at 0-1, version at 2.
	 */
	public static int ProtoLenPos = 3; // 长度在位置3
	public static int FixHeaderLen = 11; // 命令的数据头长度
	public byte[] Header = { (byte) 0xFF, (byte) 0xFF }; // 数据头
	public byte[] Version = new byte[1]; // 版本
	public byte[] Length = new byte[1]; // 长度数据头+数据内容
	public byte[] Serial = new byte[] { 0x01, 0x00 }; // 发送序列
	public byte[] Sum = new byte[4]; // 校验
	public byte[] CmdCode = new byte[1]; // 命令编号

	public byte[] CmdContent = new byte[0]; // 命令内容

	public UdpProtocal() {
	}

	public UdpProtocal(int xID) {
		ByteUtils.putUShort(Serial, xID, 0);
	}

	// 派生类必须填入此项
	public byte[] getCmdCode() {
		return CmdCode;
	}
	public int getCmdCodeInt() {
		return ByteUtils.getUByte(CmdCode, 0);
	}

	public void setCmdCode(byte[] cmdCode) {
		this.CmdCode = cmdCode;
	}

	public void setSerial(int xID) {
		ByteUtils.putUShort(Serial, xID, 0);
	}

	public int getSerial() {
		return ByteUtils.getUShort(Serial, 0);
	}

	// 打包协议
	public byte[] composeProto() {

		CmdContent = composeCmdContent();
		// Length counts header plus content; for the 18-byte broadcast content this is 29. The
		// byte cast keeps only the low 8 bits, so totals above 255 wrap.
		Length[0] = (byte) (FixHeaderLen + (byte) CmdContent.length);

		List<byte[]> totalBytes = new ArrayList<byte[]>();
		totalBytes.add(Header);
		totalBytes.add(Version);
		totalBytes.add(Length);
		totalBytes.add(Serial);
		totalBytes.add(Sum);
		totalBytes.add(CmdCode);
		totalBytes.add(CmdContent);

		return ByteUtils.toArray(totalBytes);
	}

	public static UdpProtocal decomposeProto(byte[] totalBytes) {

		UdpProtocal proto = null;
		// Buffers shorter than the header yield null with nothing logged.
		if (totalBytes.length < FixHeaderLen) {

		} else {

			// Offset 10 holds the command code; the byte is signed, so codes above 0x7F become
			// negative and match no case.
			int cmdCode = totalBytes[FixHeaderLen - 1];
			// 根据协议中命令编号完成解析
			switch (cmdCode){
			case 0x01:
				proto = new UdpCmdNo01();
				break;
			}

			if (proto == null) {
				Lol.i(TAG, "不支持的设备命令：！" + cmdCode);
			} else {
				// 拷贝头
				proto.Header[0] = totalBytes[0];
				proto.Header[1] = totalBytes[1];
				// 拷贝版本
				proto.Version[0] = totalBytes[2];
				// 拷贝协议长度
				proto.Length[0] = totalBytes[ProtoLenPos];

				// Masking reads the length as unsigned 0 to 255; it must cover at least the header
				// and fit in the received buffer.
				if ((proto.Length[0] & 0xFF) < FixHeaderLen
						|| (proto.Length[0] & 0xFF) > totalBytes.length) {
					Lol.i(TAG, "不正确的协议长度：！" + proto.Length[0]);
					proto = null;
				} else {
					// 拷贝序号
					proto.Serial[0] = totalBytes[4];
					proto.Serial[1] = totalBytes[5];
					// 拷贝校验和
					proto.Sum[0] = totalBytes[6];
					proto.Sum[1] = totalBytes[7];
					proto.Sum[2] = totalBytes[8];
					proto.Sum[3] = totalBytes[9];
					// 拷贝命令编号
					proto.CmdCode[0] = totalBytes[10];
					// 拷贝命令内容
					proto.CmdContent = ByteUtils.getSubArray(totalBytes,
							FixHeaderLen, (proto.Length[0] & 0xFF) - FixHeaderLen);

					// 解析命令内容
					proto = proto.decomposeCmdContent();
				}
			}
		}

		return proto;
	}

	public abstract UdpProtocal decomposeCmdContent();

	public abstract byte[] composeCmdContent();

	public abstract void handleCmd();

}
