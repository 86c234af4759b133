/*
 * Compresses a whole byte array to GZIP in memory and expands one back, so unGZip(gZip(x)) returns
 * x. unGZip reads in 1024-byte chunks until the stream ends, and input that is not valid GZIP
 * throws IOException.
 */
package com.soltera.business;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 载荷的GZIP压缩与解压
 */
public class Gzip {
	public static byte[] gZip(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// close writes the GZIP trailer, so the buffer must be read only after it.
		gzip.close();
		return bos.toByteArray();
	}

	public static byte[] unGZip(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = gzip.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		gzip.close();
		return bos.toByteArray();
	}
}
