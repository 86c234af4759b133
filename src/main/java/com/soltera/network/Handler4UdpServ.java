/*
 * Receives UDP datagrams that the upstream decoder has turned into byte arrays. It parses each one
 * as a single UdpProtocal and runs its command.
 */
package com.soltera.network;

import com.soltera.business.Lol;
import com.soltera.protocol.udpserv.UdpProtocal;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class Handler4UdpServ extends SimpleChannelUpstreamHandler {

	private final static String TAG = Handler4UdpServ.class.getSimpleName();

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {

		Lol.w(TAG, "收到一个完整UDP广播数据，源地址：" + e.getRemoteAddress());

		byte[] protoBuff = (byte[]) e.getMessage();

		UdpProtocal udpProtocal = UdpProtocal.decomposeProto(protoBuff);
		// A null result means the datagram did not parse; it is dropped without any reply.
		if (udpProtocal != null) {
			int cmdno = udpProtocal.getCmdCodeInt();
			Lol.i(TAG, " 收到UdpCmd" + Integer.toHexString(cmdno));
			udpProtocal.handleCmd();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		// Exceptions are only logged and the channel is left open, so the UDP listener stays
		// bound.
		Lol.e(TAG, "exceptionCaught");
	}
}
