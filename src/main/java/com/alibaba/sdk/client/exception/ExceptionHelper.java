/*
 * Factory that wraps a numeric reason code in a WebSocketException.
 */
package com.alibaba.sdk.client.exception;

public class ExceptionHelper {

    public static WebSocketException createWebSocketException(int reasonCode) {
        return new WebSocketException(reasonCode);
    }
}
