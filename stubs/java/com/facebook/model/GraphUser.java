// Stand-in for the Facebook SDK 3 GraphUser: a Facebook user as the Graph API describes it.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here, unlike the SDK's GraphUser interface.
 */
public class GraphUser {

	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id");
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
