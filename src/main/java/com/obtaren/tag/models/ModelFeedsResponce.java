/*
 * Gson target for social feed entries, filled by JSON key name.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Social feed entries; the JSON key "data" holds the list.
 */
public class ModelFeedsResponce {
	private List<ModelFeed> data;

	public List<ModelFeed> getFeeds() {
		return data;
	}

	/**
	 * One entry: title, text, source icon URL and background image URL.
	 */
	public class ModelFeed {
		/**
		 * Both image and source_img hold URLs as strings, not loaded images.
		 */
		private String image;
		private String source_img;
		private String text;
		private String title;

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getSource_img() {
			return source_img;
		}

		public String getImage() {
			return image;
		}
	}
}
