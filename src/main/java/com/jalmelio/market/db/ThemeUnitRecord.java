/*
 * Plain holder for one row of theme_table, with public fields, matching getters and setters, and
 * TAG_ constants that give each field's column name. ThemeDBHelper uses the constants to create
 * the table, to fill ContentValues on insert and to find columns when it turns a cursor row into a
 * record, so each field and its constant must stay paired.
 */
package com.jalmelio.market.db;

public class ThemeUnitRecord {
	
	/**
	 * Filled only when a record is read from the database, from the _id column; saveUnitRecord
	 * does not write it, so a newly built record's ID stays null.
	 */
	public String ID=null;
	/**
	 * Key that ThemeDBHelper matches on when it deletes or updates rows.
	 */
	public String cateid=null;	
	public String name=null;	
	public String tag=null;
	public String description=null;
	public String packageName=null;
	public String size=null;
	/**
	 * rate and down default to 0 and go into TEXT columns; setTheFax reads them back with getInt.
	 */
	public int rate=0;
	public int down=0;	
	public String dynamic=null;		
	public String thumbUrl=null;
	public String spicMainUrl=null;	
	public String bpicSecondUrl=null;
	public String loadItemUrl=null;
	public String writer=null;
	/**
	 * Stored in the position column, which has TEXT affinity, and read back as an int.
	 */
	public int positon = 0;
	/**
	 * The only column that updateUnitStatus rewrites.
	 */
	public String unitStatus;
	
	/**
	 * Changing any of these names changes the table layout, but an existing database keeps its old
	 * columns until DATABASE_VERSION is raised, which drops and recreates the table; until then,
	 * reads throw in getColumnIndexOrThrow.
	 */
	public static final String TAG_ID = "_id";
	public static final String TAG_themeId = "theme_cateid";
    public static final String TAG_name = "theme_name";
    public static final String TAG_cateTag = "theme_flag";
    public static final String TAG_deccrip = "description";
    public static final String TAG_packageName = "packageName";
    public static final String TAG_size = "size";
    public static final String TAG_rate = "rate";
    public static final String TAG_down = "down";
    public static final String TAG_dynamic = "dynamic";
    public static final String TAG_thumbUrl = "thumbUrl";
    public static final String TAG_spicMainUrl = "spicMainUrl";
    public static final String TAG_bpicSecondUrl = "bpicSecondUrl";
    public static final String TAG_loadItemUrl = "loadItemUrl";
    public static final String TAG_writer = "writer";
    public static final String TAG_position = "position";
    public static final String TAG_unitStatus = "unitStatus";
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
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
	public int getPositon() {
		return positon;
	}
	public void setPositon(int positon) {
		this.positon = positon;
	}
	public String getUnitStatus() {
		return unitStatus;
	}
	public void setUnitStatus(String unitStatus) {
		this.unitStatus = unitStatus;
	}
}
