package com.lanrelin.liveon.propertystreet.Server;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends every backend call. The form names its operation in the "action" field and goes as one
 * POST to URL, which points at this machine unless it is set to another address.
 */
public class Server {

    public static String URL = "http://127.0.0.1:8085/api";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(URL, params, responseHandler);
    }
}
