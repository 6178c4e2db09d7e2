package com.talbelia.fastdev.threadpool;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Shared cached pool for short background jobs. Threads are made as needed and reused; tasks not
 * yet finished can be cancelled all at once, and the pool stays usable afterwards.
 */
public class CachedThreadPool {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<Future<?>> pending = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private static class Holder {
        private static final CachedThreadPool INSTANCE = new CachedThreadPool();
    }

    public static CachedThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        FutureTask<Void> future = new FutureTask<Void>(task, null) {
            @Override
            protected void done() {
                pending.remove(this);
            }
        };
        pending.add(future);
        executor.execute(future);
        return future;
    }

    /**
     * Cancels every task not yet finished: queued ones never run, running ones are interrupted.
     */
    public void cancelAllTask() {
        for (Future<?> future : pending) {
            future.cancel(true);
            pending.remove(future);
        }
    }
}
