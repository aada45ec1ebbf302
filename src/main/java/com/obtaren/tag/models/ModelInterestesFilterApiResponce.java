/*
 * Gson target whose list of interests sits one level down, under "data" and then "interest".
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Interests under "data" / "interest", read as filter values.
 */
public class ModelInterestesFilterApiResponce {
	private ModelInterestData data;

	public ModelInterestData getData() {
		return data;
	}

	/**
	 * Holds the interest list.
	 */
	public class ModelInterestData {
		/**
		 * Reuses the filter value type, so each interest has an id, name, tag and the client-side
		 * selected flag.
		 */
		private List<ModelAgendaFilterApiResponce.ModelFilterValueItem> interest;

		public List<ModelAgendaFilterApiResponce.ModelFilterValueItem> getInterest() {
			return interest;
		}
	}
}
