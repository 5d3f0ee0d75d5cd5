/*
 * Stand-in for the SignalR Java client (not served by any registry). A result that arrives
 * later: get() blocks until it is set and throws ExecutionException when the work failed.
 */
package microsoft.aspnet.signalr.client;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Unlike the client's future, there are no done or onError callbacks and no cancel, only a
 * blocking get().
 */
public class SignalRFuture<V> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile V result;
    private volatile Throwable error;

    public void setResult(V value) {
        if (done.getCount() == 0) return;
        result = value;
        done.countDown();
    }

    public void triggerError(Throwable t) {
        if (done.getCount() == 0) return;
        error = t;
        done.countDown();
    }

    public boolean isDone() { return done.getCount() == 0; }

    public V get() throws InterruptedException, ExecutionException {
        done.await();
        return answer();
    }

    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) throw new TimeoutException();
        return answer();
    }

    private V answer() throws ExecutionException {
        if (error != null) throw new ExecutionException(error);
        return result;
    }
}
