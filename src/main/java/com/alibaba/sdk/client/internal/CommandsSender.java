/*
 * Drains ClientState's outgoing queue on a dedicated thread and writes each message to the
 * WebSocket according to its wire type: payloads go as binary frames, strings as text frames and
 * pings as ping frames. start() spawns the thread once under the mLifeCycle lock. stop() clears
 * the running flag, wakes the thread through ClientState.notifyQueueLock and joins it, unless
 * stop() is called from that thread. Each message taken without error is reported through
 * notifySent. Any exception is escalated to ClientCommands.shutdownConnection.
 */
package com.alibaba.sdk.client.internal;

import android.util.Log;

import com.alibaba.sdk.client.exception.WebSocketException;
import com.alibaba.sdk.client.wire.WebSocketFileMessage;
import com.alibaba.sdk.client.wire.WebSocketPayLoadMessage;
import com.alibaba.sdk.client.wire.WebSocketPingMessage;
import com.alibaba.sdk.client.wire.WebSocketStringMessage;
import com.alibaba.sdk.client.wire.WebSocketWireMessage;
import com.koushikdutta.async.http.WebSocket;

import java.nio.ByteBuffer;

public class CommandsSender implements Runnable{

	/**
	 * The loop checks this before each take from the queue, so clearing it ends the thread after
	 * the message in hand. It is written only under mLifeCycle.
	 */
	private boolean mIsRunning = false;

	private ClientState mClientState = null;
	private ClientCommands mClientCommands;

	private Object mLifeCycle = new Object();
	private WebSocket mWebSocket;
	private Thread mSendThread = null;
	private static final String TAG = "WebSocket";

	public CommandsSender(ClientState clientState, ClientCommands clientCommands, WebSocket webSocket) {
		Log.d(TAG, "CommandsSender-->create new CommandsSender, WebSocket address:" + webSocket.toString());
		mClientState = clientState;
		mClientCommands = clientCommands;
		mWebSocket = webSocket;
	}


	/**
	 * Every queue or send error is wrapped in a WebSocketException and handed to
	 * shutdownConnection. No retry happens here.
	 */
	private void handleRunException(WebSocketWireMessage message, Exception ex) {
		mClientCommands.shutdownConnection(new WebSocketException(ex));
	}

	@Override
	public void run() {
		WebSocketWireMessage message = null;
		while (mIsRunning && mWebSocket != null) {

			try {
				// Takes the next queued message. stop() relies on notifyQueueLock to wake this
				// call when the queue is empty.
				message = mClientState.get();
				if (message instanceof WebSocketPayLoadMessage) {
					sendPayLoadMessage((WebSocketPayLoadMessage) message);
				} else if (message instanceof WebSocketStringMessage) {
					sendStringMessage((WebSocketStringMessage) message);
				} else if (message instanceof WebSocketPingMessage) {
					sendPingMessage((WebSocketPingMessage) message);
				} else if (message instanceof WebSocketFileMessage) {
					sendFileMessage((WebSocketFileMessage) message);
				}
				// Runs for every message taken from the queue, including types no branch handles.
				// If get() or a send throws, this call is skipped and the connection is shut down.
				mClientState.notifySent(message);

			} catch (Exception e) {
				handleRunException(message, e);
			}
		}

	}

	private void sendPayLoadMessage(WebSocketPayLoadMessage message) {
        if(message != null) {
            ByteBuffer byteBuffer = message.getPayLoad();
            if(byteBuffer != null) {
                // Copies the bytes from the buffer's position up to its limit. get() advances the
                // position, so a 10-byte buffer at position 4 sends 6 bytes and is left fully
                // consumed.
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                mWebSocket.send(bytes);
            }
        }

	}

	private void sendStringMessage(WebSocketStringMessage message) {
		if(message != null) {
            Log.d(TAG, "CommandsSender-->WebSocket send string message:" + message.getContent());
            Log.d(TAG, "CommandsSender-->WebSocket Server isRunning :" + mWebSocket.getSocket().getServer().isRunning());
            Log.d(TAG, "CommandsSender-->WebSocket address:" + mWebSocket.toString());
			mWebSocket.send(message.getContent());
        }
	}

	private void sendPingMessage(WebSocketPingMessage wireMessage) {
		if(wireMessage != null) {
            Log.d(TAG, "Send ping message");
			mWebSocket.ping(wireMessage.getPingContent());
        }
	}

	private void sendFileMessage(WebSocketFileMessage fileMessage) {

	}

	public void start() {
		synchronized (mLifeCycle) {
			if (!mIsRunning) {
				mIsRunning = true;
				mSendThread = new Thread(this);
				mSendThread.start();
			}
		}
	}

	public void stop() {
		synchronized (mLifeCycle) {
			if (mIsRunning) {
				mIsRunning = false;

				// If stop() is reached on the sender thread itself, join would wait forever for
				// its own end. So only the flag is cleared, and the loop exits at its next check.
				if (!Thread.currentThread().equals(mSendThread)) {
					try {
						// wake the sender thread blocked on the queue, then wait for it to end
						mClientState.notifyQueueLock();
						mSendThread.join();
					} catch (InterruptedException e) {
						// Restores the interrupt status so the caller can still see it.
						// mSendThread is cleared either way.
						Thread.currentThread().interrupt();
					}
				}
			}
			// A Thread object can't be started twice, so start() builds a new one each time.
			mSendThread = null;
		}
	}


}
