/*
 * Holds the settings read by ClientCommands.connect: the server URI (rewritten there from ws/wss
 * to http/https), the connection timeout, the heartbeat interval, an optional subprotocol, and
 * request headers copied onto the handshake request. Times are in milliseconds, with defaults of
 * 15000 for keep-alive and 10000 for the timeout. No value is validated here.
 */
package com.alibaba.sdk.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 连接参数
 */
public class WebSocketConnectOptions implements Serializable {

	/** 心跳检测的间隔，默认是15秒 */
	public static final long KEEP_ALIVE_INTERVAL_DEFAULT = 15000L;

	/** Connection默认的连接超时等待时间 10秒 */
	public static final long CONNECTION_TIMEOUT_DEFAULT = 10 * 1000;

	/**心跳检测的间隔，单位毫秒*/
	private long mKeepAliveInterval = KEEP_ALIVE_INTERVAL_DEFAULT;

	/**连接超时等待时间，单位毫秒*/
	private long mConnectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

	/**连接的服务器地址头，格式为ws://及wss://*/
	private String mServerURI;

	/**socket使用的协议*/
	private String mProtocol;

	/**请求头*/
	private Map<String, String> mHeaders = new HashMap<String, String>();

	/**
	 * 增加一个请求头
	 * @param key
	 * @param value
     */
	public void addHeader(String key, String value) {
		// setHeaders may store null, so the map is recreated on demand before adding.
		if(mHeaders == null) {
			mHeaders = new HashMap<>();
		}
		mHeaders.put(key, value);
	}

	/**
	 * 获取连接超时等待时间
	 * @return 超时等待时间
     */
	public long getConnectionTimeout() {
		return mConnectionTimeout;
	}

	/**
	 * 获取请求头
	 * @return 请求头
     */
	public Map<String, String> getHeaders() {
		// Returns the stored map itself, so a caller's edits change the headers sent at the next
		// connect.
		return mHeaders;
	}

	/**
	 * 获取心跳检测的间隔
	 * @return
     */
	public long getKeepAliveInterval() {
		return mKeepAliveInterval;
	}

	/**
	 * 获取使用的协议
	 * @return
     */
	public String getProtocol() {
		return mProtocol;
	}

	/**
	 * 获取服务器地址
	 * @return
     */
	public String getServerURI() {
		return mServerURI;
	}

	public void removeHeader(String key) {
		if(mHeaders != null) {
			if(mHeaders.containsKey(key)) {
				mHeaders.remove(key);
			}
		}
	}

	/**
	 * 设置超时连接间隔
	 * @param connectionTimeout
     */
	public void setConnectionTimeout(int connectionTimeout) {
		// The int widens to long here; connect casts it back to int for AsyncHttpGet.setTimeout.
		mConnectionTimeout = connectionTimeout;
	}

	/**
	 * 设置请求头
	 * @param headers
     */
	public void setHeaders(Map<String, String> headers) {
		mHeaders = headers;
	}

	/**
	 * 设置心跳检测间隔
	 * @param keepAliveInterval
     */
	public void setKeepAliveInterval(int keepAliveInterval) {
		// In milliseconds. ClientState runs no heartbeat check when this is 0 or less.
		this.mKeepAliveInterval = keepAliveInterval;
	}

	/**
	 * 设置使用的协议
	 * @param protocol
     */
	public void setProtocol(String protocol) {
		mProtocol = protocol;
	}

	/**
	 * 设置服务器地址
	 * @param serverURI
     */
	public void setServerURI(String serverURI) {
		mServerURI = serverURI;
	}
}
