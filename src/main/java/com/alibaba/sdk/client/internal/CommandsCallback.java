/*
 * Hands incoming messages to the user's WebSocketCallback on a dedicated thread. messageArrived
 * appends to a queue, waiting in 200 ms steps while ten messages are pending and the thread runs,
 * then wakes run. run takes one message at a time in arrival order and dispatches it by type.
 * start and stop manage the single worker thread, while connectionLost calls the user callback
 * directly on the caller's thread.
 */
package com.alibaba.sdk.client.internal;

import android.util.Log;

import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.wire.WebSocketFileMessage;
import com.alibaba.sdk.client.wire.WebSocketPayLoadMessage;
import com.alibaba.sdk.client.wire.WebSocketStringMessage;
import com.alibaba.sdk.client.wire.WebSocketWireMessage;

import java.util.Vector;

/**
 * 回调接口包装类
 */
public class CommandsCallback implements Runnable {

	private static final String TAG = "WebSocket";
	private static final int INBOUND_QUEUE_SIZE = 10;

	private ClientCommands mClientComms; // Client Comms
	private WebSocketCallback mCallback; // Client's callback
	private ClientState mClientState;

	/**
	 * The constructor size is only a capacity hint; the limit of ten is enforced by the wait in
	 * messageArrived.
	 */
	private Vector mMessageQueue;
	private Vector mCompleteQueue;

	private boolean mRunning = false;
	private Object mWorkAvailable = new Object();
	private Object mSpaceAvailable = new Object();
	private Object mLifeCycle = new Object();
	// Thread used for asynchronous callback
	private Thread mCallbackThread;

	public CommandsCallback(ClientCommands comms) {
		mClientComms = comms;
		mMessageQueue = new Vector(INBOUND_QUEUE_SIZE);
		mCompleteQueue = new Vector(INBOUND_QUEUE_SIZE);
	}

	/**
	 * 主要的回调接口分发
	 * @param message 收到的消息
     */
	private void handleMessage(WebSocketWireMessage message) {
		if(mCallback != null) {
			if(message instanceof WebSocketStringMessage) {
				mCallback.stringMessageArrived((WebSocketStringMessage)message);
			} else if(message instanceof WebSocketPayLoadMessage) {
				mCallback.payLoadMessageArrived((WebSocketPayLoadMessage)message);
			} else if(message instanceof WebSocketFileMessage) {
				mCallback.fileMessageArrived((WebSocketFileMessage)message);
			} else {
				Log.e("ContentValues", "Received unrecognized message");
			}
		}
	}

	/**
	 * 连接断开
	 * @param cause
     */
	public void connectionLost(Throwable cause) {
		// A null cause is dropped, so a disconnect started through ClientCommands.disconnect
		// raises no callback.
		if(mCallback != null && cause != null) {
			android.util.Log.d(TAG, "CommandsCallback connectionLost");
			mCallback.connectionLost(cause);
		}
	}

	/**
	 * 有消息到来
	 * @param message
     */
	public void messageArrived(WebSocketWireMessage message) {
		// Messages arriving while no callback is set are discarded, not queued.
		if(mCallback != null) {
			synchronized (mSpaceAvailable) {
				// Back-pressure: the producer waits while the queue is full, polling every 200 ms
				// and also woken by run's finally block. Once mRunning is false it adds without
				// limit.
				while (mRunning && mMessageQueue.size() >= INBOUND_QUEUE_SIZE){
					try {
						mSpaceAvailable.wait(200L);
					} catch (InterruptedException e) {
					}
				}
			}
			mMessageQueue.addElement(message);
			synchronized (mWorkAvailable) {
				mWorkAvailable.notifyAll();
			}
		}
	}

	public void run() {
		// Each pass waits for work, takes at most one message and notifies mSpaceAvailable in
		// finally. A Throwable from the user callback is printed and does not end the loop.
		while (mRunning) {
			try {
				try {
					// Check for mMessage at the end of the mPending queues
					synchronized (mWorkAvailable) {
						// Check if there is a mMessage on the queue.
						if (mRunning && mMessageQueue.isEmpty()
								&& mCompleteQueue.isEmpty()) {
							mWorkAvailable.wait();
						}
					}
				} catch (InterruptedException e) {
				}

				if (mRunning) {
					// Check for work on the completed queue
					synchronized ( mCompleteQueue ) {
						if ( !mCompleteQueue.isEmpty() ) {

						}
					}
				}

				WebSocketWireMessage message = null;
				synchronized (mMessageQueue) {
					if (!mMessageQueue.isEmpty()) {
						message = (WebSocketWireMessage) mMessageQueue
								.elementAt(0);
						mMessageQueue.removeElementAt(0);
					}
				}

				if (message != null) {
					handleMessage(message);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				synchronized (mSpaceAvailable) {
					mSpaceAvailable.notifyAll();
				}
			}
		}
	}

	public void setCallback(WebSocketCallback callback) {
		this.mCallback = callback;
	}

	public void setClientState(ClientState state) {
		mClientState = state;
	}

	public void start(String threadName) {

		// Don't start multiple workers
		synchronized (mLifeCycle) {
			// Both queues are cleared on each start, so messages left from an earlier connection
			// are dropped.
			if (!mRunning) {
				mMessageQueue.clear();
				mCompleteQueue.clear();
				mRunning = true;
				mCallbackThread = new Thread(this, threadName);
				mCallbackThread.start();
			}
		}
	}

	/**
	 * 停止CallbackThread运行，终止整个线程工作
	 */
	public void stop() {
		synchronized (mLifeCycle) {
			if (mRunning) {
				mRunning = false;
				// When stop runs on the callback thread itself, join is skipped because a thread
				// cannot wait for its own end; the loop exits after the current pass.
				if (!Thread.currentThread().equals(mCallbackThread)) {
					try {
						// Notify the CallbackThread to ensure
						// it wakes from any wait().		
						// 让CallbackThread线程从wait()中跳出
						synchronized (mWorkAvailable) {
							mWorkAvailable.notifyAll();
						}
						mCallbackThread.join();
					} catch (InterruptedException e){
						// Restores the interrupt flag for the caller.
						Thread.currentThread().interrupt();
					}
				}
				mCallbackThread = null;
			}
		}
	}
}
