/*
 * Runs network and upload tasks on one shared cached pool, which starts a new thread when all are
 * busy and reuses idle ones.
 */
package com.elvafen.rh.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for network and upload work.
 */
public class HttpExecutor {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
