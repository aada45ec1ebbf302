// Stand-in for the Facebook SDK 3 Graph Request: the "me" request answers, on the main looper and
// without network, with a user that belongs to the session's access token.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public final void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(me(), new Response());
			}
		});
	}

	/** The same token gives the same user; no open session gives none. */
	private GraphUser me() {
		if (session == null || session.getAccessToken() == null) {
			return null;
		}
		try {
			// The user is made up here from the token's hash, where the SDK fetches it from the
			// Graph API; one token always gives one id.
			String id = String.valueOf(100000000000000L + (session.getAccessToken().hashCode() & 0x7fffffffL));
			String last = "Usuario" + id.substring(id.length() - 4);
			JSONObject json = new JSONObject().put("id", id).put("first_name", "Facebook").put("last_name", last).put("name", "Facebook " + last);
			if (session.permissions.contains("email")) {
				json.put("email", "fb" + id + "@example.com");
			}
			return new GraphUser(json);
		} catch (Exception e) {
			return null;
		}
	}
}
