// Stand-in for the Facebook SDK 3 Response: the answer to a Graph request (the user comes with it).
package com.facebook;

public class Response {

	/**
	 * Holds nothing, unlike the SDK's Response, which carries the result and any error.
	 */
	Response() {}
}
