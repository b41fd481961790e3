/*
 * Holds only a name, used by toString: a Job named "sync" prints as Job[sync]. finish and
 * onCancelled do nothing unless overridden.
 */
package com.lanvilio.utils;

/**
 * 交给 ThreadPool 执行的后台任务：run 在后台线程执行，finish 在主线程收到结果，任务取消时调用 onCancelled
 */
public abstract class Job<R> {
    private final String mName;

    public Job(String name) {
        mName = name;
    }

    public abstract R run();

    public void finish(R result) {
    }

    public void onCancelled() {
    }

    @Override
    public String toString() {
        return "Job[" + mName + "]";
    }
}
