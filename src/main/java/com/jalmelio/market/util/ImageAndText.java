/*
 * Holds an image URL, a text and a package name, set only in the constructor and read through
 * getters.
 */
package com.jalmelio.market.util;

public class ImageAndText { 
  private String imageUrl; 
  private String text;
  private String Packagename;
  
	public ImageAndText(String imageUrl, String text,String packagename) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.Packagename = packagename;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	public String getPackagename() {
		return Packagename;
	}

 
}
