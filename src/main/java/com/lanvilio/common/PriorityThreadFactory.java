/*
 * A ThreadFactory that names its threads name-0, name-1 and so on, and sets each thread's Android
 * priority as the first step of run, before the task runs.
 */
package com.lanvilio.common;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成带名称和编号的线程，线程以给定的 Android 线程优先级运行
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement is atomic, so threads created at the same time still get distinct
        // numbers. setThreadPriority is called inside run because it applies to the calling
        // thread.
        return new Thread(mName + '-' + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                Process.setThreadPriority(mPriority);
                r.run();
            }
        };
    }
}
