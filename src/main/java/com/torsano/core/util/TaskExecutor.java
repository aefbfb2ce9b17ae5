/*
 * Runs tasks on one shared fixed pool. Tasks given the same key run one after another in
 * submission order, while unkeyed tasks and tasks for different keys can run at the same time.
 * Each keyed task is recorded in a shared queue guarded by the instance's lock. Only a task whose
 * key has no entries starts a worker loop on the pool, and that loop keeps taking the next entry
 * for its key until none remain. The pool has min(processor count, 5) threads.
 */
package com.torsano.core.util;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    /**
     * Entries for keyed tasks that are waiting or running. For each key, the first entry is the
     * task currently running.
     */
    private List<KeyedEntry<Runnable>> queue = new LinkedList<KeyedEntry<Runnable>>();
    private ExecutorService threadPool;
    private static TaskExecutor instance;

    private static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * 提交一个需要排队的任务
     */
    public static void executeKeyed(int key, Runnable task) {
        // Returns at once; the task runs later on a pool thread.
        getInstance().enqueueKeyed(key, task);
    }

    /**
     * 需要排队的任务是有顺序的，不能立即修改其执行顺序
     */
    private class KeyedEntry<T> {
        private int key;
        private T task;

        public KeyedEntry(int key, T task) {
            this.key = key;
            this.task = task;
        }
    }

    private boolean isKeyFree(int key) {
        for (KeyedEntry<Runnable> task : queue) {
            if (task.key == key) {
                return false;
            }
        }
        return true;
    }

    private void addEntry(int key, Runnable value) {
        queue.add(new KeyedEntry<Runnable>(key, value));
    }

    private Runnable peekByKey(int key) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).key == key) {
                return queue.get(i).task;
            }
        }
        return null;
    }

    /**
     * Removes the first entry for the key, which is the one just run, since entries are only ever
     * appended.
     */
    private Runnable pollByKey(int key) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).key == key) {
                KeyedEntry<Runnable> entry = queue.remove(i);
                return entry.task;
            }
        }
        return null;
    }

    private ExecutorService getThreadPool() {
        if (threadPool == null) {
            int cores = Runtime.getRuntime().availableProcessors();
            // E.g. 8 processors give 5 threads and 2 processors give 2.
            threadPool = Executors.newFixedThreadPool(cores > 5 ? 5 : cores);
        }
        return threadPool;
    }

    private void enqueueKeyed(final int key, final Runnable task) {
        synchronized (this) {
            // The check and append share one lock with the loop's poll and peek, so a task either
            // joins a running loop or starts a new one, never both or neither. E.g.
            // executeKeyed(7, A) starts a loop. executeKeyed(7, B) while A runs only appends B;
            // after A, the loop removes A's entry, finds B and runs it.
            boolean keyFree = isKeyFree(key);
            addEntry(key, task);

            if (!keyFree) {
                return;
            }
        }

        Runnable superTask = new Runnable() {
            @Override
            public void run() {
                // Loops on one pool thread until no entry remains for the key; removal and the
                // next lookup share one lock so a task added in between is not lost. A task that
                // throws a runtime exception still has its entry removed and the loop goes on.
                Runnable target = task;
                while (true) {
                    try {
                        target.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    synchronized (TaskExecutor.this) {
                        pollByKey(key);
                        target = peekByKey(key);
                    }
                    if (target == null) {
                        return;
                    }
                }
            }
        };

        getThreadPool().execute(superTask);
    }

    private void submit(final Runnable task) {
        getThreadPool().execute(task);
    }

    /**
     * Unkeyed tasks bypass the queue and run as soon as a pool thread is free.
     */
    public static void execute(final Runnable task) {
        getInstance().submit(task);
    }

}
