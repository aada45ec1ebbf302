/*
 * Gson target for a list of agenda entries. Gson fills the private fields by name from the JSON,
 * so each field name must match its JSON key exactly, underscores included.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Entries of one agenda day or search; the JSON key "data" holds the list.
 */
public class ModelAgendaDetailResponce {
	private List<ModelAgendaDetail> data;

	public List<ModelAgendaDetail> getAgendas() {
		return data;
	}

	/**
	 * One entry. diary is "enable" when it is in the user's agenda, "disable" when not.
	 */
	public class ModelAgendaDetail {
		/**
		 * Every value, dates and durations included, is kept as the string the server sent.
		 */
		private String date;
		private String diary;
		private String duration;
		private String id;
		private String location;
		private String moods_image;
		private String speakers_title;
		private String title;

		public String getDate() {
			return date;
		}

		public String getDiary() {
			return diary;
		}

		/**
		 * The only setter, so the client can change the agenda flag in place after a toggle
		 * without reloading the list.
		 */
		public void setDiary(String diary) {
			this.diary = diary;
		}

		public String getDuration() {
			return duration;
		}

		public String getId() {
			return id;
		}

		public String getLocation() {
			return location;
		}

		public String getMoods_image() {
			return moods_image;
		}

		public String getSpeakers_title() {
			return speakers_title;
		}

		public String getTitle() {
			return title;
		}
	}
}
