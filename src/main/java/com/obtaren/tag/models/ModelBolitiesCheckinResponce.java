/*
 * Holds a server response with a boolean status, a message string and a data payload. The payload
 * pairs two ModelValues blocks, checking and comprar, and each block carries an image, a header
 * image, a button image and a button URL as strings. The data field is read and written through
 * getBolitsChecking and setBolitsChecking, not through accessors named after the field.
 */
package com.obtaren.tag.models;

public class ModelBolitiesCheckinResponce {
	private ModelBolitsCheckin data;
	private String msg;
	private boolean status;

	public ModelBolitsCheckin getBolitsChecking() {
		return data;
	}

	public void setBolitsChecking(ModelBolitsCheckin results) {
		this.data = results;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing
	 * ModelBolitiesCheckinResponce, and outside code must write outer.new ModelBolitsCheckin().
	 */
	public class ModelBolitsCheckin {
		private ModelValues checking;
		private ModelValues comprar;

		public ModelValues getComprar() {
			return comprar;
		}

		public void setComprar(ModelValues comprar) {
			this.comprar = comprar;
		}

		public ModelValues getChecking() {
			return checking;
		}

		public void setChecking(ModelValues checking) {
			this.checking = checking;
		}

	}

	/**
	 * Also non-static, so it is created the same way, through an outer instance.
	 */
	public class ModelValues {
		private String img;
		private String img_header;
		private String imgbutton;
		private String urlbutton;

		public String getImg_header() {
			return img_header;
		}

		public void setImg_header(String img_header) {
			this.img_header = img_header;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getImgbutton() {
			return imgbutton;
		}

		public void setImgbutton(String imgbutton) {
			this.imgbutton = imgbutton;
		}

		public String getUrlbutton() {
			return urlbutton;
		}

		public void setUrlbutton(String urlbutton) {
			this.urlbutton = urlbutton;
		}

	}
}
