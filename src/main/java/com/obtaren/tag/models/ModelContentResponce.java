/*
 * Gson target for one content item; each field name must match its JSON key, and all values stay
 * strings.
 */
package com.obtaren.tag.models;

/**
 * One content item under the JSON key "data".
 */
public class ModelContentResponce {
	private ModelContent data;

	public ModelContent getContent() {
		return data;
	}

	/**
	 * Content fields. favorite is "enable" or "disable"; social fields are URLs, blank hides the icon.
	 */
	public class ModelContent {
		/**
		 * Only getters are exposed, so the object is read-only after parsing. favorite is a string
		 * that callers compare with "enable" or "disable", not a boolean.
		 */
		private String about_speaker;
		private String date;
		private String description;
		private String duration;
		private String facebook;
		private String favorite;
		private String id;
		private String image_fullscreen;
		private String instagram;
		private String lastname;
		private String name;
		private String title;
		private String twitter;
		private String youtube;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLastname() {
			return lastname;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getDate() {
			return date;
		}

		public String getDuration() {
			return duration;
		}

		public String getAbout_speaker() {
			return about_speaker;
		}

		public String getImage_fullscreen() {
			return image_fullscreen;
		}

		public String getFavorite() {
			return favorite;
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
}
