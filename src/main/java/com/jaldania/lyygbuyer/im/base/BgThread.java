/*
 * Runs a subclass's doTask on a new thread. run is final, so subclasses supply only doTask.
 */
package com.jaldania.lyygbuyer.im.base;

/**
 * 后台工作线程，子类重写doTask()执行耗时任务
 */
public abstract class BgThread extends Thread {

    @Override
    public final void run() {
        doTask();
    }

    /**
     * 在后台线程执行的任务
     */
    public abstract void doTask();
}
