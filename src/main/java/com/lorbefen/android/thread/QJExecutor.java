/*
 * Creates and hands out thread pools, a scheduled executor and named background HandlerThreads.
 * Static factory methods build ThreadPoolExecutors whose threads come from NamedThreadFactory. A
 * shared default pool runs work submitted through execute, which wraps plain Runnables in
 * QJRunnable for logging. Background message threads are cached by name in a static map inside
 * NamedHandlerThreadFactory. So bgMsgThread and bgMsgHandler return the same started thread for
 * the same name until releaseBgMsgThread quits it and drops the entry.
 */
package com.lorbefen.android.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import threads.NamedThreadFactory;

public class QJExecutor {

    /**
     * Static fields initialize in textual order, so this must stay above DEFAULT_EXECUTOR; read
     * earlier it would be 0, and ThreadPoolExecutor would reject a maximum pool size of 0 with
     * IllegalArgumentException.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Shared pool behind both execute methods; it is a public non-final field, so assigning
     * another ExecutorService redirects every later submission.
     */
    public static ExecutorService DEFAULT_EXECUTOR = newMultiThreadExecutor("Default-QJExecutor");

    /**
     * Wraps the command so its run is logged under the given name; the name goes into log lines
     * only, not into thread naming.
     */
    public static void execute(Runnable command, @NonNull String name) {
        QJRunnable runnable = new QJRunnable(command, name);
        DEFAULT_EXECUTOR.execute(runnable);
    }

    public static void execute(QJRunnable runnable) {
        DEFAULT_EXECUTOR.execute(runnable);
    }

    /**
     * One thread and an unbounded queue mean submitted tasks run one at a time in submission
     * order; the zero keep-alive has no effect because core threads do not time out here.
     */
    public static ThreadPoolExecutor newSingleThreadExecutor(@NonNull String name) {
        return new ThreadPoolExecutor(
                1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(name));
    }

    /**
     * Core size is the processor count and the maximum is twice that, but with an unbounded queue
     * extra tasks wait instead of spawning threads; on 4 processors a fifth concurrent task queues
     * behind the 4 running ones.
     */
    public static ThreadPoolExecutor newMultiThreadExecutor(String name) {
        return createThreadPool(name, CPU_COUNT, CPU_COUNT * 2);
    }

    public static ExecutorService downloadThreadExecutor(String name) {
        return Executors.newCachedThreadPool();
    }

    /**
     * Threads above corePoolSize exit after 10 idle seconds; corePoolSize must not exceed
     * maximumPoolSize, or the constructor throws IllegalArgumentException.
     */
    public static ThreadPoolExecutor createThreadPool(String name, int corePoolSize, int maximumPoolSize) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(name));
        return executor;
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        return new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(name));
    }

    /**
     * Returns the started thread cached under this name, creating it at background priority on
     * first use; a later call with the same name returns the existing thread unchanged, whatever
     * the priority.
     */
    public static HandlerThread bgMsgThread(String name) {
        HandlerThread handlerThread = handlerThreadFactory.newHandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        return handlerThread;
    }

    public static HandlerThread bgMsgThread(String name, int priority) {
        HandlerThread handlerThread = handlerThreadFactory.newHandlerThread(name, priority);
        return handlerThread;
    }

    public static Handler bgMsgHandler() {
        return bgMsgHandler("Default-bgMsgHandler", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static Handler bgMsgHandler(String name) {
        return bgMsgHandler(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * getLooper blocks until the thread has prepared its Looper, so the returned Handler posts
     * onto the named background thread; the priority only matters when the name is not yet cached.
     */
    public static Handler bgMsgHandler(String name, int priority) {
        HandlerThread handlerThread = handlerThreadFactory.newHandlerThread(name, priority);
        return new Handler(handlerThread.getLooper());
    }

    public static NamedHandlerThreadFactory handlerThreadFactory = new NamedHandlerThreadFactory();

    /**
     * Quits the thread's Looper and forgets the name, so the next request with that name starts a
     * fresh thread; an unknown name does nothing.
     */
    public static void releaseBgMsgThread(String name) {
        handlerThreadFactory.quitHandlerThread(name);
    }

    public static class NamedHandlerThreadFactory implements HThreadFactory {

        /**
         * Static, so every factory instance shares one name-to-thread registry; it is also the
         * lock object held during creation and removal.
         */
        public static final Map<String, HandlerThread> threads = new ConcurrentHashMap<>();


        public void quitHandlerThread(String name) {
            HandlerThread handlerThread = threads.get(name);
            synchronized (threads) {
                if (handlerThread != null) {
                    try {
                        // quit discards messages still queued on the looper; a failure is printed
                        // and the entry is removed anyway.
                        handlerThread.quit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    threads.remove(name);
                }
            }
        }

        @Override
        public HandlerThread newHandlerThread(String name, int priority) {
            HandlerThread handlerThread = threads.get(name);
            synchronized (threads) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread(name, priority);
                    threads.put(name, handlerThread);
                    // Started here so callers can call getLooper right away; on a HandlerThread
                    // that has not been started, getLooper returns null.
                    handlerThread.start();
                }
                return handlerThread;
            }
        }
    }

    public interface HThreadFactory {
        HandlerThread newHandlerThread(String name, int priority);
    }
}
