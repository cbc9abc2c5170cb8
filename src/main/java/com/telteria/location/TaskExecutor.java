package com.telteria.location;

/*
 * Runs callbacks on a platform-specific thread.
 */
interface TaskExecutor {

    /**
     * Runs r once on the implementation's thread.
     */
    public void execute(Runnable r);

    /**
     * Implementations differ: one posts once, another repeats at settings' interval.
     */
    public void executeRepeating(Runnable runnable, LocationParams settings);

}
