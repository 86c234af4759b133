/*
 * Carries command 0x00, whose whole content is taken as a key and stored against the network
 * channel the frame came in on.
 */
package com.soltera.protocol.dev;

import com.soltera.appvars.SynListDevs;

import org.jboss.netty.channel.Channel;

public class DevCmdNo00 extends DevProtocal {
	private Channel ch;
	// 4个字节的key
	public byte[] keys = new byte[4];

	public static final byte CommandCode = 0x00;

	public DevCmdNo00() {
		super();
		CmdCode[0] = CommandCode;
	}

	public void setCh(Channel ch) {
		this.ch = ch;
	}

	public byte[] getKeys() {
		return keys;
	}

	public void setKeys(byte[] keys) {
		this.keys = keys;
	}

	@Override
	public void decomposeCmdContent() {
		keys = CmdContent;
	}

	@Override
	public int handleCmd() {
		// Requires setCh to have been called first, because the key is filed under that channel's
		// ID.
		SynListDevs.setKeyByChId(ch.getId(), keys);
		return 0;
	}

	@Override
	public byte[] composeCmdContent() {
		return keys;
	}

}
