package com.obtaren.utils;

/**
 * Callback for the request tasks. resultJson is null when the request threw; statusCode carries
 * the task's threadId.
 */
public interface OnThreadCompleted {

	public void onThreadCompleted(String resultJson, int statusCode);
	
}
