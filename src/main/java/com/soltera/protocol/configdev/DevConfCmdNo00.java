/*
 * Builds the payload of config command 0x00: the ssid, pass and server strings each prefixed with
 * a one-byte length, followed by a 2-byte port. setParams must run first, otherwise all three
 * strings are empty and the port is zero.
 */
package com.soltera.protocol.configdev;

import com.soltera.app.App;
import com.soltera.business.ByteUtils;

import java.util.ArrayList;

public class DevConfCmdNo00 extends DevConfProtocal {
	
	public static final byte CommandCode = 0x00;
	
	private byte[] ssid = new byte[0];
	private byte[] pass = new byte[0];
	private byte[] srv = new byte[0];
	private byte[] port = new byte[2];
	
	public DevConfCmdNo00()
	{
		this.CmdCode[0] = CommandCode;
	}
	
	public void setParams(String ssid, String pass)
	{
		this.ssid = ByteUtils.putString(ssid);
		this.pass = ByteUtils.putString(pass);
		this.srv = ByteUtils.putString(App.srvIP);
		ByteUtils.putUShort(port, App.devPort, 0);
	}

	public void send(String castAction, String ssid, String pass)
	{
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
		byte[] srvLen = new byte[1];
		ByteUtils.putUByte(srvLen, srv.length, 0);

		l.add(sLen);
		l.add(this.ssid);
		l.add(pLen);
		l.add(this.pass);
		l.add(srvLen);
		l.add(this.srv);
		l.add(this.port);
		// Total packet length is 11 header bytes, the three strings, three length bytes and two
		// port bytes, so strings of 4, 8 and 11 bytes give 11+23+3+2 = 39. It is written into
		// Length here, which is why composeProto calls this before serializing Length.
		int proLen = this.FixHeaderLen + ssid.length + pass.length + srv.length + 3 + 2;
		ByteUtils.putUByte(this.Length, proLen, 0);
		return ByteUtils.toArray(l);
	}

}
