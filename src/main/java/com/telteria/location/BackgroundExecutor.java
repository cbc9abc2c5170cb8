/*
 * Runs callbacks on one background thread, so tasks never overlap: execute queues a task once and
 * executeRepeating reruns it at a fixed rate.
 */
package com.telteria.location;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background thread running the user's callbacks for java platform
 */
class BackgroundExecutor implements TaskExecutor {

    private final ScheduledExecutorService scheduler;

    public BackgroundExecutor() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void execute(Runnable r) {
        this.scheduler.submit(r);
    }

    @Override
    public void executeRepeating(Runnable r, LocationParams settings) {
        // Starts at once, then runs every getInterval() milliseconds; a non-positive interval
        // makes scheduleAtFixedRate throw.
        this.scheduler.scheduleAtFixedRate(r, 0, settings.getInterval(), TimeUnit.MILLISECONDS);
    }

}
