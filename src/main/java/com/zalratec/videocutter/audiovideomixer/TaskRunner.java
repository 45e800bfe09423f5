/*
 * Runs Runnable tasks on a shared thread pool, optionally after a delay, and keeps tasks that
 * share a tag running one at a time. enqueue records named or tagged tasks in a static list and
 * schedules a task at once unless another scheduled task holds its tag. When a task finishes,
 * release drops it and enqueues the next waiting task with that tag. Every access to the list
 * happens under the TaskRunner class lock.
 */
package com.zalratec.videocutter.audiovideomixer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunner {

    /**
     * Twice the processor count, e.g. 8 threads on 4 cores; as a scheduled pool it handles both
     * immediate and delayed runs.
     */
    public static final Executor EXECUTOR = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    private static Executor executor = EXECUTOR;

    private static final List<Task> tasks = new ArrayList<>();
    private static final ThreadLocal<String> currentTag = new ThreadLocal<>();

    private TaskRunner() {
    }

    /**
     * A delay of 0 or less runs at once and returns a Future only for an ExecutorService; positive
     * delays need a ScheduledExecutorService or throw.
     */
    private static Future<?> schedule(Runnable runnable, long delay) {
        if (delay <= 0) {
            if (executor instanceof ExecutorService) {
                return ((ExecutorService) executor).submit(runnable);
            }

            executor.execute(runnable);
            return null;
        }

        if (executor instanceof ScheduledExecutorService) {
            return ((ScheduledExecutorService) executor).schedule(runnable, delay, TimeUnit.MILLISECONDS);
        }

        throw new IllegalArgumentException("The executor set does not support scheduling");
    }

    public static synchronized void enqueue(final Task task) {
        // Tracked before it is scheduled, so a task that starts at once still holds its tag.
        if (task.name != null || task.tag != null) {
            tasks.add(task);
        }

        // Untagged tasks always run; a tagged one whose tag is held just waits in the list until
        // release picks it up.
        if (task.tag == null || !isTagActive(task.tag)) {
            task.scheduled = true;
            task.future = schedule(task, task.delay);
        }
    }

    private static boolean isTagActive(String tag) {
        for (Task task : tasks) {
            if (task.scheduled && tag.equals(task.tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes and returns the first listed task with this tag, or null.
     */
    private static Task removeTask(String tag) {
        final int size = tasks.size();
        for (int i = 0; i < size; i++) {
            if (tag.equals(tasks.get(i).tag))
                return tasks.remove(i);
        }

        return null;
    }

    public abstract static class Task implements Runnable {

        private long delay;
        private long scheduledTime;
        private String name;
        private String tag;
        /**
         * Guards run so each Task instance does its work at most once.
         */
        private AtomicBoolean running = new AtomicBoolean();
        private boolean scheduled;
        private Future<?> future;

        /**
         * Empty name or tag count as none; a non-positive delay leaves delay and scheduledTime at
         * 0, so the task runs at once.
         */
        public Task(String name, long delayInMillis, String tag) {
            if (!"".equals(name))
                this.name = name;

            if (delayInMillis > 0) {
                this.delay = delayInMillis;
                this.scheduledTime = System.currentTimeMillis() + delayInMillis;
            }

            if (!"".equals(tag))
                this.tag = tag;
        }

        public abstract void doWork();

        @Override
        public void run() {
            if (this.running.getAndSet(true))
                return;

            try {
                currentTag.set(tag);

                doWork();
            } finally {
                // Runs even if doWork throws, so a failing task still frees its tag.
                release();
            }
        }

        private void release() {
            if (this.name == null && this.tag == null)
                return;

            currentTag.set(null);

            synchronized (TaskRunner.class) {
                tasks.remove(this);

                if (tag != null) {
                    Task task = removeTask(tag);
                    if (task != null) {
                        // Example: delay 500 ms, created at T; if the tag holder finishes at T+300
                        // the wait becomes 200 ms, and after T+500 it is 0.
                        if (task.delay != 0) {
                            // Reschedule the next task with whatever remains of its own delay
                            task.delay = Math.max(0, task.scheduledTime - System.currentTimeMillis());
                        }

                        enqueue(task);
                    }
                }
            }
        }
    }


}
