/*
 * Runs a computation off the main thread and hands its result back through one handler shared by
 * all tasks. The constructor builds a worker and a future, and THREAD_POOL_EXECUTOR is the default
 * executor. The result goes through finish as a message. The handler then calls finishTask, which
 * picks onCancelled or onPostExecute and sets the status from PENDING to FINISHED.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class BackgroundTask<Params, Progress, Result> {

    private static final ThreadFactory threadFactory;
    private static final BlockingQueue<Runnable> workQueue;
    public static final Executor THREAD_POOL_EXECUTOR;
    private static final InternalHandler sHandler;
    private static volatile Executor sDefaultExecutor;
    volatile int status;
    final AtomicBoolean cancelled;
    final WorkerCallable<Params, Result> worker;
    final FutureTask<Result> future;

    static {
        threadFactory = new BackgroundThreadFactory();
        workQueue = new LinkedBlockingQueue(10);
        // The pool keeps 5 core threads, and further tasks wait in the 10-slot queue. Only when
        // the queue is full are extra threads made, up to 128, and idle extra threads end after
        // one second. Past that the executor rejects the task.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, BackgroundTask.workQueue, BackgroundTask.threadFactory);
        // The handler is created in the static initializer, so it binds to the looper of whichever
        // thread first loads this class.
        sHandler = new InternalHandler();
        sDefaultExecutor = BackgroundTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * Delivery is skipped once the cancelled flag is set, so through this path a cancelled task
     * never reaches onPostExecute.
     */
    static void postResultIfNotCancelled(final BackgroundTask task, final Object result) {
        if (!task.cancelled.get()) {
            task.finish(result);
        }
    }

    // Runs on the main thread once the result has been posted
    static void finishTask(final BackgroundTask task, final Object result) {
        // This reads cancellation from the future, not from the cancelled flag.
        if (task.future.isCancelled()) {
            task.onCancelled();
        } else {
            task.onPostExecute(result);
        }
        task.status = Status.FINISHED;
    }

    public BackgroundTask() {
        this.status = Status.PENDING;
        this.cancelled = new AtomicBoolean();
        this.worker = new BackgroundCallable(this);
        this.future = new BackgroundFuture(this, this.worker);
    }

    /**
     * Wraps the result in an AsyncResult and queues it for the handler's thread. It returns the
     * same value so a caller can pass it straight on.
     */
    final Result finish(Result data) {
        BackgroundTask.sHandler.obtainMessage(1, new AsyncResult(this, data)).sendToTarget();
        return data;
    }

    protected void onPostExecute(Result result) {
    }

    protected static void onProgressUpdate() {
    }

    protected void onCancelled() {
    }

    protected abstract Result doInBackground();

    static abstract class WorkerCallable<Params, Result>
            implements Callable<Result> {
        Params[] params;
    }

    static final class InternalHandler extends Handler {
        private InternalHandler() {
            super();
        }

        public final void handleMessage(final Message message) {
            final AsyncResult asyncResult = (AsyncResult) message.obj;
            // Message code 1 carries a result and code 2 a progress update. Any other code is
            // ignored.
            switch (message.what) {
                case 1:
                    // The varargs constructor stores the single result as element 0 of the data
                    // array.
                    BackgroundTask.finishTask(asyncResult.task, asyncResult.data[0]);
                    break;
                case 2:
                    BackgroundTask.onProgressUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    static final class AsyncResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        AsyncResult(final BackgroundTask task, final Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    public static final class Status {
        public static final int PENDING = 1;
        public static final int RUNNING = 2;
        public static final int FINISHED = 3;
        private static final int[] ALL;

        static {
            // Status values are plain int constants. values returns a copy, so callers cannot
            // change the shared array.
            ALL = new int[]{Status.PENDING, Status.RUNNING, Status.FINISHED};
        }

        public static int[] values() {
            return ALL.clone();
        }

        protected Status() {
        }
    }
}
