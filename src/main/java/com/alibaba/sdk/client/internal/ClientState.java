/*
 * Keeps per-connection send state: two outgoing queues guarded by mQueueLock, timestamps of the
 * last send and receive, and a count of pings awaiting a pong. send appends to mPendingMessages,
 * while heartbeat pings go to the front of mPendingFlows, which get drains first. A consumer
 * blocks in get. The notify methods update the timestamps and ping count that checkForHeartBeat
 * compares with the keep-alive interval, either to queue a ping or to throw a timeout exception.
 */
package com.alibaba.sdk.client.internal;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketPingSender;
import com.alibaba.sdk.client.exception.ExceptionHelper;
import com.alibaba.sdk.client.exception.WebSocketException;
import com.alibaba.sdk.client.wire.WebSocketPingMessage;
import com.alibaba.sdk.client.wire.WebSocketWireMessage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * WebSocket客户端信息类
 */
public class ClientState{
	private static final String TAG = "WebSocket";
	private ClientCommands mClientComms = null;
	private CommandsCallback mCallback = null;
	/**
	 * Maps each ping's content string to a PingToken, so a pong carrying the same content can be
	 * matched and then removed.
	 */
	private Hashtable<String, PingToken> mPingTokens = new Hashtable<>();
	private Object mQueueLock = new Object();
	private Object mPingOutStandingLock = new Object();
	private boolean mIsConnected = false;
	private long mLastSentTime, mLastReceivedTime, mLastPingTime;
	private long mKeepAlive;
	/**
	 * Raised when a ping is reported sent and lowered, never below zero, on each pong. Guarded by
	 * mPingOutStandingLock.
	 */
	private int mPingOutStanding = 0;
	private WebSocketPingSender mPingSender = null;
	private WebSocketPingMessage mPingMessage = null;
	private volatile Vector mPendingMessages = new Vector();
	private volatile Vector mPendingFlows = new Vector();

	protected ClientState(CommandsCallback callback, ClientCommands clientComms, WebSocketPingSender pingSender) {
		this.mCallback = callback;
		this.mClientComms = clientComms;
		this.mPingSender = pingSender;
		mPingMessage = new WebSocketPingMessage(generatePingContent());
	}

	private String generatePingContent() {
		return String.valueOf(System.nanoTime());
	}

	/**
	 * 检查心跳
	 * @return
	 * @throws WebSocketException
	 */
	public PingToken checkForHeartBeat() throws WebSocketException {
		PingToken token = null;
		android.util.Log.d(TAG, "checkForHeartBeat");
		long time = System.currentTimeMillis();
		long keepAlive = this.getKeepAlive();
		// mKeepAlive holds milliseconds. 0 or less disables heartbeats.
		if (mIsConnected && keepAlive > 0) {
			synchronized (mPingOutStandingLock) {
				long delta = 100;
				// Example with keepAlive 15000: with a ping unanswered and nothing received for
				// 15100 ms, it throws. With no ping pending and 30000 ms since the last receive,
				// or 30000 ms since the last send, it throws. With 14900 ms of silence in either
				// direction, a ping is queued and the next check scheduled. Otherwise it
				// reschedules.
				if (mPingOutStanding > 0 && time - mLastReceivedTime >= (keepAlive + delta)) {
					android.util.Log.e(TAG, "Ping responce timeout, throw exception and close current connection");
					throw ExceptionHelper.createWebSocketException(32000);
				} else if ((mPingOutStanding == 0 && mLastReceivedTime > 0 && time - mLastReceivedTime >= (2 * keepAlive))
						|| (mLastSentTime > 0 && time - mLastSentTime >= (2 * keepAlive)) ) {
					// 距最后一次收到数据或最后一次发送数据已超过心跳检测间隔两倍，直接关闭当前的连接
					android.util.Log.e(TAG, "Send ping interval timeout,throw exception and close current connection");
					throw ExceptionHelper.createWebSocketException(32002);	
				}
				else if (mPingOutStanding == 0 && (time - mLastReceivedTime >= (keepAlive-delta) || time - mLastSentTime >= (keepAlive-delta))) {
					// 没有未响应的ping且已接近心跳检测间隔，把ping请求插到发送队列最前面
					mPingMessage = new WebSocketPingMessage(generatePingContent());
					mPingTokens.put(mPingMessage.getPingContent(), new PingToken());
					// Index 0 puts the ping ahead of any other queued flow.
					this.mPendingFlows.insertElementAt(mPingMessage,0);

					long delay = getKeepAlive();
					// 通知发送器，已经触发了发送ping请求
					notifyQueueLock();
					mPingSender.schedule(delay);
				} else {
					// For example, keepAlive 15000 and a last send 4000 ms ago gives a check in
					// 11000 ms. The max keeps the delay at least 1 ms.
					long delay = Math.max(1, (keepAlive - (time - mLastSentTime)));
					mPingSender.schedule(delay);
				}
			}
		}
		return token;
	}

	/**
	 * 清空并释放对应的缓存
	 */
	public void close() {
		mPendingFlows.clear();
		mPendingMessages.clear();
		mPendingMessages = null;
		mPendingFlows = null;
		
		mCallback = null;
		mClientComms = null;
		mPingMessage = null;
		mLastSentTime = 0;
		mLastReceivedTime = 0;
		mPingTokens.clear();
	}
	
	public void connected() {
		mIsConnected = true;
		// Starts the ping sender handed in at construction.
		mPingSender.start();
	}

	/**
	 * 连接断开之后的处理方式
	 */
	public void disconnect() {
		// Clearing mIsConnected lets get return null once mPendingFlows is empty.
		mIsConnected = false;
		mPendingFlows.clear();
		mPendingMessages.clear();
		synchronized (mPingOutStandingLock) {
			mPingOutStanding = 0;
		}
	}

	/**
	 * Blocks until a message is available, taking flows before messages. It returns null only when
	 * disconnected with no pending flow; pings already in mPendingFlows are still handed out after
	 * disconnect. Interrupts are ignored and the wait repeats.
	 */
	public WebSocketWireMessage get() {
		WebSocketWireMessage result = null;
		// Wait for a message to become available
		synchronized (mQueueLock) {
			while (result == null) {
				// need to wait if there is no mMessage in the mPending Queue
				if (mPendingMessages.isEmpty() && mPendingFlows.isEmpty()) {
					try {
						mQueueLock.wait();
					} catch (InterruptedException e) {
					}
				}

				// If stopped while waiting starting then stop waiting!
				if (!mIsConnected && mPendingFlows.isEmpty())
					break;

				if (!mPendingFlows.isEmpty()) {
					result = (WebSocketWireMessage) mPendingFlows.remove(0);
				} else if (!mPendingMessages.isEmpty()) {
					result = (WebSocketWireMessage) mPendingMessages.remove(0);
				}
			}
		}
		return result;
	}

	protected long getKeepAlive(){
		return mKeepAlive;
	}
	
	/**
	 * 通知有数据到来
	 */
	public void notifyQueueLock() {
		synchronized (mQueueLock) {
			mQueueLock.notifyAll();
		}
	}

	/**
	 * 通知收到消息
	 * @param message
     */
	public void notifyReceivedMsg(WebSocketWireMessage message) {
		// Any incoming message, not only a pong, counts as received activity for the heartbeat
		// check.
		this.mLastReceivedTime = System.currentTimeMillis();
		mCallback.messageArrived(message);
	}

	/**
	 * 收到服务器端心跳检测回应数据
	 * @param pingContent
     */
	public void notifyReceivedPong(String pingContent) {
		// A pong refreshes the receive time and clears one outstanding ping even when its content
		// matches no token.
		this.mLastReceivedTime = System.currentTimeMillis();

		synchronized (mPingOutStandingLock) {
			this.mPingOutStanding = Math.max(0, mPingOutStanding-1);
		}

		if(mPingTokens.containsKey(pingContent)) {
			IWebSocketActionListener listener = mPingTokens.get(pingContent).getCallback();
			if(listener != null) {
				listener.onSuccess();
			}
			mPingTokens.remove(pingContent);
		}
	}

	public void notifySent(WebSocketWireMessage message) {
		this.mLastSentTime = System.currentTimeMillis();
		// Only pings raise the outstanding count, but every sent message updates mLastSentTime.
		if (message instanceof WebSocketPingMessage) {
			synchronized (mPingOutStandingLock) {
				this.mLastPingTime = System.currentTimeMillis();
				this.mPingOutStanding++;
			}
		}
	}

	public void notifySentBytes(long sentBytesCount) {
		
	}

	/**
	 * 向服务器发送命名、数据或者文件
	 * @param message 发送的命令
     * @param listener 回调接口
     */
	public void send(WebSocketWireMessage message, IWebSocketActionListener listener) {
		// ping请求会作为内部请求，不需要外传
		// 只作为逻辑层外部调用的接口
		if(message instanceof WebSocketPingMessage){
			// A ping passed here is not queued; it only replaces the stored ping message.
			this.mPingMessage = (WebSocketPingMessage) message;
		} else {
			synchronized (mQueueLock) {
				this.mPendingMessages.addElement(message);
				mQueueLock.notifyAll();
			}
		}
	}


	/**
	 * Set whenever an active connection is established and the keepAlive
	 * interval is changed (connect and re-connect)
	 * @param keepAlive
	 */
	protected void setKeepAlive(long keepAlive) {
		this.mKeepAlive = keepAlive;	
	}

}
