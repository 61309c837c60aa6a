/*
 * Wraps a cached thread pool, where execute reuses an idle thread or starts a new one. After
 * shutDown, tasks already handed in still run and later execute calls are rejected.
 */
package com.galravex.lib.network.urlhttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads of one client's asynchronous calls.
 */
public class ConnectionPool {
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    public void shutDown() {
        executorService.shutdown();
    }
}
