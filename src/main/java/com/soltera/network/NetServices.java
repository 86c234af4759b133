/*
 * Sets up all networking on a thread of its own. run prepares a Looper and builds three Netty
 * bootstraps: one for the TCP link to the server, one for TCP links to LAN devices, and one for a
 * UDP listener. It then connects to the server, binds the UDP port and blocks in Looper.loop. The
 * field channel holds the server link, and Handler4Server replaces it through setChannel after
 * each reconnect. makeLanChannel needs bootstrapC and the send methods need channels, so they work
 * only after run has built them.
 */
package com.soltera.network;

import android.os.Looper;

import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.FixedReceiveBufferSizePredictor;
import org.jboss.netty.channel.socket.DatagramChannel;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.OioDatagramChannelFactory;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class NetServices implements Runnable {

	/**
	 * One timer drives idle detection for both the server pipelines and the device pipelines.
	 */
	private static Timer trigger = new HashedWheelTimer();
	/**
	 * A single instance is placed in every device pipeline; LinkState4Client keeps no
	 * per-connection state.
	 */
	public static ChannelHandler linkStateC = new LinkState4Client();
	private ClientBootstrap bootstrapC;
	private ClientBootstrap bootstrapS;
	private ChannelPipelineFactory factoryDevices;
	private ConnectionlessBootstrap bootstrapUdp;
	private Channel channel;
	private String TAG = NetServices.class.getSimpleName();

	@Override
	public void run() {
		Looper.prepare();

		/*
		 * 初始化服务器通道
		 */
		bootstrapS = new ClientBootstrap(
				new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		// These handlers are created once and reused by every pipeline this factory builds,
		// including reconnects. The single Handler4Server therefore keeps its retry count and
		// startTime across connections.
		ChannelPipelineFactory factoryServer = new ChannelPipelineFactory() {

			// Reader-idle fires after 60 s with no data read; writer-idle and all-idle are turned
			// off by the zeros.
			private final ChannelHandler idleState = new IdleStateHandler(trigger, 60, 0, 0);
			private final ChannelHandler linkState = new LinkState4Server();
			private final ChannelHandler decoder = new Decoder4Server();
			private final ChannelHandler handler = new Handler4Server(bootstrapS);

			@Override
			public ChannelPipeline getPipeline() throws Exception {

				ChannelPipeline pipeline = new DefaultChannelPipeline();
				pipeline.addLast("idleStateS", this.idleState);
				pipeline.addLast("linkStateS", this.linkState);
				pipeline.addLast("decoderS", this.decoder);
				pipeline.addLast("handlerS", this.handler);
				return pipeline;
			}
		};

		bootstrapS.setPipelineFactory(factoryServer);
		bootstrapS.setOption("tcpNoDelay", true);
		bootstrapS.setOption("keepAlive", true);
		bootstrapS.setOption("connectTimeout", 20000);
		// 1048576 bytes is 1 MiB; the fixed predictor makes each read use a buffer of that size
		// instead of adapting it.
		bootstrapS.setOption("receiveBufferSize", 1048576);
		bootstrapS.setOption("receiveBufferSizePredictor", new FixedReceiveBufferSizePredictor(1048576));

		int lastISP = MyPreference.getLastISP(App.mContext);
		int savedDbg = MyPreference.getIfLastDebug(App.mContext);
		int appDbg = Utils.getAppDebugState();
		String lastIP = MyPreference.getLastIP(App.mContext);
		Utils.printIspName(lastISP);

		// The saved IP and ISP replace the defaults only if the saved debug flag matches the
		// current one, the ISP is not 99 and the IP is non-empty.
		if ((savedDbg == appDbg) && (lastISP != 99) && (!lastIP.equals(""))) {
			App.srvISP = lastISP;
			App.srvIP = lastIP;
		}

		// connect is asynchronous; the channel comes back before it is connected, so
		// isServerReachable stays false until the connection is made.
		channel = bootstrapS.connect(new InetSocketAddress(App.srvIP, App.srvPort)).getChannel();

		/**
		 * 初始化设备通道
		 */
		bootstrapC = new ClientBootstrap(
				new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		factoryDevices = new ChannelPipelineFactory() {

			// Reader-idle after 65 s; writer-idle after 30 s, which is what triggers the
			// LinkState4Client heartbeat.
			private final ChannelHandler idleStateC = new IdleStateHandler(trigger, 65, 30, 0);
			private final ChannelHandler handlerC = new Handler4Devices(bootstrapC);

			@Override
			public ChannelPipeline getPipeline() throws Exception {

				ChannelPipeline pipeline = new DefaultChannelPipeline();
				pipeline.addLast("idleStateC", this.idleStateC);
				pipeline.addLast("linkStateC", linkStateC);
				// Unlike the other handlers, each device connection gets a fresh decoder, while
				// handlerC is shared.
				pipeline.addLast("decoderC", new Decoder4Devices());
				pipeline.addLast("handlerC", this.handlerC);
				return pipeline;
			}

		};
		bootstrapC.setPipelineFactory(factoryDevices);
		bootstrapC.setOption("tcpNoDelay", true);
		bootstrapC.setOption("keepAlive", true);
		bootstrapC.setOption("connectTimeout", 20000);
		bootstrapC.setOption("receiveBufferSize", 1048576);
		bootstrapC.setOption("receiveBufferSizePredictor", new FixedReceiveBufferSizePredictor(1048576));

		/**
		 * 初始化UDP监听通道
		 */
		bootstrapUdp = new ConnectionlessBootstrap(new OioDatagramChannelFactory(Executors.newCachedThreadPool()));
		bootstrapUdp.setOption("tcpNoDelay", true);
		bootstrapUdp.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = new DefaultChannelPipeline();
				pipeline.addLast("decoderU", new Decoder4UdpServ());
				pipeline.addLast("handlerU", new Handler4UdpServ());
				return pipeline;
			}
		});
		// This local variable shadows the field, so the field channel still points to the server
		// link after the bind.
		DatagramChannel channel = (DatagramChannel) bootstrapUdp.bind(new InetSocketAddress(App.udpPort));
		Lol.w(TAG, "UDP服务启动完成，监听端口：" + App.udpPort);
		// Blocks this thread in the message loop; Netty I/O runs on its own thread pools.
		Looper.loop();
	}

	public Channel makeLanChannel(InetSocketAddress inet) {
		// Returns before the connection completes; bootstrapC is null until run has built it.
		return bootstrapC.connect(inet).getChannel();
	}

	public void sendMsgToServer(byte[] b) {
		// With no server channel yet, the message is dropped and nothing is logged.
		if (channel != null) {
			channel.write(ChannelBuffers.wrappedBuffer(b));
			Lol.i(TAG, "向服务器发送成功,长度：" + b.length);
		}
	}

	public void sendMsgToDevices(byte[] pktRaw, LanInfo li) {

		Channel channel = li.getChannel();
		Lol.i(TAG, "向设备发送成功,长度：" + pktRaw.length);

		byte[] devKey = li.getDevKey();
		// The raw packet goes through ByteUtils.computeHash with this device's key, and only that
		// output is written to the device.
		byte[] pktData = ByteUtils.computeHash(pktRaw, devKey);
		Lol.i(TAG, "向设备发送指令内容：" + ByteUtils.getHexString(pktData));
		channel.write(ChannelBuffers.wrappedBuffer(pktData));
	}

	public boolean isServerReachable() {
		return channel != null && channel.isConnected();
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
}
