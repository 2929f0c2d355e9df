package com.lanrelin.liveon.propertystreet.Server;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Sends every backend call. The form names its operation in the "action" field and goes as one
 * POST to URL, which points at this machine unless it is set to another address.
 */
public class Server {

    public static String URL = "http://127.0.0.1:8085/api";

    // Each request runs in its own context over the client's shared one. The HTTP client keeps the
    // connection of the request under way in its context, so requests that share one (a screen
    // that sends several at once) can read another request's connection after it has been
    // released, and then fail.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(URL, params, responseHandler);
    }
}
