/*
 * Builds Volley requests and adds them to the one queue returned by
 * ApplicationClass.getVolleyRequestQueue. The POST helper sends string form parameters and reports
 * start, success and failure through a VolleyRequestListener. The GET helper hands the body to
 * GsonNormalRequest along with a model class and uses separate Volley listeners.
 */
package com.obtaren.tag.models;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obtaren.tag.ApplicationClass;

import java.util.Map;

public class RequestManager {
	public static void volleyPostStringRequest(Context context, String url, final Map<String, String> postParams, final VolleyRequestListener reqeustListener) {
		// Fires before the request is queued, so the listener sees the start even when the request
		// later fails.
		reqeustListener.requestStarted();
		StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				reqeustListener.requestCompleted(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				reqeustListener.requestEndedWithError(error);
			}
		}) {
			// Volley calls getParams to build the POST body, so the caller's map is sent as form
			// fields.
			@Override
			protected Map<String, String> getParams() {
				return postParams;
			}
		};
		ApplicationClass.getVolleyRequestQueue().add(sr);
	}

	public static void volleyGetGsonNormalRequest(Context context, Class model, String url, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
		GsonNormalRequest<Object> myReq = new GsonNormalRequest<Object>(com.android.volley.Request.Method.GET, url, model, null, listener, errorListener);
		// Sets a 60000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the retry
		// waits 60000 + 60000 × 1.0 = 120000 ms before giving up.
		myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
		ApplicationClass.getVolleyRequestQueue().add(myReq);
	}
}
