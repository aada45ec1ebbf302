package com.obtaren.utils;

/**
 * Callback for the request tasks. resultJson is null when the request threw.
 */
public interface OnThreadCompleted {

	public void onThreadCompleted(String resultJson, int threadId);
	
}
