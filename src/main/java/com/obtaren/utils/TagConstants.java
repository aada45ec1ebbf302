package com.obtaren.utils;

/*
 * Tag Constants class contians all the constants like
 * brodcast messages, shared preference...
 */
public class TagConstants {

	/**
	 * Name of the preferences file; changing it orphans all stored login data.
	 */
	public static final String TAG_PREFERENE_NAME = "tag_preferenc";
	/**
	 * Token meaning no user is logged in; used as the default and on logout.
	 */
	public static final String ANONYMOUS = "anonymus";
	public static final int ID_RESULT_INTERESTS_SELECTION =121314;
	public static final String GOOGLE_PROJECT_KEY= "YOUR_GCM_SENDER_ID";
	/** Entity id for the broad cast messages */
	public static final String BROADCAST_ENTITY_MESSAGE = "push_message";
}
