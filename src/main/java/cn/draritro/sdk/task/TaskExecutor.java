/*
 * Lazily creates one shared instance under a class lock and passes each submitted Runnable
 * straight to its thread pool, without tracking it.
 */
package cn.draritro.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器; 线程空闲后复用, 不限线程数
 */
public class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
