/*
 * Plain data holder for one advertisement: a title, the URL of its image, the URL it links to and
 * a paused flag. The loaders fill one from each adlist entry.
 */
package com.solnerel.myadview;

/**
 * 广告条目对象
 * 
 */
public class AdItem {
	 private String title;   //广告标题
     private String imageUrl; //广告图片地址
     private String linkUrl; //广告链接
     private boolean paused;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	

}
