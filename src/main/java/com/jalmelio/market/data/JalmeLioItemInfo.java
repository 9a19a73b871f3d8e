package com.jalmelio.market.data;

/**
 * One online theme as the list pages give it. The same fields as db.ThemeUnitRecord, which
 * stores it while it downloads.
 */
public class JalmeLioItemInfo implements Cloneable {

	public String cateid=null;
	public String name=null;
	public String tag=null;
	public String description=null;
	public String packageName=null;
	public String size=null;
	public String dynamic=null;
	public String thumbUrl=null;
	public String spicMainUrl=null;
	public String bpicSecondUrl=null;
	public String loadItemUrl=null;
	public String writer=null;
	public int rate=0;
	public int down=0;
	public int positon=0;

	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDynamic() {
		return dynamic;
	}
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getSpicMainUrl() {
		return spicMainUrl;
	}
	public void setSpicMainUrl(String spicMainUrl) {
		this.spicMainUrl = spicMainUrl;
	}
	public String getBpicSecondUrl() {
		return bpicSecondUrl;
	}
	public void setBpicSecondUrl(String bpicSecondUrl) {
		this.bpicSecondUrl = bpicSecondUrl;
	}
	public String getLoadItemUrl() {
		return loadItemUrl;
	}
	public void setLoadItemUrl(String loadItemUrl) {
		this.loadItemUrl = loadItemUrl;
	}
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getDown() {
		return down;
	}
	public void setDown(int down) {
		this.down = down;
	}
	public int getPositon() {
		return positon;
	}
	public void setPositon(int positon) {
		this.positon = positon;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
