// Stand-in for Google Play services' location API (not available here): see stubs/README.md.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
