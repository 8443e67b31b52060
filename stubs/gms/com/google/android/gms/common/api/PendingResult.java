// Stand-in for Google Play services' location API (not available here): see stubs/README.md.
package com.google.android.gms.common.api;

/** The stand-in's calls finish at once, so the callback gets the result when it is set. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
