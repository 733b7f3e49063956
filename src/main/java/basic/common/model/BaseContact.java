/*
 * Contact record for contact lists: profile fields, a relationship type that selects the
 * new-friend label, block flags, and a first-letter index derived through PinyinUtils when the
 * inherited initials are unusable. The alias getters (getAccountId, getRealName,
 * getNameConcernAll, getPersonGender) read the same id, name and gender fields as the plain
 * getters.
 */
package basic.common.model;

import android.text.TextUtils;

import basic.common.config.ApiConfig;
import basic.common.util.PinyinUtils;

import java.io.Serializable;
import java.util.Locale;

public class BaseContact extends AbsModel implements Serializable {

	/**
	 * Groups share values: TYPE_CONTACT_LOCAL and TYPE_LOCAL are both 0, and TYPE_CLOUD equals
	 * TYPE_CONTACT_NOT_FRIEND at 1, so an int alone does not tell which group it belongs to.
	 */
	public static final int TYPE_CONTACT_LOCAL = 0;
	public static final int TYPE_CLOUD = 1;
	public static final int TYPE_LOCAL = 0;
	public static final int TYPE_DUPLI = 2;

	public static final int TYPE_CONTACT_NOT_FRIEND = 1;
	public static final int TYPE_CONTACT_ONLY_I_LIKE = 2;
	public static final int TYPE_CONTACT_ONLY_LIKE_ME = 3;
	public static final int TYPE_CONTACT_LIKE_EACH_OTHER = 4;

	public static final int TYPE_STRANGE = -1;

	private long id;
	private long type;
	private String name;//名字
	private String nickname;
	private String logo;
	private int gender;
	private int age;
	private String birthday;
	private String address;
	private String mobile = "";

	private boolean isOften; // 常用联系人
	private int contactType = TYPE_CONTACT_NOT_FRIEND;

	private static final long serialVersionUID = -9117991354250024546L;
	protected int blackFlag;//1 我拉黑对方;   2对方拉黑我
	private int friendFlag;

	@Override
	public String getNameConcernAll() {
		return getName();
	}

	@Override
	public int getPersonGender() {
		return getGender();
	}

	public long getAccountId() {
		return getId();
	}

	public void setAccountId(long accountId) {
		setId(accountId);
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIdStr() {
		return id + "";
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getRealName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Values outside 0 to 4, such as TYPE_STRANGE (-1), fall to the invalid label, while 0 is
	 * matched as TYPE_LOCAL and gets the invite label.
	 */
	public String getStatusStrForNewFriend() {
		switch (getContactType()) {
		case BaseContact.TYPE_CONTACT_NOT_FRIEND:
			return "添加";
		case BaseContact.TYPE_CONTACT_ONLY_I_LIKE:
			return "等待验证";
		case BaseContact.TYPE_CONTACT_ONLY_LIKE_ME:
			return "接受";
		case BaseContact.TYPE_CONTACT_LIKE_EACH_OTHER:
			return "已添加";
		case TYPE_LOCAL:
			return "邀请";
		default:
			return "无效";
		}
	}

	@Override
	public String getLogo() {
		// Null or empty gives "" rather than null. If the value starts with ApiConfig.apiHost,
		// every occurrence of the host is removed and the result is written back into the field,
		// so this getter returns the relative path from then on.
		if(TextUtils.isEmpty(logo)){
			return "";
		}
		if (logo.startsWith(ApiConfig.apiHost)) {
			logo= logo.replace(ApiConfig.apiHost, "");
		}
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	//获取首字母
	@Override
	public char getTopChar() {
		// Any first initial outside uppercase A to Z maps to '#'; for example 'z' is above 'Z'. An
		// empty or null initials value throws and falls through to the rebuild below.
		char str = '#';
		try {
			char result = getfAlpha().charAt(0);
			if (result > 'Z' || result < 'A') {
				result = str;
			}
			return result;
		} catch (Exception e) {
		}
		// setSort_key runs outside the try, so a failure there reaches the caller; a failure while
		// rebuilding the initials returns 'A' instead.
		setSort_key(PinyinUtils.toPinyinSearchKey(getName()));
		try {
			setfAlpha(PinyinUtils.getInitials(PinyinUtils.toPinyinSearchKey(getName()).toUpperCase(Locale.getDefault())));
			char result = getfAlpha().charAt(0);
			if (result > 'Z' || result < 'A') {
				result = str;
			}
			return result;
		} catch (Exception e) { return 'A';}
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public boolean isOften() {
		return isOften;
	}

	public void setIsOften(boolean isOften) {
		this.isOften = isOften;
	}

	public int getBlackFlag() {
		return blackFlag;
	}

	public void setBlackFlag(int blackFlag) {
		this.blackFlag = blackFlag;
	}

	/**
	 * Only 1 counts as blocked by this user and only 2 as blocked by the other side; the default 0
	 * makes both checks false.
	 */
	public boolean isBlack() {
		return blackFlag == 1;
	}

	public boolean isOthersBlack() {return blackFlag == 2;}

	public int getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(int friendFlag) {
		this.friendFlag = friendFlag;
	}

}
