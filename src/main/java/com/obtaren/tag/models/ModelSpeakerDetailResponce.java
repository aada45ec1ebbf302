/*
 * Gson target for one speaker. Besides the speaker's own fields it holds a list that mixes the
 * speaker's content entries and sponsors.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * One speaker under the JSON key "data".
 */
public class ModelSpeakerDetailResponce {
	private ModelSpeaker data;

	public ModelSpeaker getSpeaker() {
		return data;
	}

	/**
	 * Speaker fields. favorite is "enable" or "disable"; social fields are URLs, blank hides the icon.
	 */
	public class ModelSpeaker {
		private String bio;
		/**
		 * Each item has the fields of both kinds, and the JSON fills whichever ones it sends.
		 */
		private List<ModelSpeakerInfo> content;
		private String facebook;
		private String favorite;
		private String image_fullscreen;
		private String instagram;
		private String name;
		private String twitter;
		/**
		 * favorite is the string "enable" or "disable", and the social fields are URL strings,
		 * blank when absent.
		 */
		private String youtube;

		public String getName() {
			return name;
		}

		public String getBio() {
			return bio;
		}

		public String getFavorite() {
			return favorite;
		}

		public String getImage_fullscreen() {
			return image_fullscreen;
		}

		public List<ModelSpeakerInfo> getContent() {
			return content;
		}

		public String getFacebook() {
			return facebook;
		}

		public String getTwitter() {
			return twitter;
		}

		public String getInstagram() {
			return instagram;
		}

		public String getYoutube() {
			return youtube;
		}
	}

	/**
	 * A content entry (title and no image_small) or a sponsor (name and image_small).
	 */
	public class ModelSpeakerInfo {
		/**
		 * Content entries use title, date, description, duration and location; sponsors use name
		 * and image_small.
		 */
		private String date;
		private String description;
		private String duration;
		/**
		 * Whether this is set tells a sponsor apart from a content entry.
		 */
		private String image_small;
		private String location;
		private String name;
		private String title;

		public String getTitle() {
			return title;
		}

		public String getDate() {
			return date;
		}

		public String getDescription() {
			return description;
		}

		public String getDuration() {
			return duration;
		}

		public String getLocation() {
			return location;
		}

		public String getName() {
			return name;
		}

		public String getImage_small() {
			return image_small;
		}
	}
}
