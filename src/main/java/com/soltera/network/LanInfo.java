/*
 * Holds what is needed to talk to one LAN device: its channel, an id and the device key that
 * NetServices.sendMsgToDevices applies before each write.
 */
package com.soltera.network;

import java.io.Serializable;

import org.jboss.netty.channel.Channel;

/**
 *局域网设备通道、通道编号及设备密钥
 */
public class LanInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Channel channel;
	private int channelId;
	private byte[] devKey = null;

	public LanInfo() {
	}

	public byte[] getDevKey() {
		return devKey;
	}

	public void setDevKey(byte[] devKey) {
		this.devKey = devKey;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * Copies the key into a new array but shares the same Channel; a null or empty key leaves the
	 * clone's key null.
	 */
	@Override
	public LanInfo clone() {

		LanInfo clone = new LanInfo();
		clone.setChannelId(channelId);

		if (devKey != null && devKey.length > 0) {
			byte[] dk = new byte[devKey.length];
			for (int i = 0; i < devKey.length; i++) {
				dk[i] = devKey[i];
			}
			clone.setDevKey(dk);
		}
		clone.setChannel(channel);

		return clone;
	}
}
