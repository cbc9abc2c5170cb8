/*
 * Drives one WebSocket connection through the states CONNECTING, CONNECTED, DISCONNECTING,
 * DISCONNECTED and CLOSED, all guarded by mConLock. connect builds an AsyncHttpGet from the
 * options and starts the handshake. InnerWebSocketConnectCallback then marks ClientState connected
 * and starts the receiver, sender and callback workers. shutdownConnection reverses this: it moves
 * to DISCONNECTING, stops each worker, clears ClientState, returns to DISCONNECTED and reports
 * connectionLost if a connection had been up or in progress. A close requested during a shutdown
 * is deferred through mClosePending until the shutdown ends.
 */
package com.alibaba.sdk.client.internal;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.WebSocketConnectOptions;
import com.alibaba.sdk.client.WebSocketPingSender;
import com.alibaba.sdk.client.exception.ExceptionHelper;
import com.alibaba.sdk.client.exception.WebSocketException;
import com.alibaba.sdk.client.wire.WebSocketWireMessage;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;

import java.util.Map;
import java.util.Set;

/**
 * WebSocket的连接等核心逻辑类
 */
public class ClientCommands {
	private WebSocketPingSender mPingSender;
	private static final String TAG = "WebSocket";
	private CommandsSender mSender;
	private WebSocket mWebSocket;
	private CommandsReceiver mReceiver;
	private ClientState mClientState;            // state data associated with the client connection

	private CommandsCallback mInternalCallback;    // Accept callbacks from receiver and pass on to client

	/**
	 * True for the length of shutdownConnection, so a concurrent or nested call, such as the
	 * socket's closed callback firing during teardown, returns at once.
	 */
	private boolean mStoppingComms = false;
	/**
	 * Starts DISCONNECTED. The codes are only compared with ==, so their numeric values carry no
	 * order.
	 */
	private byte mConState = DISCONNECTED;
	private static final byte CONNECTING    = 1;
	private static final byte CONNECTED     = 0;
	private static final byte DISCONNECTING = 2;
	private static final byte DISCONNECTED  = 3;
	private static final byte CLOSED        = 4;

	private Object mConLock = new Object();	// Used for synchronization of connection state
	/**
	 * Once set, connect rejects every attempt and shutdownConnection returns immediately. The
	 * close is then carried out at the end of the running shutdown.
	 */
	private boolean mClosePending = false;

	private IWebSocketActionListener mListener = null;

	public ClientCommands(WebSocketPingSender pingSender) {
		mConState = DISCONNECTED;
		this.mPingSender = pingSender;
		// The ping sender gets this instance before the callback and state exist. CommandsCallback
		// and ClientState then reference each other, which is why the callback is built first and
		// linked back through setClientState.
		this.mPingSender.init(this);
		mInternalCallback = new CommandsCallback(this);
		this.mClientState = new ClientState(mInternalCallback, this, this.mPingSender);
		mInternalCallback.setClientState(this.mClientState);
	}

	/**
	 * 关闭整个连接
	 * @throws WebSocketException
     */
	private void close() throws WebSocketException
	{
		synchronized (mConLock)
		{
			// Closing does nothing if already closed and throws while connected or connecting. It
			// is only carried out from DISCONNECTED, or deferred from DISCONNECTING.
			if (isClosed()) {
				return; // already closed
			}
			if (!isDisconnected())
			{
				if (isConnecting()) {
					throw new WebSocketException(32110);
				}
				if (isConnected()) {
					throw ExceptionHelper.createWebSocketException(32100);
				}
				if (isDisconnecting()) {
					mClosePending = true;
					return;
				}
			}

			mConState = CLOSED;
			mClientState.close();
			mClientState = null;
			mInternalCallback = null;
			mSender = null;
			mPingSender = null;
			mReceiver = null;
			mWebSocket = null;
		}
	}

	/**
	 * Handles an exception by shutting down the connection
	 * @param e
	 */
	private void handleRunException(WebSocketException e){
		shutdownConnection(e);
	}

	/**
	 * 检查是否需要心跳检测
	 * @return
     */
	public PingToken checkForHeartBeat(){
		PingToken pingToken = null;

		try {
			pingToken = mClientState.checkForHeartBeat();
		} catch (WebSocketException e) {
			e.printStackTrace();
			// A heartbeat timeout comes back as a WebSocketException and is turned into a shutdown
			// here instead of propagating to the caller.
			this.handleRunException(e);
		}

		return pingToken;
	}

	/**
	 * 主要连接实现逻辑，连接指定地址服务器
	 * @param options 连接参数
	 * @param listener 回调接口
     */
	public void connect(WebSocketConnectOptions options, IWebSocketActionListener listener) throws WebSocketException {

		if(options == null) {
			throw new WebSocketException(1);
		}

		mListener = listener;

		synchronized (mConLock) {
			// Only a fully disconnected client with no pending close may start a connection. Every
			// other state maps to an exception in the else branch.
			if (isDisconnected() && !mClosePending) {
				mClientState.setKeepAlive(options.getKeepAliveInterval());

				String uri = options.getServerURI();
				uri = uri.replace("ws://", "http://");
				uri = uri.replace("wss://", "https://");

				AsyncHttpGet get = new AsyncHttpGet(uri);
				get.setTimeout((int)options.getConnectionTimeout());
				Map<String, String> headers = options.getHeaders();
				if(headers != null) {
					Set<String> headerKeys = headers.keySet();
					for(String key : headerKeys) {
						get.setHeader(key, headers.get(key));
					}
				}

				AsyncHttpClient.WebSocketConnectCallback connectCallback = new InnerWebSocketConnectCallback(listener);
				// Set before the asynchronous call, so a second connect arriving before completion
				// is rejected as connecting.
				mConState = CONNECTING;
				// Completion is asynchronous. The state stays CONNECTING until
				// InnerWebSocketConnectCallback reports success or failure.
				AsyncHttpClient.getDefaultInstance().websocket(get,
						options.getProtocol(),
						connectCallback);
			} else {
				if (isClosed() || mClosePending) {
					throw new WebSocketException(32111);	
				}
				if (isConnecting()) {
					throw new WebSocketException(32110);
				}
				if (isDisconnecting()) {
					throw new WebSocketException(32102);
				}
				// Reaching this line means the state is CONNECTED.
				throw ExceptionHelper.createWebSocketException(32100);
			}
		}
	}

	/**
	 * 关闭连接
	 */
	public void disconnect() {

		// Passing no cause means CommandsCallback.connectionLost makes no user callback. The ping
		// sender is then stopped and dropped.
		shutdownConnection(null);
		if (mPingSender != null) {
			mPingSender.stop();
			mPingSender = null;
		}
	}

	/**
	 * 获取心跳检测间隔
	 * @return
     */
	public long getKeepAlive() {
		return mClientState.getKeepAlive();
	}


	/**
	 * 判断WebSocket连接状态是否关闭
	 * @return
     */
	public boolean isClosed() {
		synchronized (mConLock) {
			return mConState == CLOSED;
		}
	}

	/**
	 * 判断WebSocket是否连接成功
	 * @return
     */
	public boolean isConnected() {
		synchronized (mConLock) {
			return mConState == CONNECTED;
		}
	}

	/**
	 * 判断WebSocket是否正在连接中
	 * @return
     */
	public boolean isConnecting() {
		synchronized (mConLock) {
			return mConState == CONNECTING;
		}
	}

	/**
	 * 判断WebSocket当前连接状态是否关闭
	 * @return
     */
	public boolean isDisconnected() {
		synchronized (mConLock) {
			return mConState == DISCONNECTED;
		}
	}

	/**
	 * 判断WebSocket是否正在关闭连接
	 * @return
     */
	public boolean isDisconnecting() {
		synchronized (mConLock){
			return mConState == DISCONNECTING;
		}
	}

	/**
	 * 发送消息和数据的实现方法
	 * @param message 消息实体
	 * @param listener 回调接口
     */
	public void sendNoWait(WebSocketWireMessage message, IWebSocketActionListener listener) {
		// Messages are queued only while connected. Otherwise the listener, if any, fails at once
		// and the message is dropped.
		if (isConnected()) {
			mClientState.send(message, listener);
		} else {
			if(listener != null) {
				listener.onFailure(ExceptionHelper.createWebSocketException(32104));
			}
		}
	}

	/**
	 * 设置回调接口
	 * @param callback
     */
	public void setCallback(WebSocketCallback callback) {
		if(mInternalCallback != null) {
			mInternalCallback.setCallback(callback);
		}
	}

	/**
	 * 处理连接关闭过程
	 * @param e
     */
	public void shutdownConnection(WebSocketException e) {
		boolean wasConnected;
		android.util.Log.d(TAG, "shutdownConnection");
		synchronized (mConLock) {
			if (mStoppingComms || mClosePending) {
				return;
			}
			mStoppingComms = true;
			// Captured before the state changes, so connectionLost fires only for a connection
			// that was up or still handshaking. A shutdown starting from DISCONNECTED reports
			// nothing.
			wasConnected = (isConnecting() || isConnected());
			mConState = DISCONNECTING;
		}

		// Teardown runs outside mConLock, so state queries from other threads keep working. The
		// order is: callback thread, socket, receiver, queue state, sender, ping sender.
		if (mInternalCallback != null) {
			mInternalCallback.stop();
		}
		if(mWebSocket != null) {
			mWebSocket.close();
			android.util.Log.d(TAG, "websocket closed");
		}
		if (mReceiver != null){
			mReceiver.stop();
		}
		// Errors while clearing ClientState are ignored so that the remaining workers are still
		// stopped.
		try {
			mClientState.disconnect();
		} catch (Exception ioe) {
		} 

		if (mSender != null) {
			mSender.stop();
		}

		if (mPingSender != null){
			mPingSender.stop();
		}
		synchronized (mConLock) {
			// The state returns to DISCONNECTED before the user is notified, so connectionLost may
			// call connect again.
			mConState = DISCONNECTED;
			mStoppingComms = false;
		}

		if (wasConnected && mInternalCallback != null) {
			android.util.Log.d(TAG, "notify websocket lost");
			mInternalCallback.connectionLost(e);
		}

		synchronized (mConLock) {
			// Completes a close that was requested while this shutdown was running. Errors from it
			// are ignored.
			if (mClosePending) {
				try {
					close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Receives the asynchronous handshake result and moves the state out of CONNECTING in every
	 * branch.
	 */
	class InnerWebSocketConnectCallback implements AsyncHttpClient.WebSocketConnectCallback {
		IWebSocketActionListener mListener;

		public InnerWebSocketConnectCallback(IWebSocketActionListener listener) {
			mListener = listener;
		}

		@Override
		public void onCompleted(Exception ex, WebSocket webSocket) {
			if (webSocket != null) {
				android.util.Log.d(TAG, "CommandsSender-->WebSocket connect completed, websocket address:"+webSocket.toString());
			}

			if (ex == null && webSocket != null) {
				mWebSocket = webSocket;
				// A later close by the server or network runs shutdownConnection with the cause
				// wrapped. If this fires during a running shutdown, mStoppingComms makes it
				// return; if it fires afterwards, the state is already DISCONNECTED, so no loss is
				// reported.
				mWebSocket.setClosedCallback(new CompletedCallback() {
					@Override
					public void onCompleted(Exception e) {
						android.util.Log.d(TAG, "WebSocket closed completed");
						if(e != null) {
							e.printStackTrace();
						}
						shutdownConnection(new WebSocketException(e));
					}
				});

				// ClientState is marked connected, which starts the ping sender, before the state
				// flips and before onSuccess. The worker threads start only after onSuccess
				// returns.
				mClientState.connected();
				synchronized (mConLock) {
					mConState = CONNECTED;
				}
				if(mListener != null) {
					mListener.onSuccess();
				}

				android.util.Log.d(TAG, "WebSocket connect success");
				mReceiver = new CommandsReceiver(mClientState, ClientCommands.this, webSocket);
				mReceiver.start();
				mSender = new CommandsSender(mClientState, ClientCommands.this, webSocket);
				mSender.start();
				mInternalCallback.start("InternalCallback");
			} else if(ex != null) {
				// On handshake failure the state returns to DISCONNECTED so connect can be
				// retried, and the library's exception is passed to the listener.
				android.util.Log.d(TAG, "WebSocket connect complete");
				synchronized (mConLock) {
					mConState = DISCONNECTED;
				}
				if(mListener != null) {
					mListener.onFailure(ex);
				}
			} else {
				// With neither an exception nor a socket, the result is still treated as a failure
				// and reported with a WebSocketException.
				synchronized (mConLock) {
					mConState = DISCONNECTED;
				}
				if(mListener != null) {
					mListener.onFailure(new WebSocketException(32100));
				}
			}
		}
	}
}
