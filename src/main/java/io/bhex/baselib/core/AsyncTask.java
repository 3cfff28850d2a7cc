/*
 * Builds one shared thread pool at class load and exposes it as an Executor; the class itself
 * cannot be instantiated. Threads come from a daemon factory that numbers them in order, and
 * queued work waits in a bounded queue. Extra threads above the core size start only when that
 * queue is full. Idle core threads also expire, so the pool can shrink to zero threads.
 */
package io.bhex.baselib.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务的共享线程池
 */
public final class AsyncTask {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // 至少2个、至多4个常驻线程
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Example: with 8 processors the maximum is 17; with 1 processor it is 3, which still stays at
     * or above the core size of 2, as ThreadPoolExecutor requires.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
            // 后台线程不阻止进程(和测试JVM)退出
            thread.setDaemon(true);
            return thread;
        }
    };

    /**
     * ThreadPoolExecutor adds threads beyond the core size only when offer to this queue fails, so
     * the maximum is reached only after 128 tasks are already waiting.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    /**
     * 可并行执行任务的线程池. 队列满(128个)且线程数已到上限时, 再提交的任务会被拒绝(RejectedExecutionException).
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory);
        // Without this, core threads would stay alive forever; with it, every idle thread ends
        // after 30 seconds.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    private AsyncTask() {
    }
}
