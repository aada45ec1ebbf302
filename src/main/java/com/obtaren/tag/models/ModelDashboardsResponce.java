/*
 * Gson target for the home screen tiles. Each item's fields are filled by JSON key name and read
 * through getters only.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Home tiles; the JSON key "data" holds the list.
 */
public class ModelDashboardsResponce {
	private List<ModelDashboardItem> data;

	public List<ModelDashboardItem> getItems() {
		return data;
	}

	/**
	 * One tile. A non-null rectangle (image URL) makes a full-width row, else square (image URL) pairs. clickeable "yes" with section "speaker" or "content" opens section_id.
	 */
	public class ModelDashboardItem {
		/**
		 * The field names, including the spelling of clickeable and section_id, follow the JSON
		 * keys; they are strings, not booleans or numbers.
		 */
		private String clickeable;
		private String rectangle;
		private String section;
		private String section_id;
		private String square;
		private String title;

		public String getTitle() {
			return title;
		}

		public String getRectangle() {
			return rectangle;
		}

		public String getSquare() {
			return square;
		}

		public String getClickeable() {
			return clickeable;
		}

		public String getSection() {
			return section;
		}

		public String getSection_id() {
			return section_id;
		}
	}
}
