/*
 * Buffers started Tasks in an unbounded deque and feeds them to TaskExecutor's pool in batches.
 * startTask and cancelTask post their changes to the main looper. Each pool-queue notification
 * schedules one drain, so on these paths the deque is only touched from main-looper callbacks.
 */
package com.lorbefen.android.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class TaskManager implements TaskExecutor.QueueSizeListener {

    public static final class InstanceHolder {
        public static final TaskManager INSTANCE = new TaskManager();

        public static TaskManager getInstance() {
            return INSTANCE;
        }
    }

    public static TaskManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public final ArrayDeque<Task<?>> tasks = new ArrayDeque<Task<?>>();

    public Handler handler = new Handler(Looper.getMainLooper());

    public TaskManager() {
        // Registration happens here, so the pool's queue notifies nothing until the singleton is
        // first obtained.
        TaskExecutor.setListener(TaskManager.this);
    }

    public void onIncrease() {

    }

    public Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            drainQueue();
        }
    };

    @Override
    public void onDecrease() {
        // Removing before posting folds notifications from many worker threads into one pending
        // drain.
        handler.removeCallbacks(drainRunnable);
        handler.post(drainRunnable);
    }

    public void startTask(final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                enqueueTask(task);
            }
        });
    }

    public void cancelTask(final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeFromQueue(task);
            }
        });
    }

    private void enqueueTask(Task task) {
        tasks.offer(task);
        dispatchIfIdle();
    }

    private void removeFromQueue(Task task) {
        tasks.remove(task);
    }

    private void drainQueue() {
        if (tasks.size() <= 0) {
            return;
        }
        if (TaskExecutor.getQueueSize() >= 64) {
            return;
        }
        // Drains only while the pool queue holds fewer than 64; the loop then executes at most 64
        // tasks, stopping early when the deque is empty.
        int maxHeat = 64; // 一次只放64个任务，太多反而会造成丢弃
        int count = 0;
        while (count++ < maxHeat && pollAndExecute()) ;
    }

    public final void dispatchIfIdle() {
        // Leaves one slot of the 128-slot queue free; otherwise the new task stays in the deque
        // until the next drain.
        if (TaskExecutor.getQueueSize() >= 127) {
            return;
        }
        pollAndExecute();
    }

    public final boolean pollAndExecute() {
        Task task = tasks.poll();
        if (task == null) {
            return false;
        }
        // On these paths execute runs on the main thread, and so does the task's prefix runnable.
        task.execute();
        return true;
    }
}
