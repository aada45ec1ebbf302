/*
 * Gson target for filter values. Each item carries an id, name and tag, plus a selected flag that
 * the client changes.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Filter values (moods, tipos, venues); the JSON key "data" holds the list.
 */
public class ModelAgendaFilterApiResponce {
	private List<ModelFilterValueItem> data;

	public List<ModelFilterValueItem> getItems() {
		return data;
	}

	/**
	 * One filter value. The selected flag is kept on the client; the server need not send it.
	 */
	public class ModelFilterValueItem {
		private String id;
		private String name;
		/**
		 * When the JSON has no such key, Gson leaves this at the Java default, false.
		 */
		private boolean selected;
		private String tag;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTag() {
			return tag;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
