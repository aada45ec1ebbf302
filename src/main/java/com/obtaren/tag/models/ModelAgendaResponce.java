/*
 * Gson target for the list of agenda days; the fields are filled by JSON key name.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Agenda days; the JSON key "data" holds the list.
 */
public class ModelAgendaResponce {
	private List<ModelAgenda> data;

	public List<ModelAgenda> getAgendas() {
		return data;
	}

	/**
	 * One day: date (sent back as a path segment), display date, weekday and image URL.
	 */
	public class ModelAgenda {
		/**
		 * date is the raw value, while dateShow and dayWeek are already formatted for display.
		 */
		private String date;
		private String dateShow;
		private String dayWeek;
		private String image;

		public String getDate() {
			return date;
		}

		public String getDateShow() {
			return dateShow;
		}

		public String getDayWeek() {
			return dayWeek;
		}

		public String getImage() {
			return image;
		}
	}
}
