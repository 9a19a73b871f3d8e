/*
 * A plain holder for one day's values: date, condition, low and high, plus city and current
 * temperature, all kept as strings exactly as set, with no field parsed or checked.
 */
package com.android.aimoxiu;

/**
 * One day of the weather reply.
 */
public class aiJalmeLioWeatherJosnBean {
	private String date;
	private String condition;
	private String low;
	private String high;
	private String city;
	private String currentTemp;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getLow() {
		return low;
	}
	public void setLow(String low) {
		this.low = low;
	}
	public String getHigh() {
		return high;
	}
	public void setHigh(String high) {
		this.high = high;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCurrentTemp() {
		return currentTemp;
	}
	public void setCurrentTemp(String currentTemp) {
		this.currentTemp = currentTemp;
	}
}
