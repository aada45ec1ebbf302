/*
 * Gson target for the list of speakers, each filled by JSON key name.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Speakers; the JSON key "data" holds the list.
 */
public class ModelSpeakersResponce {
	private List<ModelSpeaker> data;

	public List<ModelSpeaker> getSpeakers() {
		return data;
	}

	/**
	 * One speaker. favorite is "enable" or "disable".
	 */
	public class ModelSpeaker {
		/**
		 * A string flag, "enable" or "disable", not a boolean.
		 */
		private String favorite;
		private String id;
		private String image_small;
		private String lastname;
		private String name;
		private String title;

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

		public String getImage_small() {
			return image_small;
		}

		public String getFavorite() {
			return favorite;
		}

		/**
		 * Lets the client change the flag in place after a toggle, so the list can be redrawn
		 * without reloading.
		 */
		public void setFavorite(String favorite) {
			this.favorite = favorite;
		}
	}
}
