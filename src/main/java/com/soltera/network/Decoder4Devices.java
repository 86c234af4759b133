/*
 * Cuts device byte streams into frames that start with two 0xff bytes and carry a one-byte total
 * length at DevProtocal.ProtoLenPos, so a frame holds at most 255 bytes. Returning null tells
 * FrameDecoder to wait for more bytes. The header is peeked with getByte and getBytes, which leave
 * the reader index unchanged, so a partial frame stays buffered. Example: length 30 with 20 bytes
 * buffered returns null; with 30 buffered, exactly 30 bytes are consumed.
 */
package com.soltera.network;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.dev.DevProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class Decoder4Devices extends FrameDecoder {
	private static final String TAG = "Decoder4Devices";

	@Override
	protected byte[] decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws Exception {
		byte[] decoded = null;
		int readebleBytes = buffer.readableBytes();
		if (readebleBytes >= DevProtocal.FixHeaderLen) {
			if ((buffer.getByte(buffer.readerIndex()) == (byte) 0xff)
					&& (buffer.getByte(buffer.readerIndex() + 1) == (byte) 0xff)) {
				byte[] lenBuff = new byte[4];
				buffer.getBytes(buffer.readerIndex() + DevProtocal.ProtoLenPos,
						lenBuff, 0, 1);
				int protoLen = ByteUtils.getUByte(lenBuff, 0);
				if (protoLen < DevProtocal.FixHeaderLen) {
					// 非本协议的异常包
					Lol.e(TAG, "从网络读取到非本协议的异常包！");
					// Clearing drops everything buffered, including any frames queued behind this
					// one.
					buffer.clear();
				} else if (readebleBytes < protoLen) {
					Lol.i(
							TAG,
							"decode从缓存中数据长度不够，协议长：" + protoLen + "缓存："
									+ readebleBytes);
				} else {
					decoded = new byte[protoLen];
					buffer.readBytes(decoded, 0, protoLen);
					int cmdCode = ByteUtils.getUByte(decoded, 10);
					Lol.i(TAG, "收到设备数据包，指令号：" + cmdCode);
					Lol.i(TAG, "收到设备指令内容：" + ByteUtils.getHexString(decoded));
				}
			} else {
				// 非本协议的异常包
				Lol.e(TAG, "从网络读取到非本协议的异常包！");
				buffer.clear();
			}
		}

		return decoded;
	}

}
