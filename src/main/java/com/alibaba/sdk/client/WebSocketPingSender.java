/*
 * Heartbeat timer: init gives it the commands it drives, start and stop bound its run, and
 * schedule sets the next delay in milliseconds.
 */
package com.alibaba.sdk.client;

import com.alibaba.sdk.client.internal.ClientCommands;

/**
 * 心跳定时器：按时调用ClientCommands.checkForHeartBeat()
 */
public interface WebSocketPingSender {

    void init(ClientCommands clientCommands);

    void start();

    void stop();

    void schedule(long delayInMilliseconds);
}
