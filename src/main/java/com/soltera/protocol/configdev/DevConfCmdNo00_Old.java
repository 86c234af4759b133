/*
 * Builds the payload of config command 0x00 with only ssid and pass, each preceded by a one-byte
 * length. No server or port is sent, unlike the other 0x00 builders.
 */
package com.soltera.protocol.configdev;

import com.soltera.business.ByteUtils;

import java.util.ArrayList;

public class DevConfCmdNo00_Old extends DevConfProtocal {
	
	public static final byte CommandCode = 0x00;
	private byte[] ssid = new byte[0];
	private byte[] pass = new byte[0];
	
	public DevConfCmdNo00_Old() {
		this.CmdCode[0] = CommandCode;
	}
	
	public void setParams(String ssid, String pass) {
		this.ssid = ByteUtils.putString(ssid);
		this.pass = ByteUtils.putString(pass);
	}

	public void send(String castAction, String ssid, String pass) {
	}
	
	@Override
	public void decomposeCmdContent() {
	}

	@Override
	public byte[] composeCmdContent() {
		ArrayList<byte[]> l=new ArrayList<byte[]>();
		byte[] sLen = new byte[1];
		ByteUtils.putUByte(sLen, ssid.length, 0);
		byte[] pLen = new byte[1];
		ByteUtils.putUByte(pLen, pass.length, 0);
		l.add(sLen);
		l.add(this.ssid);
		l.add(pLen);
		l.add(this.pass);
		// Length is 11 header bytes, both strings and their two length bytes, so an ssid of 4 and
		// a pass of 8 give 25.
		int proLen = this.FixHeaderLen + ssid.length + pass.length + 2;
		ByteUtils.putUByte(this.Length, proLen, 0);
		return ByteUtils.toArray(l);
	}

}
