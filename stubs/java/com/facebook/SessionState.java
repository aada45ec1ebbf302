// Stand-in for the Facebook SDK 3 SessionState: the state a session reports to its callback.
package com.facebook;

public enum SessionState {
	/**
	 * Only OPENED here; the SDK also has opening and closed states.
	 */
	OPENED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
