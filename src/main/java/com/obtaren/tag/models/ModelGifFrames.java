/*
 * Gson target for the list of GIF frames. It adds a selected flag that ActivityCreateGif keeps
 * true for one frame at most.
 */
package com.obtaren.tag.models;

import java.util.List;

/**
 * Photo frames for GIF making; the JSON key "data" holds the list.
 */
public class ModelGifFrames {
	private List<ModelFrame> data;

	public List<ModelFrame> getFrames() {
		return data;
	}

	/**
	 * One frame: preview URL, full image URL and the client-side selected flag.
	 */
	public class ModelFrame {
		private String image;
		/**
		 * Gson leaves this false unless the JSON has the key, and onItemClick rewrites it for
		 * every frame on each tap.
		 */
		private boolean isSelected;
		private String preview;

		public String getPreview() {
			return preview;
		}

		public String getImage() {
			return image;
		}

		public boolean getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	}
}
