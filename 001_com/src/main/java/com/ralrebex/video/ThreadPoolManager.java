/*
 * Runs background tasks on one shared executor and offers entry points that pause and resume FTP
 * file uploads. Tasks go to a TimingThreadPool that allows up to 50 threads and a 2000-slot queue.
 * When both are full, the rejection handler parks the task in a 10000-slot overflow queue. A
 * single scheduled thread takes one parked task at a time, waiting if none exists, and resubmits
 * it. The pool also counts finished tasks and sums their run times.
 */
package com.ralrebex.video;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.MyFtpClient;
import com.ralrebex.utils.MyFtpStatusImp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class ThreadPoolManager {

    private ThreadPoolExecutor threadPool;

    private final String TAG = getClass().getSimpleName();

    //定时任务线程池
    private ScheduledExecutorService appSchedule ;

    // 核心线程池的数量，同时能够执行的线程数量 2 *处理器数量
    private static final int CORE_POOL_SIZE =  Runtime.getRuntime().availableProcessors() * 2;
    /**
     * Example: on a 4-core device the pool keeps 8 core threads and can grow to 50.
     */
    private static int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;
    // 线程池最大线程数
    private static int maximumPoolSize = 50;

    // 线程池最大线程数
    private static final int MAXIMUM_POOL_SIZE = 64;

    // 线程池空闲线程存活时间
    private static int keepAliveTime = 30;

    // 线程池空闲线程存活时间
    private static final int KEEP_ALIVE_TIME = 1 ;

    private static final int minSchedule = 1 ;

    /**
     * Created eagerly at class load, so both scheduled executors start the first time
     * ThreadPoolManager is touched.
     */
    private static ThreadPoolManager threadPoolManage = new ThreadPoolManager();

    public static ThreadPoolManager getInstance(){

        return threadPoolManage ;

    }

    //缓存队列 ，存储执行的 任务
    private ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(10000);

    private ThreadPoolManager(){


        // Once the overflow queue holds 10000 tasks, offer returns false and the rejected task is
        // not kept.
        RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                //加一个重试机制，处理拒绝的任务
                taskQueue.offer(r);//把任务插入队列

            }



        };


        //一个周期性的任务，将taskQueue队列里面的任务，转换为执行任务
        Runnable scheduleTask = new Runnable() {

            @Override
            public void run() {

                Runnable r = null ;

                try {

                    // take blocks the only scheduler thread until a parked task exists. The next
                    // run starts one second after this one ends, so parked tasks re-enter the pool
                    // at most one per second.
                    r =  taskQueue.take();

                } catch (InterruptedException e) {
                    return ;

                }

                // If the pool is still full, execute rejects again and the handler puts the task
                // back at the tail of the overflow queue.
                threadPool.execute(r);

            }
        };

        //定时任务线程池
        ScheduledExecutorService schedule = Executors.newScheduledThreadPool(minSchedule);

        // threadPool is assigned below; the first run starts at once but blocks in take on the
        // empty queue, which only fills through rejections after the pool exists.
        schedule.scheduleWithFixedDelay(scheduleTask, 0, minSchedule, TimeUnit.SECONDS);


        threadPool = new TimingThreadPool(corePoolSize, maximumPoolSize, keepAliveTime,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000),rejectHandler);
        appSchedule  = Executors.newScheduledThreadPool(minSchedule);
    }

    /**
     * 往线程池添加需要执行的任务
     * @param task 要执行的任务，为null时忽略
     */
    public void addExecuteTask(Runnable task){
        if(task == null){
            return;
        }
        // Starts a core thread, queues the task, or adds a thread up to 50; beyond that the
        // rejection handler takes the task.
        threadPool.execute(task);

    }

    @Deprecated
    public void shutdownNow() {
    }

    /**
     * Pauses the file uploads: the running transfer stops after its current block.
     */
    public void stopAllFileSendThead() {
        MyFtpClient.getFtpClient(DeviceInfo.IP_FTP, DeviceInfo.PORT_FTP).sTopStatus();
    }

    /**
     * Resumes the file uploads: every file not yet sent is queued again.
     */
    public void startAllFileSendThead() {
        MyFtpClient.getFtpClient(DeviceInfo.IP_FTP, DeviceInfo.PORT_FTP).starStatus();
        MyFtpStatusImp.getMyFtpStatusImp(SipUAApp.mContext).upload();
    }

    //线程池监控类
    private final class TimingThreadPool extends ThreadPoolExecutor {
        private final Logger _log = Logger.getLogger("TimingThreadPool");
        private final ThreadLocal<Long> startTime = new ThreadLocal<Long>();
        private final AtomicLong numTask = new AtomicLong();
        private final AtomicLong totalTime = new AtomicLong();
        //线程池的初始化

        public TimingThreadPool(int corePoolSize, int maximumPoolSize,
                                long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,RejectedExecutionHandler r) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, r);
        }


        // ThreadLocal是线程的局部变量。ThreadLocal维护一个类似Map的ThreadLocals:（线程变量相关的Map）
        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            // Stored per thread because each worker runs one task at a time, and afterExecute
            // reads it back on that same thread.
            startTime.set(System.currentTimeMillis());
        }
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            try {
                long endTime = System.currentTimeMillis();
                long taskTime = endTime - startTime.get();

                numTask.incrementAndGet(); // 增加计数器
                totalTime.addAndGet(taskTime); // 累加每个线程的运行时间
            } finally {
                super.afterExecute(r, t); // 调用父类afterExecute方法
            }
        }
        @Override
        protected void terminated() {
            try {
                // The average is in whole milliseconds: for example, 1500 ms over 4 tasks logs
                // 375.
                _log.info(String.format(
                        "Terminated totalTime is %dms and numTask is %d avg time=%dms",
                        totalTime.get(), numTask.get(),
                        totalTime.get() / numTask.get()));
            } finally {
                super.terminated();
            }
        }
        }
    }
