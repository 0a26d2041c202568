/*
 * Runs one unit of background work per instance through a single-use PENDING, RUNNING, FINISHED
 * lifecycle. start queues the task in the TaskManager singleton, which later calls execute on the
 * main thread. execute runs the prefix runnable, wraps doWork in a FutureTask and hands it to an
 * executor or the main Handler. After the work ends, fails or is cancelled, a result message
 * reaches the task's main-looper Handler. That handler calls finish, which delivers the result
 * callback and suffix runnable unless the task was cancelled.
 */
package com.lorbefen.android.thread;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description 轻量级异步任务，由TaskManager排队后交给线程池执行
 */
public abstract class Task<Result> implements Runnable {

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    private static final String TAG = "Task";

    public static final int DEFAULT_EXECUTE_PRIORITY = Process.THREAD_PRIORITY_DEFAULT;

    public static final String TAG_BEGIN = " :Task_begin";
    public static final String TAG_END = " :Task_end";
    public static final String TAG_WARNING = " :Task_exceed_except_time_out";
    public static final String TAG_PROGRESS_WARNING = " :Task_onprogress_spend_too_long:";
    public static final String TAG_FINISH_WARNING = " :Task_onfinish_spend_too_long:";

    public String name;

    /**
     * if is <= 0, never check timeout
     */
    public long timeOut;

    /**
     * Set by cancel on a started task or when doWork throws; once true, finish skips the callback
     * and suffix runnable, and publishProgress sends nothing.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Set as the callable's first action; done reads it to tell whether the finally block already
     * posted the result.
     */
    public final AtomicBoolean workerStarted = new AtomicBoolean();

    /**
     * Set to RUNNING by execute and to FINISHED by finish; cancel reads it to choose between
     * removing from the manager's deque and cancelling the future.
     */
    public Status status = Status.PENDING;

    public MainThreadHandler handler = null;

    public FutureTask<Result> future = null;

    public Executor executor;

    /**
     * Written by run on the executing thread and read through getResult when the result is posted;
     * stays null when doWork throws or never runs.
     */
    public Result result = null;

    /**
     * Applied with Process.setThreadPriority to whichever thread runs the callable, just before
     * doWork.
     */
    public int priority = DEFAULT_EXECUTE_PRIORITY;

    /**
     * When true, the FutureTask is posted to the main Handler instead of an executor, so doWork
     * runs on the main thread.
     */
    public boolean runOnUiThread = false;

    public QJRunnable prefixRunnable = null;

    public QJRunnable suffixRunnable = null;

    public IResultCallback<Result> resultCallback = null;

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * The Handler is bound to the main looper explicitly, so a task can be constructed on any
     * thread while its messages are handled on the main thread.
     */
    public Task() {
        handler = new MainThreadHandler();
    }

    /**
     * A PENDING task is removed from the manager's deque later, on the main thread, and true is
     * returned without setting cancelled. Otherwise cancelled is set first, and future.cancel
     * returns false if the future already completed.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (status == Status.PENDING) {
            TaskManager.getInstance().cancelTask(this);
            return true;
        } else {
            cancelled.set(true);
            return future.cancel(mayInterruptIfRunning);
        }
    }

    public final void start() {
        TaskManager.getInstance().startTask(this);
    }

    /**
     * Only a PENDING task proceeds; RUNNING or FINISHED throws, so each instance executes once.
     */
    public void execute() {
        if (status == Status.PENDING) {
            // Normal case, carry on
        } else {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        // Runs synchronously on the calling thread before the work is submitted; when TaskManager
        // dispatches the task, that is the main thread.
        if (prefixRunnable != null) {
            prefixRunnable.run();
        }

        Callable<Result> callable = new Callable<Result>() {
            @Override
            public Result call() {
                workerStarted.set(true);
                // The finally step posts the result whether doWork returned or threw, so finish
                // runs and status reaches FINISHED; after a throw the result is still null.
                try {
                    Process.setThreadPriority(priority);
                    Task.this.run();
                    // Flushes Binder commands this thread queued before the thread goes back to
                    // its pool.
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // Marking the task cancelled makes finish skip the callback; the rethrown
                    // Throwable is stored by the FutureTask as its failure.
                    cancelled.set(true);
                    throw tr;
                } finally {
                    // postResult(result) 没执行也会执行 finish(result)
                    postResultOf(Task.this, getResult(Task.this));
                }
                return (Result) getResult(Task.this);
            }
        };

        future = new FutureTask<Result>(callable) {
            @Override
            public void done() {
                super.done();
                // done runs on every completion, including a cancel before the callable started.
                // Example: cancel(true) while the task waits in the pool queue; done sees
                // workerStarted false and posts null. finish then only sets FINISHED because
                // cancelled is true. When the worker did start, skipping here avoids a second
                // result message.
                if (!workerStarted.get()) {
                    //task没有run，不会走finish(Result)
                    postResultOf(Task.this, getResult(Task.this));
                }

            }
        };

        if (runOnUiThread) {
            handler.post(future);
        } else {
            //在调用execute之前，可以重置executor
            if (executor == null) {
                // Without an explicit executor the shared pool with its 128-slot queue is used; if
                // that queue is full and every thread is busy, its execute throws
                // RejectedExecutionException under the default policy.
                executor = TaskExecutor.executor;
            }
            executor.execute(future);
        }
    }

    /**
     * Runs on the executing thread through run; its return value becomes result and is passed to
     * the result callback.
     */
    public abstract Result doWork();

    /**
     * Called on the main thread for each progress message sent while the task was not cancelled.
     */
    public void onProgressUpdate(int percent) {
    }

    /**
     * Result messages call finish and progress messages call onProgressUpdate, both on the main
     * looper; either one taking 1000 ms or more is logged.
     */
    public static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            TaskMessage taskMessage = (TaskMessage) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    long finishStart = System.currentTimeMillis();
                    finishTask(taskMessage.task, taskMessage.data);
                    long finishDuration = System.currentTimeMillis() - finishStart;
                    if (finishDuration >= 1000L) {
                        Log.i(TAG, TAG_FINISH_WARNING + finishDuration);
                    }
                    break;
                case MESSAGE_POST_PROGRESS:
                    long progressStart = System.currentTimeMillis();
                    taskMessage.task.onProgressUpdate((Integer) taskMessage.data);
                    long progressDuration = System.currentTimeMillis() - progressStart;
                    if (progressDuration >= 1000L) {
                        Log.i(TAG, TAG_PROGRESS_WARNING + progressDuration);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reached from the result message on the main thread; the callback runs before the suffix
     * runnable, and status becomes FINISHED even when cancelled.
     */
    public final void finish(Result result) {
        if (!cancelled.get()) {
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
            if (suffixRunnable != null) {
                suffixRunnable.run();
            }
        }
        status = Status.FINISHED;
    }

    /**
     * Meant to be called from doWork on the executing thread; the percent is boxed into a
     * TaskMessage and handled on the main thread.
     */
    public final void publishProgress(int percent) {
        if (!cancelled.get()) {
            handler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskMessage<Integer>(Task.this, Integer.valueOf(percent))).sendToTarget();
        }
    }

    /**
     * Sent even for cancelled tasks; finish decides whether the callbacks run.
     */
    public final void postResult(Result result) {
        handler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskMessage<Result>(Task.this, result)).sendToTarget();
    }

    public static <T> Builder<T> createBuilder(Task<T> task, @NonNull String name) {
        // A timeOut of 0 turns off the duration check, so run logs begin and end instead.
        return new Builder<T>(task, name, 0);
    }

    public static <T> Builder<T> createBuilder(Task<T> task, @NonNull String name, long timeOut) {
        return new Builder<T>(task, name, timeOut);
    }

    public static Builder createBuilder(QJRunnable runnable) {
        // Wraps the QJRunnable in a Task whose doWork returns null and takes its name and timeout;
        // the QJRunnable's own run also logs or times itself, so both layers do.
        return new Builder<Object>(new Task<Object>() {
            @Override
            public Object doWork() {
                runnable.run();
                return null;
            }
        }, runnable.getName(), runnable.getTimeout());
    }


    @Override
    public final void run() {
        // As in QJRunnable, a positive timeOut swaps begin and end logs for a duration check; e.g.
        // timeOut 500 with 600 ms elapsed logs a warning, without the duration.
        if (timeOut <= 0L) {
            Log.i(TAG, name + TAG_BEGIN);
            result = doWork();
            Log.i(TAG, name + TAG_END);
        } else {
            long mNow = System.currentTimeMillis();
            result = doWork();
            long mDuration = System.currentTimeMillis() - mNow;
            if (mDuration >= timeOut) {
                Log.i(TAG, name + TAG_WARNING);
            }
        }

    }

    /**
     * Pairs the payload with its task so the handler knows which task to finish or update.
     */
    public static class TaskMessage<Data> {
        public final Task task;
        public final Data data;

        public TaskMessage(Task task, Data data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * what codes that route a message to the result path or the progress path in
     * MainThreadHandler.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * The with methods write to the task at once, while name and timeOut are applied only in
     * build, which returns the same task instance.
     */
    public static final class Builder<T> {
        public Task<T> task;
        public String name;
        public long timeOut;

        public Builder(Task<T> task, @NonNull String name, long timeOut) {
            this.task = task;
            this.name = name;
            this.timeOut = timeOut;
        }

        public Builder<T> runUIThread(boolean runUIThread) {
            setRunOnUiThread(task, runUIThread);
            return Builder.this;
        }

        public Builder<T> withPrefixRunnable(QJRunnable runnable) {
            setPrefixRunnable(task, runnable);
            return Builder.this;
        }

        public Builder<T> withSuffixRunnable(QJRunnable runnable) {
            setSuffixRunnable(task, runnable);
            return Builder.this;
        }

        public Builder<T> withPriority(int priority) {
            setPriority(task, priority);
            return Builder.this;
        }

        public Builder<T> withResultCallback(IResultCallback<T> callback) {
            setResultCallback(task, callback);
            return Builder.this;
        }

        public Builder<T> withExecutor(Executor executor) {
            setExecutor(task, executor);
            return Builder.this;
        }

        public Task build() {
            task.setName(name);
            task.setTimeOut(timeOut);
            return task;
        }

    }

    /**
     * Static accessors on a raw Task, used by Builder and the anonymous classes; each setter
     * returns the value it stored.
     */
    public static int setPriority(Task task, int priority) {
        task.priority = priority;
        return priority;
    }

    public static int getPriority(Task task) {
        return task.priority;
    }

    public static Object getResult(Task task) {
        return task.result;
    }

    public static AtomicBoolean getCancelled(Task task) {
        return task.cancelled;
    }

    public static AtomicBoolean getWorkerStarted(Task task) {
        return task.workerStarted;
    }

    public static QJRunnable setSuffixRunnable(Task task, QJRunnable runnable) {
        task.suffixRunnable = runnable;
        return runnable;
    }

    public static IResultCallback setResultCallback(Task task, IResultCallback callback) {
        task.resultCallback = callback;
        return callback;
    }

    public static QJRunnable setPrefixRunnable(Task task, QJRunnable runnable) {
        task.prefixRunnable = runnable;
        return runnable;
    }

    public static boolean setRunOnUiThread(Task task, boolean runUIThread) {
        task.runOnUiThread = runUIThread;
        return runUIThread;
    }

    public static Executor setExecutor(Task task, Executor exe) {
        task.executor = exe;
        return exe;
    }


    /**
     * postResultOf and finishTask forward raw Task references to the typed postResult and finish.
     */
    public static void postResultOf(Task task, Object data) {
        task.postResult(data);
    }

    public static void finishTask(Task task, Object data) {
        task.finish(data);
    }
}
