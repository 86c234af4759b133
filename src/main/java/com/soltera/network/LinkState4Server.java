/*
 * Handles idle events on the server link. After the reader-idle period (60 s in NetServices) with
 * nothing read, it treats the server as lost. It closes the channel, which triggers
 * Handler4Server's reconnect, and it posts an AppCmd43 to observers.
 */
package com.soltera.network;

import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd43;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 *服务器连接空闲处理
 */
public class LinkState4Server extends IdleStateAwareChannelHandler {

	private String TAG = LinkState4Server.class.getSimpleName();

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {

		if (e.getState() == IdleState.READER_IDLE) {
			Lol.e(TAG, "读，服务器心跳包空闲,关闭到服务器连接！");
			e.getChannel().close();
			// The close comes first, so observers of AppCmd43 see a link that is already shut.
			Params.observableAppCmd.setAppCmd(new AppCmd43());
		} else if (e.getState() == IdleState.WRITER_IDLE) {
			Lol.w(TAG, "写，服务器心跳包空闲！");
		} else if (e.getState() == IdleState.ALL_IDLE) {
			Lol.w(TAG, "服务器连接所有心跳空闲！");
		}
	}
}
