// Stand-in for Google Play services' location API (not available here): see stubs/README.md.
package com.google.android.gms.common.api;

/** Names an API a client is built for; the stand-in has only the location one. */
public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
