// Stand-in for the Facebook SDK 3 SessionLoginBehavior: how a session signs in.
package com.facebook;

public enum SessionLoginBehavior {
	/**
	 * Only SUPPRESS_SSO here; the SDK also has SSO_WITH_FALLBACK and SSO_ONLY.
	 */
	SUPPRESS_SSO
}
