/*
 * Gson target for a posts feed. The static nested classes follow the JSON path posts, then
 * attachments, then images, then medium, then url.
 */
package com.obtaren.tag.models;

import java.io.Serializable;
import java.util.List;

/**
 * A posts feed; the JSON key "posts" holds the list.
 */
public class ModelRSSFeeds {
	/**
	 * The JSON key is "posts", not the "data" used by the other replies.
	 */
	private List<Post> posts;

	public List<Post> getItems() {
		return posts;
	}

	/**
	 * One post. Passed as a Serializable extra, so it and all it holds are static and Serializable.
	 */
	public static class Post implements Serializable {
		/**
		 * Any level can be null when the JSON leaves it out, so reading a medium image URL means
		 * checking attachments, images and medium in turn.
		 */
		private List<Attachment> attachments;
		private String content;
		private String date;
		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getDate() {
			return date;
		}

		public List<Attachment> getAttachments() {
			return attachments;
		}
	}

	/**
	 * An attachment with its image sizes.
	 */
	public static class Attachment implements Serializable {
		private Images images;

		public Images getImages() {
			return images;
		}
	}

	/**
	 * Image sizes of an attachment.
	 */
	public static class Images implements Serializable {
		/**
		 * Only the medium size is read; any other sizes in the JSON are ignored.
		 */
		private ImageSize medium;

		public ImageSize getMedium() {
			return medium;
		}
	}

	/**
	 * One image size.
	 */
	public static class ImageSize implements Serializable {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
