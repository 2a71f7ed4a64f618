/*
 * Wraps a callable in a FutureTask and, once it completes, passes the outcome to
 * BackgroundTask.postResultIfNotCancelled: the computed value on success, or null on cancellation.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class BackgroundFuture extends FutureTask {
    final BackgroundTask owner;

    BackgroundFuture(final BackgroundTask owner, final Callable callable) {
        super(callable);
        this.owner = owner;
    }

    @Override
    protected final void done() {
        try {
            final Object result = get();
            BackgroundTask.postResultIfNotCancelled(owner, result);
        } catch (final InterruptedException e) {
        } catch (final ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (final CancellationException e) {
            BackgroundTask.postResultIfNotCancelled(owner, null);
        } catch (final Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
    }
}
