package com.jalmelio.market.data;

/**
 * @Title: SpecialMessageInfo.java
 * @Description:接口 广播
 * 
 */
public class SpecialMessageInfo {
	//Intent
	public int  messageResid=0;
	/**
	 * Strings default to null, messageResid and messRelease to 0, and messSwitch to -1 until set.
	 * Fields are public as well as behind the getters and setters.
	 */
	public String messageTag=null;
	public String messageTitle=null;
	//详细
	public String messDetaildepicts=null;
	//暂定
	public String messAddtionaldepicts=null;
	// 专栏webUrl
	public String messJsonurl=null;
	//时间
	public long messRelease=0;
	//开关
	public int messSwitch=-1;
	/**
	 * @return the messageResid
	 */
	public int getMessageResid() {
		return messageResid;
	}
	/**
	 * @param messageResid the messageResid to set
	 */
	public void setMessageResid(int messageResid) {
		this.messageResid = messageResid;
	}
	/**
	 * @return the messageTag
	 */
	public String getMessageTag() {
		return messageTag;
	}
	/**
	 * @param messageTag the messageTag to set
	 */
	public void setMessageTag(String messageTag) {
		this.messageTag = messageTag;
	}
	/**
	 * @return the messageTitle
	 */
	public String getMessageTitle() {
		return messageTitle;
	}
	/**
	 * @param messageTitle the messageTitle to set
	 */
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	/**
	 * @return the messDetaildepicts
	 */
	public String getMessDetaildepicts() {
		return messDetaildepicts;
	}
	/**
	 * @param messDetaildepicts the messDetaildepicts to set
	 */
	public void setMessDetaildepicts(String messDetaildepicts) {
		this.messDetaildepicts = messDetaildepicts;
	}
	/**
	 * @return the messAddtionaldepicts
	 */
	public String getMessAddtionaldepicts() {
		return messAddtionaldepicts;
	}
	/**
	 * @param messAddtionaldepicts the messAddtionaldepicts to set
	 */
	public void setMessAddtionaldepicts(String messAddtionaldepicts) {
		this.messAddtionaldepicts = messAddtionaldepicts;
	}
	/**
	 * @return the messJsonurl
	 */
	public String getMessJsonurl() {
		return messJsonurl;
	}
	/**
	 * @param messJsonurl the messJsonurl to set
	 */
	public void setMessJsonurl(String messJsonurl) {
		this.messJsonurl = messJsonurl;
	}
	/**
	 * @return the messRelease
	 */
	public long getMessRelease() {
		return messRelease;
	}
	/**
	 * @param messRelease the messRelease to set
	 */
	public void setMessRelease(long messRelease) {
		this.messRelease = messRelease;
	}
	/**
	 * @return the messSwitch
	 */
	public int getMessSwitch() {
		return messSwitch;
	}
	/**
	 * @param messSwitch the messSwitch to set
	 */
	public void setMessSwitch(int messSwitch) {
		this.messSwitch = messSwitch;
	}
	

}
