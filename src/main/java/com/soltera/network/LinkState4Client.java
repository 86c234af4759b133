/*
 * Sends heartbeats to devices. When a device channel has had no writes for the writer-idle period
 * (30 s in NetServices), it writes a DevCmdNoFF frame. Reader-idle and all-idle events are only
 * logged.
 */
package com.soltera.network;

import com.soltera.business.Lol;
import com.soltera.protocol.dev.DevCmdNoFF;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 *对设备进行心跳打拍
 */
public class LinkState4Client extends IdleStateAwareChannelHandler {

	public static String idleIP = "";
	private String TAG = LinkState4Client.class.getSimpleName();

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {

		if (e.getState() == IdleState.READER_IDLE) {
			Lol.w(TAG, "读，设备心跳包空闲！");
		} else if (e.getState() == IdleState.WRITER_IDLE) {
			Lol.w(TAG, "写，设备心跳包空闲，设备地址: " + e.getChannel().getRemoteAddress());
			// Writes the frame on the idle channel itself, so every device connection gets its own
			// heartbeat.
			e.getChannel().write(ChannelBuffers.wrappedBuffer(new DevCmdNoFF().composeProto()));
		} else if (e.getState() == IdleState.ALL_IDLE) {
			Lol.w(TAG, "设备连接所有心跳空闲！");
		}
	}
}
