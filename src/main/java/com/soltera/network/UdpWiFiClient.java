/*
 * Does one blocking UDP exchange with a device at App.devConfIP. The constructor binds a local
 * socket on port 50000, the same port the device listens on. settingDev sends the request, waits
 * up to 3000 ms for one reply and stores it in result. Failures are stored in e instead of being
 * thrown. The socket is closed at the end of settingDev, so each instance handles one exchange.
 */
package com.soltera.network;

import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpWiFiClient {

	private String TAG = UdpWiFiClient.class.getSimpleName();

	private String devIP = App.devConfIP;// 设备IP
	private int devPort = 50000;// 设备监听端口
	private int readTimeOut = 3000;
	private DatagramSocket ds = null;
	/**
	 * Stays a 1024-byte zero array until a reply arrives.
	 */
	private byte[] result = new byte[1024];
	private Exception e;

	public UdpWiFiClient() {

		try {
			// If the bind fails, for example because the port is busy, ds stays null and e holds
			// the cause.
			ds = new DatagramSocket(devPort);
		} catch (SocketException e) {
			this.e = e;
			Lol.i(TAG, "UDP SocketException ......");
		}
	}

	public void dsClose() {
		ds.close();
	}

	public DatagramSocket getDs() {
		return ds;
	}

	public Exception getE() {
		return e;
	}

	public byte[] getResult() {
		return result;
	}

	// 配置设备
	public boolean settingDev(byte[] req) {

		boolean sFlag = false;
		byte res[] = new byte[1024];

		try {
			InetAddress serverAddr = InetAddress.getByName(devIP);
			DatagramPacket dp = new DatagramPacket(req, req.length, serverAddr, devPort);
			ds.send(dp);

			// The timeout is set before receive; if no reply comes within 3 s, the timeout
			// exception is caught and false is returned.
			ds.setSoTimeout(readTimeOut);
			DatagramPacket rdp = new DatagramPacket(res, res.length);
			ds.receive(rdp);

			// Trims the copy to the received length: a 37-byte reply gives a 37-byte result.
			// DatagramPacket drops anything past 1024 bytes.
			result = ByteUtils.getSubArray(res, 0, rdp.getLength());
			Lol.i(TAG, "Received UDP packet length: " + result.length);

			sFlag = true;
		} catch (Exception e) {
			this.e = e;
		} finally {
			// The socket is closed on success and on failure alike.
			if (ds != null) {
				ds.close();
			}
		}
		return sFlag;
	}
}
