/*
 * Runs Job objects through AsyncTask, calling the job's run() on a worker thread and then its
 * finish() with the result on the main thread, or its onCancelled() if the task is cancelled. The
 * single-argument post uses one shared cached executor, and the two-argument form lets the caller
 * choose. The returned task lets the caller cancel the job.
 */
package com.lanvilio.utils;

import android.os.AsyncTask;

import com.lanvilio.common.DebugLog;
import com.lanvilio.common.PriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 业务调用的线程池
 */
public class ThreadPool {
	private final static String TAG = "ThreadPool";
    private static final int COMMON_KEEP_ALIVE_TIME = 20;
    private static final int COMMON_CORE_POOL_SIZE = 10;
    private static final int COMMON_MAX_POOL_SIZE = Integer.MAX_VALUE;
	private static Executor mCommonExecutor;
	private static LinkedBlockingQueue<Runnable> mCommonJobQueue = new LinkedBlockingQueue<Runnable>(COMMON_KEEP_ALIVE_TIME);

	static {
		// A cached pool creates threads on demand and reuses idle ones, so posted jobs run
		// concurrently. The factory is given the name "Logic-Job" and COMMON_CORE_POOL_SIZE.
		mCommonExecutor = Executors.newCachedThreadPool(new PriorityThreadFactory("Logic-Job", COMMON_CORE_POOL_SIZE));
	}

	private ThreadPool() {
	}

	/**
	 * As with any AsyncTask, this must be called on the main thread. Each call builds a new task,
	 * so the same job posted twice runs twice.
	 */
	public static <Result> AsyncTask<Void, Integer, Result> post(
	        final Job<Result> job) {
		DebugLog.i(TAG, "logic start : " + job.toString());
        AsyncTask<Void, Integer, Result> task = new AsyncTask<Void, Integer, Result>() {
			@Override
			protected Result doInBackground(Void[] params) {
				DebugLog.i(TAG, job.toString() + " doInBackground");
				// A task cancelled before its background step begins returns null without calling
				// job.run().
				if (isCancelled()) {
					DebugLog.i(TAG, job.toString()
					        + " doInBackground ---logic task had cancel !" + job.hashCode());
					return null;
				}
				return job.run();
			}

			@Override
			protected void onPostExecute(Result result) {
				DebugLog.i(TAG, job.toString() + " onPostExecute");
				// finish() is only reached for tasks that were not cancelled, and cancelled ones
				// go through onCancelled below instead.
				if (!isCancelled()) {
					DebugLog.i(TAG, job.toString() + " finish");
					job.finish(result);
				} else {
					DebugLog.i(TAG, job.toString() + " Cancel logic job!");
				}
			}

			@Override
			protected void onCancelled() {
				DebugLog.i(TAG, job.toString()
				        + " onCancelled --- logic task had cancel !" + job.hashCode());
				job.onCancelled();
			}

		};
		task.executeOnExecutor(mCommonExecutor);
		return task;
	}

	public static <Result> AsyncTask<Void, Integer, Result> post(
            final Job<Result> job, Executor executor) {
        DebugLog.i(TAG, "logic start : " + job.toString());
        AsyncTask<Void, Integer, Result> task = new AsyncTask<Void, Integer, Result>() {
            @Override
            protected Result doInBackground(Void[] params) {
                DebugLog.i(TAG, job.toString() + " doInBackground");
                if (isCancelled()) {
                    DebugLog.i(TAG, job.toString()
                            + " doInBackground ---logic task had cancel !" + job.hashCode());
                    return null;
                }
                return job.run();
            }

            @Override
            protected void onPostExecute(Result result) {
                DebugLog.i(TAG, job.toString() + " onPostExecute");
                if (!isCancelled()) {
                    DebugLog.i(TAG, job.toString() + " finish");
                    job.finish(result);
                } else {
                    DebugLog.i(TAG, job.toString() + " Cancel logic job!");
                }
            }

            @Override
            protected void onCancelled() {
                DebugLog.i(TAG, job.toString()
                        + " onCancelled --- logic task had cancel !" + job.hashCode());
                job.onCancelled();
            }

        };
        // A null executor falls back to execute(), which uses AsyncTask's default executor and
        // runs tasks one at a time, unlike the cached pool.
        if(executor == null)
        {
            task.execute();
        }
        else
        {
            task.executeOnExecutor(executor);
        }
        return task;
    }
}
