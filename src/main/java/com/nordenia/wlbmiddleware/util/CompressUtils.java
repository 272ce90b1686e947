/*
 * Converts between text and the compressed form exchanged with the server: UTF-8 bytes gzipped,
 * then Base64 without line breaks. compressString builds that form for outgoing json.
 * decompressToString reads a whole stream, trims it, Base64-decodes it and gunzips it back to
 * UTF-8 text.
 */
package com.nordenia.wlbmiddleware.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 与服务器交换的 json 的压缩格式：UTF-8 文本的 GZIP，再 Base64（不换行）
 */
public class CompressUtils {

	public static String compressString(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(text.getBytes("UTF-8"));
		gzip.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** 读取压缩文本并还原 */
	public static String decompressToString(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		copy(in, text);
		// trim drops surrounding whitespace such as a trailing newline; DEFAULT also accepts
		// wrapped input. Bad Base64 throws IllegalArgumentException rather than IOException.
		byte[] packed = Base64.decode(text.toString("UTF-8").trim(), Base64.DEFAULT);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		copy(new GZIPInputStream(new ByteArrayInputStream(packed)), plain);
		return plain.toString("UTF-8");
	}

	/**
	 * Closes neither stream; the callers in this code pass in-memory streams.
	 */
	private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
