package unnamed;

final class BackgroundCallable extends BackgroundTask.WorkerCallable {
    final BackgroundTask owner;

    BackgroundCallable(final BackgroundTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Object call() {
        owner.cancelled.set(true);
        // Priority 10 is THREAD_PRIORITY_BACKGROUND. The result passes through finish before
        // returning.
        android.os.Process.setThreadPriority(10);
        return owner.finish(owner.doInBackground());
    }
}
