/*
 * Unchecked, so no throws clause is required; the code form builds its message from the number, so
 * code 5 reads "WebSocket error 5".
 */
package com.alibaba.sdk.client.exception;

/**
 * WebSocket客户端异常，带原因码或起因
 */
public class WebSocketException extends RuntimeException {

    public WebSocketException(int reasonCode) {
        super("WebSocket error " + reasonCode);
    }

    public WebSocketException(Throwable cause) {
        super(cause);
    }
}
