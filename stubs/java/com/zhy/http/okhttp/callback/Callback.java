/** Stand-in for okhttputils' Callback (not served by any registry): base of the KS client's HTTP callbacks, turning an okhttp3 Response into T. */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class Callback<T> {
    /** Parses the response body (called off the main thread by the HTTP client). */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;
}
