/*
 * Assembles each endpoint URL by appending a fixed path to one base prefix, taken from the tag.api
 * system property or its default. Most methods that take deviceToken and userToken add them as
 * further path segments, sometimes followed by a date, search text or id, while the rest return
 * the bare path. The social network links are fixed absolute strings. Only getForget encodes a
 * value, and only the email; every other argument goes into the URL unchanged, so callers must
 * pass text already fit for a path segment.
 */
package com.obtaren.utils;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * This is the api calling helper util class.
 */
public class ApiUrls {
	/**
	 * Read once when the class loads, so changing the property later has no effect. Paths are
	 * appended with no separator, so the default ends in a slash and any override needs one too;
	 * for example, the prefix plus faq gives the prefix followed directly by faq.
	 */
	private static final String SITE_PREFIX = System.getProperty("tag.api", "https://api.festapp.example/api/");

	//// Paths......
	private static final String LOGIN_SIGNUP = "login";
	private static final String REGISTER = "register";
	private static final String FB_LOGIN = "fblogin";
	private static final String agenda_content = "diary/content";

	private static final String faq = "faq";
	/**
	 * Shares the tag path with tipo and differs only in the final segment.
	 */
	private static final String moods = "tag/2";
	private static final String eventText = "eventstext";
	private static final String venues = "venues";
	private static final String gallery = "gallery";
	private static final String photoframes = "photoframes";
	private static final String bolits_checkin = "tickets";
	private static final String intro = "intro";
	private static final String profile = "profile";
	private static final String interestes = "interest";
	private static final String email = "email";
	private static final String speaker = "speaker";
	private static final String favorite = "favorite";
	private static final String event = "diary/event";
	private static final String day = "diary/day";
	private static final String profile_picture = "profile/picture";
	private static final String vote = "recommended/vote";
	private static final String tipo = "tag/1";
	private static final String diary_me = "diary/me";
	private static final String socialfeeds = "socialpoint";
	private static final String rssfeed = "rssfeed";
	private static final String sponsor = "sponsor";
	private static final String search_agenda = "diary/search";
	/**
	 * The personal agenda search nests under diary_me, so it begins with the same path as
	 * getDiaryMe.
	 */
	private static final String diary_me_agenda_search = "diary/me/search";
	private static final String mapvenues = "mapvenues";
	private static final String GIF_UPLOAD = "selfie";

	//// dashboard
	private static final String DASHBOARD = "dashboard/home/";
	//// Forget passwrod
	private static final String FORGET = "login/forget";
	//// Notifications
	private static final String notification = "notification";

	//// Selceted interstes
	private static final String selected_interestes = "%sinterest/%s/%s";

	//// links url..
	private static final String FB_LINK = "https://www.facebook.com/examplefest";
	private static final String TWITTER_LINK = "https://twitter.com/examplefest";
	private static final String INSAGRAM_LINK = "https://instagram.com/examplefest/";
	private static final String YOUTUBE_LINK = "https://www.youtube.com/user/examplechannel";
	/**
	 * Built from SITE_PREFIX during static initialization. This works only because SITE_PREFIX is
	 * declared above it: that field is not a compile-time constant and would still be null if
	 * declared later, giving nullterms.
	 */
	private static final String TERMS_LINK = SITE_PREFIX + "terms";
	/**
	 * Ends in a slash, like DASHBOARD, so getStreaming and getDashboard append the device token
	 * directly.
	 */
	private static final String STREAMING = "streaming/";

	public static String getFbLink() {
		return FB_LINK;
	}

	public static String getTwitterLink() {
		return TWITTER_LINK;
	}

	public static String getInsagramLink() {
		return INSAGRAM_LINK;
	}

	public static String getYoutubeLink() {
		return YOUTUBE_LINK;
	}

	public static String getRegister() {
		return SITE_PREFIX + REGISTER;
	}

	public static String getLoginSignup() {
		return SITE_PREFIX + LOGIN_SIGNUP;
	}

	public static String getFbLogin() {
		return SITE_PREFIX + FB_LOGIN;
	}

	public static String getFaq() {
		return SITE_PREFIX + faq;
	}

	public static String getEventtext() {
		return SITE_PREFIX + eventText;
	}

	public static String getGallery() {
		return SITE_PREFIX + gallery;
	}

	public static String getIntro() {
		return SITE_PREFIX + intro;
	}

	public static String getTermsLink() {
		return TERMS_LINK;
	}

	/**
	 * Fills the pattern's three %s slots in order with the prefix and both tokens. With tokens d
	 * and u it yields prefix + interest/d/u, the same string that getInterestes(deviceToken,
	 * userToken) builds by concatenation.
	 */
	public static String getSelectedInterestes(String deviceToken, String userToken) {
		return String.format(Locale.ENGLISH, selected_interestes, SITE_PREFIX, deviceToken, userToken);
	}

	public static String getProfile() {
		return SITE_PREFIX + profile;
	}

	public static String getInterestes() {
		return SITE_PREFIX + interestes;
	}

	public static String getInterestes(String deviceToken, String userToken) {
		return SITE_PREFIX + interestes + "/" + deviceToken + "/" + userToken;
	}

	public static String getVote(String deviceToken, String userToken) {
		return SITE_PREFIX + vote + "/" + deviceToken + "/" + userToken;
	}

	public static String getEmail() {
		return SITE_PREFIX + email;
	}

	public static String getSpeaker(String deviceToken, String userToken) {
		return SITE_PREFIX + speaker + "/" + deviceToken + "/" + userToken;
	}

	/**
	 * Puts the literal id segment before the tokens; with tokens d and u and speaker 7 the path is
	 * speaker/id/d/u/7.
	 */
	public static String getSpeakerdetail(String deviceToken, String userToken, String speakerID) {
		return SITE_PREFIX + speaker + "/id" + "/" + deviceToken + "/" + userToken + "/" + speakerID;
	}

	public static String getFavorite() {
		return SITE_PREFIX + favorite;
	}

	public static String getFavoriteItems(String deviceToken, String userToken) {
		return SITE_PREFIX + favorite + "/" + deviceToken + "/" + userToken;
	}

	public static String getEvent(String deviceToken, String userToken) {
		return SITE_PREFIX + event + "/" + deviceToken + "/" + userToken;
	}

	/**
	 * The date is appended exactly as passed, so its format is whatever the caller supplies.
	 */
	public static String getAgendaDay(String deviceToken, String userToken, String date) {
		return SITE_PREFIX + day + "/" + deviceToken + "/" + userToken + "/" + date;
	}

	public static String getProfilePicture() {
		return SITE_PREFIX + profile_picture;
	}

	public static String getMoods() {
		return SITE_PREFIX + moods;
	}

	/**
	 * searchJson becomes the last path segment unchanged, so any escaping it needs must happen
	 * before this call.
	 */
	public static String getSearchAgenda(String deviceToken, String userToken, String date, String searchJson) {
		return SITE_PREFIX + search_agenda + "/" + deviceToken + "/" + userToken + "/" + date + "/" + searchJson;
	}

	public static String getSearchMyAgenda(String deviceToken, String userToken, String searchJson) {
		return SITE_PREFIX + diary_me_agenda_search + "/" + deviceToken + "/" + userToken + "/" + searchJson;
	}

	public static String getTipo() {
		return SITE_PREFIX + tipo;
	}

	public static String getVenues() {
		return SITE_PREFIX + venues;
	}

	public static String getDiaryMe() {
		return SITE_PREFIX + diary_me;
	}

	public static String getDiaryMe(String deviceToken, String userToken) {
		return SITE_PREFIX + diary_me + "/" + deviceToken + "/" + userToken;
	}

	public static String getSocialfeeds(String deviceToken, String userToken) {
		return SITE_PREFIX + socialfeeds + "/" + deviceToken + "/" + userToken;
	}

	public static String getBolitsCheckin() {
		return SITE_PREFIX + bolits_checkin;
	}

	public static String getRssfeed() {
		return SITE_PREFIX + rssfeed;
	}

	/**
	 * Extends the getAllSponsor path with a section and a content id, for example
	 * sponsor/d/u/section/12.
	 */
	public static String getSponsor(String deviceToken, String userToken, String section, String contentID) {
		return SITE_PREFIX + sponsor + "/" + deviceToken + "/" + userToken + "/" + section + "/" + contentID;
	}

	public static String getAllSponsor(String deviceToken, String userToken) {
		return SITE_PREFIX + sponsor + "/" + deviceToken + "/" + userToken;
	}

	public static String getAgendaContent(String deviceToken, String userToken, String contentID) {
		return SITE_PREFIX + agenda_content + "/" + deviceToken + "/" + userToken + "/" + contentID;
	}

	public static String getForget(String deviceToken, String email) {
		try {
			// If encoding throws, including on a null email, the empty catch keeps the original
			// value, so a null email ends up as the text null in the query.
			email = URLEncoder.encode(email, "UTF-8");
		} catch (Exception e) {
		}
		return SITE_PREFIX + FORGET + "?deviceToken=" + deviceToken + "&email=" + email;
	}

	public static String getMapvenues(String deviceToken, String userToken) {
		return SITE_PREFIX + mapvenues;
	}

	public static String getPhotoframes() {
		return SITE_PREFIX + photoframes;
	}

	/**
	 * No slash is added after DASHBOARD because the constant already ends with one, giving
	 * dashboard/home/d/u.
	 */
	public static String getDashboard(String deviceToken, String userToken) {
		return SITE_PREFIX + DASHBOARD + deviceToken + "/" + userToken;
	}

	/**
	 * The notification id, taken from a push payload by DialogNotifcations, comes last, after the
	 * two tokens.
	 */
	public static String getNotification(String deviceToken, String userToken, String notifcationId) {
		return SITE_PREFIX + notification + "/" + deviceToken + "/" + userToken + "/" + notifcationId;
	}

	public static String getStreaming(String deviceToken, String userToken) {
		return SITE_PREFIX + STREAMING + deviceToken + "/" + userToken;
	}

	public static String getGifUpload() {
		return SITE_PREFIX + GIF_UPLOAD;
	}

}
