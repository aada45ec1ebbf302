/*
 * Empty callbacks for a request's start, completion and error; subclasses override only the ones
 * they need.
 */
package com.obtaren.tag.models;

import com.android.volley.VolleyError;

public class VolleyRequestListener {

	public void requestStarted() {

	}

	public void requestCompleted(String responce) {

	}

	public void requestCompleted(Object responceObj) {

	}

	public void requestEndedWithError(VolleyError error) {

	}
}
