/*
 * Keeps the TCP link to the server running and reconnects it when it drops. Each message that
 * reaches this handler is a byte array. It is split into AppProtocal packets and each packet is
 * handled in turn. An exception, or a close requested by command 0x01, closes the channel. Every
 * close marks the server unreachable and schedules Task4Reconnect on the timer. That task opens a
 * new channel through the shared bootstrap and hands it to Params.netServices.
 */
package com.soltera.network;

import com.soltera.app.App;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppProtocal;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

/**
 *服务器数据接收、出异常及重连
 */
public class Handler4Server extends SimpleChannelUpstreamHandler {

	private final static String TAG = Handler4Server.class.getSimpleName();

	/**
	 * Fires the delayed reconnects; channelConnected resets retryTimes, so only failures since the
	 * last success count toward maxRetryTimes.
	 */
	private HashedWheelTimer timer = new HashedWheelTimer();
	/**
	 * -1 means the server is treated as down; set on the first connect, cleared on
	 * ConnectException, read by println.
	 */
	private long startTime = -1;
	private int maxRetryTimes = 5;
	private int retryTimes = 0;

	private ClientBootstrap bootstrap;

	public Handler4Server(ClientBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	InetSocketAddress getRemoteAddress() {
		return new InetSocketAddress(App.srvIP, App.srvPort);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {

		if (e.getChannel().isOpen()) {
			e.getChannel().close();
		}
		Params.camServices.setSrvReachable(false);
		println("Closed from server: " + getRemoteAddress() + ", Sleeping for: " + Params.timeReConn + "ms");
		// Each close schedules one attempt; a failed attempt ends in another close, which
		// schedules the next one.
		timer.newTimeout(new Task4Reconnect(), Params.timeReConn, TimeUnit.MILLISECONDS);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {

		// Only the first connect after start or after a ConnectException sets startTime, so uptime
		// carries across ordinary reconnects.
		if (startTime < 0) {
			startTime = System.currentTimeMillis();
		}
		retryTimes = 0;
		println("Connected to: " + getRemoteAddress());
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

		Lol.w(TAG, "收到来自服务器端一个完整数据！");
		byte[] protoBuff = (byte[]) e.getMessage();

		ArrayList<AppProtocal> pktList = new ArrayList<>();
		pktList = AppProtocal.decomposeProto(protoBuff);

		for (int i = 0, len = pktList.size(); i < len; i++) {

			AppProtocal appProtocal = pktList.get(i);
			int cmdno = appProtocal.getCmdCodeInt();
			int result = appProtocal.handleCmd();
			Lol.i(TAG, "收到服务器发来的指令，指令号：" + Integer.toHexString(cmdno));

			// 指令0x01处理结果为1时关闭连接
			if (cmdno == 1 && result == 1 && e.getChannel().isOpen()) {
				// This close fires channelClosed, so the client reconnects after
				// Params.timeReConn.
				e.getChannel().close();
			}
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {

		Throwable cause = e.getCause();
		if (cause instanceof ConnectException) {
			// A refused connect resets startTime, so the log lines show the server as down until a
			// connect succeeds.
			startTime = -1;
			println("TCP ConnectException ");
		} else if (cause instanceof UnresolvedAddressException) {
			println("UnresolvedAddressException.");
		} else if (cause instanceof ReadTimeoutException) {
			println("TCP ReadTimeoutException.");
		} else if (cause instanceof SocketException) {
			println("TCP SocketException.");
		} else {
			println("Other TCP Exception.");
			cause.printStackTrace();
		}

		if (ctx.getChannel().isOpen()) {
			ctx.getChannel().close();
		}
	}

	void println(String msg) {
		if (startTime < 0) {
			System.err.format("[SERVER IS DOWN] %s%n", msg);
		} else {
			// Elapsed time in whole seconds: 125400 ms since startTime prints as "[UPTIME:
			// 125s]".
			System.err.format("[UPTIME: %5ds] %s%n", ((System.currentTimeMillis() - startTime) / 1000), msg);
		}
	}

	/**
	 * 服务器重连
	 */
	public class Task4Reconnect implements TimerTask {
		@Override
		public void run(Timeout timeout) {

			// With maxRetryTimes 5, attempts one to five use the current address; the sixth and
			// later switch App.srvIP and srvPort to the sos address, which remains set after a
			// later success.
			retryTimes++;
			if (retryTimes > maxRetryTimes) {
				App.srvIP = App.sosIP;
				App.srvPort = App.sosPort;
			}

			println("Reconnecting to Server: " + getRemoteAddress());
			try {
				// The new channel replaces the one NetServices writes to; connect returns before
				// the connection completes.
				Params.netServices.setChannel(bootstrap.connect(getRemoteAddress()).getChannel());
			} catch (Exception e) {
				Lol.i(TAG, "Reconnect server exception! " + e.getCause());
			}
		}
	}
}
