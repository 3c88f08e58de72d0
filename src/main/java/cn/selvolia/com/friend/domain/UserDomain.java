/*
 * Plain serializable data holder for one member's profile, carried in memory and handed to
 * adapters and screens. Most profile values are kept as strings exactly as set, and three status
 * flags are kept as ints. The class does no parsing, checking or conversion, so every getter
 * returns whatever the matching setter last stored. A field never set reads as null, or as 0 for
 * the int flags. It implements Serializable without declaring a serialVersionUID, so the runtime
 * computes one from the class shape, and adding, removing or retyping a field changes that value.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

/**
 * --用户实体类
 */
public class UserDomain implements Serializable{

	/**
	 * All profile fields start as null until a setter fills them, so any reader has to allow for a
	 * null value on any field.
	 */
	private String member_id;//会员id
	private String member_nick;//会员昵称
	private String member_mobile;//会员手机号
	private String member_gender;//性别
	private String member_height;//身高
	private String member_weight;//体重
	private String member_nation;//国籍
	private String member_native;//民族
	private String marital_state;//婚恋状态
	private String monthly_salary;//月收入
	private String member_hobbies;//兴趣爱好
	private String member_portrait;//头像
	private String member_birthday;//生日
	private String member_education;//教育程度
	private String member_residence;//常住地
	/**
	 * Both time values are plain text with no date parsing, so their format is whatever the data
	 * source supplied.
	 */
	private String datetime_package;//套餐时间
	private String datetime_created;//会员创建时间
	private String member_state;//会员状态
	/**
	 * Age is stored on its own and is not computed from member_birthday, so the two can disagree
	 * if only one is updated.
	 */
	private String member_age;//年龄
	private String member_occupation;//职业
	/**
	 * These three flags are ints rather than strings, so an unset flag reads as 0 and not as null,
	 * and 0 cannot be told apart from an explicit 0.
	 */
	private int identity_state;//认证状态
	private int follow_state;//关注状态
	private int detail_state;//详情状态
	/**
	 * This field is separate from member_hobbies, and each has its own accessor pair, so writing
	 * one leaves the other unchanged.
	 */
	private String member_hobby;//爱好
	/**
	 * Each *_num field sits beside the field of the same stem, for example member_gender. Nothing
	 * in this class links the pair, so a caller that changes one has to set the other itself if
	 * both are to match.
	 */
	private String member_gender_num;//性别
	private String member_nation_num;//国籍
	private String marital_state_num;//婚恋状态
	private String member_education_num;//教育程度
	private String member_occupation_num;//职业
	
	
	/**
	 * Each accessor pair only reads or assigns its field. Setters accept null and any text with no
	 * trimming or validation.
	 */
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getMember_nick() {
		return member_nick;
	}
	public void setMember_nick(String member_nick) {
		this.member_nick = member_nick;
	}
	public String getMember_mobile() {
		return member_mobile;
	}
	public void setMember_mobile(String member_mobile) {
		this.member_mobile = member_mobile;
	}
	public String getMember_gender() {
		return member_gender;
	}
	public void setMember_gender(String member_gender) {
		this.member_gender = member_gender;
	}
	public String getMember_height() {
		return member_height;
	}
	public void setMember_height(String member_height) {
		this.member_height = member_height;
	}
	public String getMember_weight() {
		return member_weight;
	}
	public void setMember_weight(String member_weight) {
		this.member_weight = member_weight;
	}
	public String getMember_nation() {
		return member_nation;
	}
	public void setMember_nation(String member_nation) {
		this.member_nation = member_nation;
	}
	public String getMember_native() {
		return member_native;
	}
	public void setMember_native(String member_native) {
		this.member_native = member_native;
	}
	public String getMarital_state() {
		return marital_state;
	}
	public void setMarital_state(String marital_state) {
		this.marital_state = marital_state;
	}
	public String getMonthly_salary() {
		return monthly_salary;
	}
	public void setMonthly_salary(String monthly_salary) {
		this.monthly_salary = monthly_salary;
	}
	public String getMember_hobbies() {
		return member_hobbies;
	}
	public void setMember_hobbies(String member_hobbies) {
		this.member_hobbies = member_hobbies;
	}
	public String getMember_portrait() {
		return member_portrait;
	}
	public void setMember_portrait(String member_portrait) {
		this.member_portrait = member_portrait;
	}
	public String getMember_birthday() {
		return member_birthday;
	}
	public void setMember_birthday(String member_birthday) {
		this.member_birthday = member_birthday;
	}
	public String getMember_education() {
		return member_education;
	}
	public void setMember_education(String member_education) {
		this.member_education = member_education;
	}
	public String getMember_residence() {
		return member_residence;
	}
	public void setMember_residence(String member_residence) {
		this.member_residence = member_residence;
	}
	public String getDatetime_package() {
		return datetime_package;
	}
	public void setDatetime_package(String datetime_package) {
		this.datetime_package = datetime_package;
	}
	public String getDatetime_created() {
		return datetime_created;
	}
	public void setDatetime_created(String datetime_created) {
		this.datetime_created = datetime_created;
	}
	public String getMember_state() {
		return member_state;
	}
	public void setMember_state(String member_state) {
		this.member_state = member_state;
	}
	public String getMember_age() {
		return member_age;
	}
	public void setMember_age(String member_age) {
		this.member_age = member_age;
	}
	public String getMember_occupation() {
		return member_occupation;
	}
	public void setMember_occupation(String member_occupation) {
		this.member_occupation = member_occupation;
	}
	/**
	 * The int accessors return the primitive, so they never yield null.
	 */
	public int getIdentity_state() {
		return identity_state;
	}
	public void setIdentity_state(int identity_state) {
		this.identity_state = identity_state;
	}
	/**
	 * The *_num getters return their own stored strings and do not derive anything from the text
	 * fields.
	 */
	public String getMember_gender_num() {
		return member_gender_num;
	}
	public void setMember_gender_num(String member_gender_num) {
		this.member_gender_num = member_gender_num;
	}
	public String getMember_nation_num() {
		return member_nation_num;
	}
	public void setMember_nation_num(String member_nation_num) {
		this.member_nation_num = member_nation_num;
	}
	public String getMarital_state_num() {
		return marital_state_num;
	}
	public void setMarital_state_num(String marital_state_num) {
		this.marital_state_num = marital_state_num;
	}
	public String getMember_education_num() {
		return member_education_num;
	}
	public void setMember_education_num(String member_education_num) {
		this.member_education_num = member_education_num;
	}
	public String getMember_occupation_num() {
		return member_occupation_num;
	}
	public void setMember_occupation_num(String member_occupation_num) {
		this.member_occupation_num = member_occupation_num;
	}
	public int getFollow_state() {
		return follow_state;
	}
	public void setFollow_state(int follow_state) {
		this.follow_state = follow_state;
	}
	public int getDetail_state() {
		return detail_state;
	}
	public void setDetail_state(int detail_state) {
		this.detail_state = detail_state;
	}
	public String getMember_hobby() {
		return member_hobby;
	}
	public void setMember_hobby(String member_hobby) {
		this.member_hobby = member_hobby;
	}
	
	
}
