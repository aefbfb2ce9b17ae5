/*
 * Runs local tasks on a fixed pool sized to the processor count, clamped between 2 and 4: one
 * processor gives 2 threads, eight give 4. Further tasks wait in the queue.
 */
package com.elvafen.rh.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for local work (decoding images and the like), apart from the network ones.
 */
public class TaskExecutor {

    private static final ExecutorService pool = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())));

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
