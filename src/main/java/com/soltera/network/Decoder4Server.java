/*
 * Frames server replies that begin with two 0xaa bytes and carry a four-byte length at
 * AppProtocal.ProtoLenPos, read by ByteUtils.getInt. Nothing is decoded until ProtoLenLastPos
 * bytes are buffered, and a declared length below that is treated as corrupt. When the length
 * exceeds the buffered bytes, null is returned and the peeked header stays in place until more
 * data arrives.
 */
package com.soltera.network;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.app.AppProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class Decoder4Server extends FrameDecoder {
	private static String TAG = "Decoder4Server";

	@Override
	protected byte[] decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws Exception {
		byte[] bs = null;
		int readebleBytes = buffer.readableBytes();
		Lol.i(TAG, "从网络读取的字节数是：" + readebleBytes);
		if (readebleBytes >= AppProtocal.ProtoLenLastPos) {
			if ((buffer.getByte(buffer.readerIndex()) == (byte) 0xaa)
					&& (buffer.getByte(buffer.readerIndex() + 1) == (byte) 0xaa)
			) {
				byte[] lenBuff = new byte[4];
				buffer.getBytes(buffer.readerIndex() + AppProtocal.ProtoLenPos,
						lenBuff, 0, 4);
				int protoLen = ByteUtils.getInt(lenBuff, 0);
				if (protoLen < AppProtocal.ProtoLenLastPos) {
					Lol.e(TAG, "从网络读取到协议长度异常的包，协议长：" + protoLen);
					buffer.clear();
				} else if (readebleBytes < protoLen) {
					Lol.e(
							TAG,
							"接收缓存中数据长度不够，协议长："
									+ protoLen
									+ "，缓存：" + readebleBytes);
				} else {
					Lol.i(
							TAG,
							"接收缓存中数据长度足够，协议长："
									+ protoLen
									+ "，缓存：" + readebleBytes);
					byte[] decoded = new byte[protoLen];
					buffer.readBytes(decoded, 0, protoLen);
					bs = decoded;
				}
			} else {
				// A bad marker consumes every buffered byte just to log it as hex, so data queued
				// behind it is discarded as well.
				byte[] decoded = new byte[readebleBytes];
				buffer.readBytes(decoded, 0, readebleBytes);
				String exs = ByteUtils.printHexString(decoded);
				Lol.e(TAG, "从网络读取到非本协议的异常包:" + exs);
				buffer.clear();
			}  
		}
		return bs;
	}

}
