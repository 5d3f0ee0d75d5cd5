// Stand-in for Google Play services' ResultCallback (com.google.android.gms:play-services-base).
// Google Play services is a host service, so this is a plain stand-in: told the result of a
// PendingResult on the thread that set it.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
