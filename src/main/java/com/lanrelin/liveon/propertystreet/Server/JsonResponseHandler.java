package com.lanrelin.liveon.propertystreet.Server;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The answer handler that the screens use. The library reports a request that got no answer (no
 * network, timeout) or an error answer in JSON through the JSONObject form of onFailure; this hands
 * it on to the text form, which every screen handles.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
    }
}
