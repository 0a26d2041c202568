/*
 * Owns the pool that runs Tasks by default: a fixed CPU_COUNT + 1 threads fed from a 128-slot
 * queue. The queue overrides its removal and inspection methods to notify a static listener after
 * each call. TaskManager registers as that listener to push more waiting Tasks; until it does, the
 * listener is null and nothing is notified.
 */
package com.lorbefen.android.thread;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbers threads from 1 upward in creation order; the counter is never reset, so threads
        // recreated after an idle timeout get new numbers.
        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "VMate-TaskExecutor-#" + threadCount.getAndIncrement());
        }
    };

    /**
     * Capacity 128 is what TaskManager's thresholds of 64 and 127 are measured against; each
     * overridden method notifies the listener after the call, including a timed poll that returns
     * null.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128) {
        @Override
        public Runnable peek() {
            Runnable result = super.peek();
            if (listener != null) {
                listener.onDecrease();
            }
            return result;
        }

        @Override
        public Runnable poll() {
            Runnable result = super.poll();
            if (listener != null) {
                listener.onDecrease();
            }
            return result;
        }

        @Override
        public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
            Runnable result = super.poll(timeout, unit);
            if (listener != null) {
                listener.onDecrease();
            }
            return result;
        }

        @Override
        public void clear() {
            super.clear();
            if (listener != null) {
                listener.onDecrease();
            }
        }

        @Override
        public Runnable remove() {
            Runnable result = super.remove();
            if (listener != null) {
                listener.onDecrease();
            }
            return result;
        }

        @Override
        public Runnable take() throws InterruptedException {
            Runnable result = super.take();
            if (listener != null) {
                listener.onDecrease();
            }
            return result;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            // A null collection returns false without touching the queue or notifying.
            if (collection == null)
                return false;
            boolean result = super.removeAll(collection);
            if (listener != null) {
                listener.onDecrease();
            }
            return result;
        }

        @Override
        public boolean remove(Object o) {
            boolean result = super.remove(o);
            if (listener != null) {
                listener.onDecrease();
            }
            return result;
        }
    };

    /**
     * Built during class initialization after threadFactory and workQueue, which it uses.
     */
    public final static Executor executor = initExecutor();

    private static Executor initExecutor() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                ExecutorConfig.CORE_POOL_SIZE,
                ExecutorConfig.MAX_POOL_SIZE,
                10,
                TimeUnit.SECONDS,
                workQueue,
                threadFactory);
        // Core threads also exit after 10 idle seconds, so an idle pool holds no threads; core
        // equals max, so the pool never grows past CPU_COUNT + 1.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    /**
     * Counts only tasks waiting in the queue, not the ones already running.
     */
    public static int getQueueSize() {
        return workQueue.size();
    }

    /**
     * A single static slot; setListener replaces any earlier listener.
     */
    public static QueueSizeListener listener;

    public static void setListener(QueueSizeListener listener) {
        TaskExecutor.listener = listener;
    }

    public interface QueueSizeListener {
        void onDecrease();
    }
}
