// Stand-in for Google Play services' PendingResult (com.google.android.gms:play-services-base).
// Google Play services is a host service, so this is a plain stand-in: the work (a Geocoder look-up)
// is done by the call that makes it, on the caller's thread; await(..) answers the result and
// setResultCallback(..) hands it to the callback at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Called at once on the caller's thread in this stub, unlike the library, which delivers
        // on the main thread.
        callback.onResult(result);
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
