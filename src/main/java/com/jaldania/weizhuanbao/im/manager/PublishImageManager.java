/*
 * Runs publish tasks one at a time on a single background thread, in the order they were queued.
 * The singleton is created eagerly. getInstance starts the worker, under the instance lock, when
 * none is running. The worker takes tasks from an unbounded blocking queue.
 */
package com.jaldania.weizhuanbao.im.manager;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;

public class PublishImageManager {
    private static final PublishImageManager mInstance = new PublishImageManager();

    private Thread mTaskThread = null;
    private LinkedBlockingQueue<PublishTask> queue = new LinkedBlockingQueue<>();

    private PublishImageManager() {
    }

    public static PublishImageManager getInstance() {
        synchronized (mInstance) {
            if (mInstance.mTaskThread == null) {
                mInstance.mTaskThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Background priority keeps image publishing from competing with the UI
                        // thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        while (mInstance.mTaskThread != null && !mInstance.mTaskThread.isInterrupted()) {
                            try {
                                // Blocks until a task is queued; tasks run one after another, so a
                                // slow doTask delays every later one.
                                PublishTask bt = mInstance.queue.take();
                                if (bt != null) {
                                    bt.doTask();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Clearing the field when the loop ends lets the next getInstance start a
                        // fresh worker.
                        mInstance.mTaskThread = null;
                    }
                }, "publish image task");
                mInstance.mTaskThread.start();
            }
        }
        return mInstance;
    }

    /**
     * Drops queued tasks and interrupts the worker; a task that is already running still finishes
     * its doTask.
     */
    public static void release() {
        mInstance.queue.clear();
        if (mInstance.mTaskThread != null) {
            mInstance.mTaskThread.interrupt();
        }
    }

    public void addPublishTask(PublishTask bt) {
        // The queue has no capacity limit, so offer always accepts a non-null task.
        queue.offer(bt);
    }

    public interface PublishTask {
        void doTask();
    }
}
