/*
 * Wraps a single ClientCommands instance behind the public client interface. connect throws a
 * WebSocketException unless the client is disconnected, then passes the options and listener on;
 * the handshake finishes asynchronously inside ClientCommands. Sending, setting the callback,
 * disconnecting and the isConnected query all delegate to that same instance.
 */
package com.alibaba.sdk.client;

import com.alibaba.sdk.client.exception.ExceptionHelper;
import com.alibaba.sdk.client.exception.WebSocketException;
import com.alibaba.sdk.client.internal.ClientCommands;
import com.alibaba.sdk.client.internal.IWebSocketAsyncClient;
import com.alibaba.sdk.client.wire.WebSocketWireMessage;

/**
 * 实现了IWebSocketAsyncClient的WebSocket异步接口实现类
 */
public class WebSocketAsyncClient implements IWebSocketAsyncClient{
	/**
	 * Created once in the constructor and shared by every method. It owns the connection state
	 * that connect checks.
	 */
	private ClientCommands mClientCommands;
	
	public WebSocketAsyncClient(WebSocketPingSender pingSender){
		mClientCommands = new ClientCommands(pingSender);
	}
	
	@Override
	public void close() {

	}

	@Override
	public void connect(WebSocketConnectOptions options) {
		this.connect(options, null);
	}
	
	@Override
	public void connect(WebSocketConnectOptions options,
			IWebSocketActionListener listener) throws WebSocketException {
		// The states are checked in the order connected, connecting, disconnecting, closed.
		// ClientCommands.connect repeats these checks under its own lock, because the state can
		// change between these reads and that call.
		if (mClientCommands.isConnected()) {
			throw ExceptionHelper.createWebSocketException(32100);					
		}
		else if (mClientCommands.isConnecting()) {
			throw new WebSocketException(32110);
		}
		else if (mClientCommands.isDisconnecting()) {
			throw new WebSocketException(32102);
		}
		else if (mClientCommands.isClosed()) {
			throw new WebSocketException(32111);
		}
		mClientCommands.connect(options, listener);
	}

	@Override
	public void disconnect() {
		mClientCommands.disconnect();
	}

	@Override
	public boolean isConnected(){
		return mClientCommands.isConnected();
	}

	public void sendMessage(WebSocketWireMessage message, IWebSocketActionListener listener){
		if(mClientCommands != null){
			mClientCommands.sendNoWait(message, listener);
		}
	}

	public void setCallback(WebSocketCallback callback){
		if(mClientCommands != null){
			mClientCommands.setCallback(callback);
		}
	}
}
