// Stand-in for Google Play services' PendingResult (com.google.android.gms:play-services-base).
// Google Play services is a host service, so this is a plain stand-in: the work (a Geocoder look-up)
// runs on its own thread from the start; setResultCallback(..) hands the result to the callback on
// the looper of the thread that set it (the main looper when that thread has none); await(..) blocks
// for it, which must not be done on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResult<R> {

    /** The work behind a result: run() answers it, failed(..) makes the result for a failure. */
    public interface Work<R> {
        R run() throws Exception;

        R failed(Status status);
    }

    private final Work<R> work;
    private R result;
    private boolean done;
    private ResultCallback<? super R> callback;
    private Handler handler;

    private PendingResult(Work<R> work) {
        this.work = work;
    }

    public static <R> PendingResult<R> start(Work<R> work) {
        final PendingResult<R> pending = new PendingResult<R>(work);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pending.runWork();
            }
        }, "PendingResult");
        thread.setDaemon(true);
        thread.start();
        return pending;
    }

    /** An already finished result, e.g. for a call on a client that is not connected. */
    public static <R> PendingResult<R> done(R result) {
        PendingResult<R> pending = new PendingResult<R>(null);
        pending.finish(result);
        return pending;
    }

    private void runWork() {
        R r;
        try {
            r = work.run();
        } catch (Exception e) {
            r = work.failed(new Status(Status.ERROR, String.valueOf(e.getMessage())));
        }
        finish(r);
    }

    private void finish(R r) {
        ResultCallback<? super R> cb;
        Handler h;
        synchronized (this) {
            result = r;
            done = true;
            notifyAll();
            cb = callback;
            h = handler;
        }
        if (cb != null) {
            deliver(h, cb, r);
        }
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler h = new Handler(looper);
        R r;
        synchronized (this) {
            if (!done) {
                this.callback = callback;
                this.handler = h;
                return;
            }
            r = result;
        }
        deliver(h, callback, r);
    }

    public synchronized R await() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return work.failed(new Status(Status.ERROR, "Interrupted"));
            }
        }
        return result;
    }

    public synchronized R await(long time, TimeUnit unit) {
        long end = System.currentTimeMillis() + unit.toMillis(time);
        while (!done) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return work.failed(new Status(Status.TIMEOUT, "Timed out"));
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return work.failed(new Status(Status.ERROR, "Interrupted"));
            }
        }
        return result;
    }

    private static <R> void deliver(Handler h, final ResultCallback<? super R> cb, final R r) {
        h.post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(r);
            }
        });
    }
}
