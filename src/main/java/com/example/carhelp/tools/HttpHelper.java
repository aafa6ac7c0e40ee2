/*
 * Blocking HTTP GET and POST that return the response body as a UTF-8 string. post builds the
 * whole body in memory first. With no files it sends URL-encoded form fields; otherwise it sends a
 * multipart body with each field and then each file as its own part, closed by the final boundary.
 * Both methods end in read, which drains the response and disconnects.
 */
package com.example.carhelp.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步网络请求，须在子线程调用
 */
public class HttpHelper {
	/**
	 * Separates multipart parts, so it must not appear inside any field value or file content.
	 */
	private static final String BOUNDARY = "----carhelp7d4a6d158c9";

	public static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return read(conn);
	}

	public static String post(String url, Map<String, String> params) throws IOException {
		// Passing no files selects the form-encoded branch.
		return post(url, params, null);
	}

	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// An empty file map and a null file map both send a plain form.
		if (files == null || files.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are percent-encoded as UTF-8, and a null value becomes empty;
				// for example {a="x y"} becomes a=x+y.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			body.write(sb.toString().getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Each field part is a boundary line, a disposition header, a blank line, the value
			// and a CRLF.
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// File bytes are copied in unchanged, and copy closes the file stream.
				copy(new FileInputStream(e.getValue()), body);
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary with trailing dashes marks the end of the multipart body.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
		// The body is written only after all headers are set, because request properties cannot
		// change once output has started.
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getInputStream throws on error status codes, so callers get an IOException instead of an
		// error body.
		copy(conn.getInputStream(), out);
		conn.disconnect();
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads in 4 KB chunks until read returns -1 at end of stream.
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
	}
}
