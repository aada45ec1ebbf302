/*
 * Gson target for venues. Each one is shown either as a map position or as an image, depending on
 * visual.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Venues; the JSON key "data" holds the list.
 */
public class ModelMapResponce {
	private List<ModelMapItem> data;

	public List<ModelMapItem> getMapItems() {
		return data;
	}

	/**
	 * One venue. visual "gps" shows a marker at lat/lng (decimal strings), "img" shows img. selected is client-side.
	 */
	public class ModelMapItem {
		private String img;
		/**
		 * lat and lng are strings, so callers have to parse them to numbers before placing a
		 * marker.
		 */
		private String lat;
		private String lng;
		private String name;
		/**
		 * Gson leaves this false; it is changed only through setSelected.
		 */
		private boolean selected;
		private String visual;

		public String getName() {
			return name;
		}

		public String getVisual() {
			return visual;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getImg() {
			return img;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
