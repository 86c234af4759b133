/*
 * Handles TCP channels to devices. Each close clears the device's key, schedules one reconnect
 * after Params.timeReConn milliseconds and broadcasts AppCmd43, and each connect also broadcasts
 * AppCmd43. Received frames are turned into DevProtocal commands and handled at once. Errors are
 * logged, and the channel is then closed if still open. startTime is shared by all channels on
 * this instance and only drives the uptime printed by println.
 */
package com.soltera.network;

import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd43;
import com.soltera.protocol.dev.DevCmdNo00;
import com.soltera.protocol.dev.DevProtocal;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.UnresolvedAddressException;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

public class Handler4Devices extends SimpleChannelUpstreamHandler {
	private final static String TAG = "Handler4Devices";
	/**
	 * One timer thread serves every reconnect this handler schedules.
	 */
	private final HashedWheelTimer timer = new HashedWheelTimer();
	private long startTime = -1;

	private ClientBootstrap bootstrap;

	public Handler4Devices(ClientBootstrap bootstrap) {
		super();
		this.bootstrap = bootstrap;
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		int chId = ctx.getChannel().getId();
		println("Closed from Dev for Channel ID: " + chId + ", " + "Sleeping for: " + Params.timeReConn + "s");
		
		if (e.getChannel().isOpen()) {
			e.getChannel().close();
		}
		SynListDevs.setKeyNullByChId(chId);
		
		// The delay is read as milliseconds; when it fires, the task looks the device up by the
		// old channel id.
		timer.newTimeout(new Task4Reconnect(chId), Params.timeReConn, TimeUnit.MILLISECONDS);
		Params.observableAppCmd.setAppCmd(new AppCmd43());
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// Only the first connect sets startTime, so uptime counts from then until a
		// ConnectException resets it.
		if (this.startTime < 0) {
			this.startTime = System.currentTimeMillis();
		}
		int chId = ctx.getChannel().getId();
		Devices dev = SynListDevs.getDevCloneByChId(chId);
		if (dev != null) {
			if (dev.getNetinfo() != null) {
				println("Connected to Dev: " + dev.getNetinfo().getDevip());
			}
		}
		Params.observableAppCmd.setAppCmd(new AppCmd43());
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		byte[] protoBuff = (byte[]) e.getMessage();
		DevProtocal devProtocal = DevProtocal.decomposeProto(protoBuff);
		if (devProtocal != null) {
			int cmdCode = devProtocal.getCmdCodeInt();
			Lol.i(TAG,
					"收到设备发来的指令，指令号：" + cmdCode + ", Channel ID: " + ctx.getChannel().getId());
			// Command 0 alone receives the channel before handleCmd runs.
			if (cmdCode == 0) {
				DevCmdNo00 dc0 = (DevCmdNo00) devProtocal;
				dc0.setCh(ctx.getChannel());
			}
			devProtocal.handleCmd();
		}
	}

	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx,
			ExceptionEvent e) {
		final Throwable cause = e.getCause();
		if (cause instanceof ConnectException) {
			// Resetting startTime makes later log lines use the device-down prefix until the next
			// connect.
			this.startTime = -1;
			println("TCP ConnectException ");
		} else if (cause instanceof UnresolvedAddressException) {
			println("UnresolvedAddressException.");
			this.bootstrap.setOption("remoteAddress", new InetSocketAddress(
					App.srvIP, App.srvPort));
		} else if (cause instanceof ReadTimeoutException) {
			println("TCP ReadTimeoutException.");
		} else if (cause instanceof SocketException) {
			println("TCP SocketException.");
		} else {
			println("Other TCP Exception.");
			cause.printStackTrace();
		}

		// The channel is closed here whatever the cause.
		if (ctx.getChannel().isOpen()) {
			ctx.getChannel().close();
		}
	}

	/**
	 * Writes to standard error, prefixed with whole seconds since startTime, or with the
	 * device-down tag while startTime is negative. For example, 65,000 ms elapsed prints 65 padded
	 * to five places.
	 */
	void println(final String msg) {
		if (this.startTime < 0) {
			System.err.format("[DEVICE IS DOWN] %s%n", msg);
		} else {
			System.err.format("[UPTIME: %5ds] %s%n",
					(System.currentTimeMillis() - this.startTime) / 1000, msg);
		}
	}

	/**
	 * Makes one reconnect attempt per close; if the device or its network info is missing, nothing
	 * further is scheduled.
	 */
	public class Task4Reconnect implements TimerTask {
		private int chId;

		public Task4Reconnect(int chId) {
			this.chId = chId;
		}

		@Override
		public void run(Timeout timeout) throws Exception {
			
			Devices dev = SynListDevs.getDevCloneByChId(chId);
			if (dev != null && dev.getNetinfo() != null) {
				String rIp = dev.getNetinfo().getDevip();
				println("Reconnecting to Dev: " + rIp);
				InetSocketAddress inet = new InetSocketAddress(rIp, dev.getLanPort());
				// bootstrap.connect returns at once, so the new channel is recorded under the old
				// id before the connection completes.
				Channel ch = bootstrap.connect(inet).getChannel();
				SynListDevs.setChannelByChId(chId, ch);
			}
		}
	}
}
