/*
 * Holds one hour slot of a 24-hour sign-in grid: the hour, whether it was signed, the server's
 * current hour, and a selection flag.
 */
package basic.common.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SignIn24 implements Serializable{

	private static final long serialVersionUID = 6625258852499969817L;
	
	private int hour;     //哪一个小时
	private int isSign;   //当前小时是否签到
	
	private int current_hour;

	private boolean isSelect = false;   //是否被选中

	public SignIn24(JSONObject json) {
		// Fields are read from the object returned by FixedJSONObject.fixJSONObject; org.json's
		// optInt gives 0 for any missing or non-numeric key.
		JSONObject data = FixedJSONObject.fixJSONObject(json);
		hour = data.optInt("hour");
		isSign = data.optInt("isSign");
		current_hour = data.optInt("current_hour");
	}
	
	public SignIn24() {}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public int getCurrent_hour() {
		return current_hour;
	}

	public void setCurrent_hour(int current_hour) {
		this.current_hour = current_hour;
	}
	
}
