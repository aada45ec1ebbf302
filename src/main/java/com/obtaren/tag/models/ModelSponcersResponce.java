/*
 * Gson target for the list of sponsors, each with a name, two image URLs and a priority.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Sponsors; the JSON key "data" holds the list.
 */
public class ModelSponcersResponce {
	private List<ModelSponcer> data;

	public List<ModelSponcer> getSponcers() {
		return data;
	}

	/**
	 * One sponsor. priority "1" to "4" sets the row width (full, half, third, quarter).
	 */
	public class ModelSponcer {
		private String image;
		private String image_small;
		private String name;
		/**
		 * A string, so the code that lays out the rows has to compare it with "1" to "4" or parse
		 * it.
		 */
		private String priority;

		public String getName() {
			return name;
		}

		public String getPriority() {
			return priority;
		}

		public String getImage() {
			return image;
		}

		public String getImage_small() {
			return image_small;
		}
	}
}
