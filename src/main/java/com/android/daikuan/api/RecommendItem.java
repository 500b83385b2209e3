/*
 * Holds the text and image URL of one recommended entry as private fields with plain setters and
 * getters. RecommendAdapter reads the name, info and image URL to fill a list row.
 */
package com.android.daikuan.api;

/**
 * 推荐页面一个条目的具体内容
 */
public class RecommendItem
{
	private String name;
	public void setName(String s){name = s;}
	public String getName(){return name;}
	
	private String info;
	public void setInfo(String s){info = s;}
	public String getInfo(){return info;}
	
	private String category;
	public void setCategory(String s){category = s;}
	public String getCategory(){return category;}
	
	private String extra;
	public void setExtra(String s){extra = s;}
	public String getExtra(){return extra;}
	
	private String detail;
	public void setDetail(String s){detail = s;}
	public String getDetail(){return detail;}
	
	private String imageUrl;
	public void setImageUrl(String s){imageUrl=s;}
	public String getImageUrl(){return imageUrl;}
}
