/*
 * Plain person profile row. Every field is a String, so the vip flag, sex and age are all kept as
 * text that callers must parse themselves. No field is validated, and each starts as null.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

/**
 * 定域人员表
 *
 */
public class FxPerson {
	//人员id
	private String personId;
	//人员昵称
	private String personName;
	//人员头像
	private String personIcon;
	//是否会员（会员是1，不是会员是0）
	private String isVip;
	//人员性别
	private String personSex;
	//人员年龄
	private String personAge;

	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getPersonIcon() {
		return personIcon;
	}
	public void setPersonIcon(String personIcon) {
		this.personIcon = personIcon;
	}
	/**
	 * Returns the raw text, so a check against "1" must compare strings, not numbers.
	 */
	public String getIsVip() {
		return isVip;
	}
	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
	public String getPersonSex() {
		return personSex;
	}
	public void setPersonSex(String personSex) {
		this.personSex = personSex;
	}
	public String getPersonAge() {
		return personAge;
	}
	public void setPersonAge(String personAge) {
		this.personAge = personAge;
	}
}
