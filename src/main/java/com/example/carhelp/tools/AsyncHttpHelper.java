/*
 * A single AsyncHttpClient is created when the class loads and returned by getInstance, so every
 * caller shares the same client.
 */
package com.example.carhelp.tools;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 共用的异步请求客户端
 */
public class AsyncHttpHelper {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getInstance() {
		return client;
	}
}
