/*
 * Blocking HTTP helpers built on HttpURLConnection; each returns the reply body decoded as UTF-8.
 * Every call goes through open, which sets the method and timeouts. send writes any body, and
 * execute reads the reply and disconnects in all cases. GET sends no body, the form calls
 * URL-encode name and value pairs, and executePostImage builds a multipart body in memory before
 * sending it. Because they block, they belong off the main thread.
 */
package com.obtaren.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP calls. Each returns the reply body and throws when there is none (no connection),
 * so the callers' catch blocks leave their result null.
 */
public class CustomHttpClient {

	/**
	 * Separates the multipart parts: each part starts with two dashes followed by this value, and
	 * the body ends with that marker followed by two more dashes.
	 */
	private static final String BOUNDARY = "----tagBoundary7d91";

	public static String executeGet(String url) throws Exception {
		return execute(open(url, "GET"));
	}

	public static String executePost(String url, ArrayList<NameValuePair> values) throws Exception {
		return executeForm(url, "POST", values);
	}

	public static String executePut(String url, ArrayList<NameValuePair> values) throws Exception {
		return executeForm(url, "PUT", values);
	}

	/**
	 * multipart/form-data: the image as file part "image", and the two tokens as fields.
	 */
	public static String executePostImage(String url, byte[] image, String deviceToken, String userToken) throws Exception {
		HttpURLConnection connection = open(url, "POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(field("deviceToken", deviceToken).getBytes("UTF-8"));
		body.write(field("userToken", userToken).getBytes("UTF-8"));
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(image);
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return send(connection, body.toByteArray());
	}

	private static String field(String name, String value) {
		// With the name deviceToken and the value abc, this gives the boundary line, a
		// Content-Disposition line naming deviceToken, a blank line, then abc. A null value is
		// written as the text "null" by string concatenation.
		return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n";
	}

	private static String executeForm(String url, String method, ArrayList<NameValuePair> values) throws Exception {
		StringBuilder form = new StringBuilder();
		// values must not be null. For the pairs (a, "x y") and (b, null), the form is "a=x+y&b=",
		// since URLEncoder turns a space into + and a null value becomes empty.
		for (NameValuePair pair : values) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = open(url, method);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return send(connection, form.toString().getBytes("UTF-8"));
	}

	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// Up to 30 s to connect and 60 s for each read; when either runs out, a
		// SocketTimeoutException is thrown to the caller.
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(60000);
		return connection;
	}

	private static String send(HttpURLConnection connection, byte[] body) throws Exception {
		// Must come before getOutputStream, which opens the connection and sends the headers, so
		// any request property has to be set before send is called.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		return execute(connection);
	}

	private static String execute(HttpURLConnection connection) throws Exception {
		try {
			// An error status still gives its body (the server's JSON "msg"), as a body-only
			// client would; with no body at all the call throws.
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// The body is read in 4 KB chunks until read returns -1, and the whole reply is
			// collected in memory.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				reply.write(buffer, 0, read);
			}
			in.close();
			// The reply is always decoded as UTF-8, whatever charset it declares.
			return reply.toString("UTF-8");
		} finally {
			// Runs on success and when anything above throws.
			connection.disconnect();
		}
	}
}
