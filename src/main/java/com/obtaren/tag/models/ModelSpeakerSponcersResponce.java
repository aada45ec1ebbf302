/*
 * Gson target for a speaker's sponsors, reusing ModelSpeakerInfo for each item of the list under
 * "data".
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Sponsors of a speaker; the JSON key "data" holds the list.
 */
public class ModelSpeakerSponcersResponce {
	private List<ModelSpeakerDetailResponce.ModelSpeakerInfo> data;

	public List<ModelSpeakerDetailResponce.ModelSpeakerInfo> getSponcers() {
		return data;
	}
}
