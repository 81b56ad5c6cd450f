/*
 * Runs PublishTask jobs one at a time, in the order they were added, on one background thread
 * owned by the singleton. getInstance starts that worker when none is recorded, and addPublishTask
 * enqueues work for it. release drops pending tasks and interrupts the worker, which then leaves
 * its loop and clears mTaskThread, so a later getInstance starts a fresh thread.
 */
package com.jaldania.lyygbuyer.im.manager;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * @desc 图片发布任务队列管理器
 */
public class PublishImageManager {

    private static final PublishImageManager mInstance = new PublishImageManager();

    private Thread mTaskThread = null;

    private LinkedBlockingQueue<PublishTask> queue = new LinkedBlockingQueue<>();

    private PublishImageManager() {

    }

    public static PublishImageManager getInstance() {
        // Locks on the singleton, so two concurrent callers of getInstance cannot both start a
        // worker.
        synchronized (mInstance) {
            if (mInstance.mTaskThread == null) {
                mInstance.mTaskThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 10 is Android's background thread priority, which keeps task work below
                        // UI threads.
                        android.os.Process.setThreadPriority(10);
                        while (mInstance.mTaskThread != null && !mInstance.mTaskThread.isInterrupted()) {
                            try {
                                // Blocks until a task is queued, and throws InterruptedException
                                // when release interrupts the wait.
                                PublishTask task = mInstance.queue.take();
                                if (task != null) {
                                    task.doTask();
                                }
                            } catch (InterruptedException e) {
                                // The interrupt flag is set again so the loop condition sees it
                                // and the worker exits.
                                e.printStackTrace();
                                // 恢复中断标记，使循环退出
                                Thread.currentThread().interrupt();
                            } catch (RuntimeException e) {
                                // A task that throws is logged and skipped, and the worker goes on
                                // with the next task.
                                e.printStackTrace();
                            }
                        }
                        mInstance.mTaskThread = null;
                    }
                }, "publish image task");
                mInstance.mTaskThread.start();
            }
        }
        return mInstance;
    }

    public static void release() {
        mInstance.queue.clear();
        if (mInstance.mTaskThread != null) {
            mInstance.mTaskThread.interrupt();
        }
    }

    public void addPublishTask(PublishTask task) {
        // The queue is unbounded, so offer never blocks and always accepts the task.
        this.queue.offer(task);
    }

    public interface PublishTask {
        void doTask();
    }

}
