/*
 * Carries a full set of personal details and partner expectations to be uploaded in one object.
 * There are three groups: info_ fields describe the user, expect_ fields describe what they look
 * for, and most of both have a companion field ending in _int. Every field is a String with a
 * plain getter and setter. No accessor converts, validates or keeps paired fields in step, so a
 * caller fills each field it needs, and any it skips stays null.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

/**
 *  详细个人信息上传实体类
 */
public class CommitBaseInofDomain implements Serializable {

    /**
     * Nickname; unlike most info_ fields it has no _int companion.
     */
    private String info_nick;

    /**
     * Password held as an ordinary String field, so it goes wherever this object goes, including
     * its serialized form.
     */
    private String info_passwd;

    private String info_gender;

    /**
     * Height, weight and the other measurements are text here too, so numeric work on them needs
     * parsing by the caller.
     */
    private String info_height;

    private String info_weight;

    private String info_nation;

    private String info_native;

    private String info_marital;

    private String  info_salary;

    /**
     * Separate from info_hobby further down: each has its own getter and setter, so setting one
     * leaves the other untouched and null if never set.
     */
    private String info_hobbies;

    /**
     * Kept apart from info_photo; the two are independent fields, and nothing in this class copies
     * one into the other.
     */
    private String info_portrait;

    private String info_birthday;

    private String info_education;

    private String info_residence;

    /**
     * Plural expect_ages, while ExpectDomain uses expect_age for what it returns, so code moving
     * values between the two classes must map the name by hand.
     */
    private String expect_ages;

    private String expect_height;

    private String expect_weight;

    private String expect_nation;

    private String expect_native;

    private String expect_marital;

    private String expect_salary;

    private String expect_education;

    private String expect_residence;

    /**
     *  整数输出
     */
    private String info_gender_int;
    /**
     * Despite the integer-output note above, every _int field is a String. Its text counterpart is
     * a different field, so the pair can disagree if only one is set.
     */
    private String info_height_int;
    private String info_weight_int;
    private String info_nation_int;
    private String info_marital_int;
    private String info_salary_int;
    private String info_education_int;
    private String info_native_int;
    private String info_residence_int;

    /**
     * Occupation exists only on the info_ side; no expect_ field matches it, so a partner
     * occupation cannot be expressed with this class.
     */
    private String info_occupation;

    private String info_occupation_int;


    /**
     * Each of the nine expect_ fields has an _int companion here, listed in a different order from
     * the text fields, so line them up by name rather than position.
     */
    private String expect_education_int;
    private String expect_ages_int;
    private String expect_height_int;
    private String expect_weight_int;
    private String expect_nation_int;
    private String expect_marital_int;
    private String expect_salary_int;
    private String expect_residence_int;
    private String expect_native_int;

    /**
     * Singular hobby field, independent of info_hobbies above; its accessors sit at the end of the
     * class, out of field order.
     */
    private String info_hobby;

    /**
     * Photo field with no _int companion; its accessors sit between the info_ and expect_ _int
     * accessors.
     */
    private String info_photo;
    /**
     * Accessors start here. Each getter returns its field unchanged and each setter overwrites it,
     * with no null check, trimming or conversion.
     */
    public String getInfo_nick() {
        return info_nick;
    }

    public void setInfo_nick(String info_nick) {
        this.info_nick = info_nick;
    }

    public String getInfo_passwd() {
        return info_passwd;
    }

    public void setInfo_passwd(String info_passwd) {
        this.info_passwd = info_passwd;
    }

    public String getInfo_gender() {
        return info_gender;
    }

    /**
     * Writes only info_gender. info_gender_int must be set through its own setter, or it keeps its
     * previous value, null on a new object.
     */
    public void setInfo_gender(String info_gender) {
        this.info_gender = info_gender;
    }

    public String getInfo_height() {
        return info_height;
    }

    public void setInfo_height(String info_height) {
        this.info_height = info_height;
    }

    public String getInfo_weight() {
        return info_weight;
    }

    public void setInfo_weight(String info_weight) {
        this.info_weight = info_weight;
    }

    public String getInfo_nation() {
        return info_nation;
    }

    public void setInfo_nation(String info_nation) {
        this.info_nation = info_nation;
    }

    public String getInfo_native() {
        return info_native;
    }

    public void setInfo_native(String info_native) {
        this.info_native = info_native;
    }

    public String getInfo_marital() {
        return info_marital;
    }

    public void setInfo_marital(String info_marital) {
        this.info_marital = info_marital;
    }

    public String getInfo_salary() {
        return info_salary;
    }

    public void setInfo_salary(String info_salary) {
        this.info_salary = info_salary;
    }

    public String getInfo_hobbies() {
        return info_hobbies;
    }

    public void setInfo_hobbies(String info_hobbies) {
        this.info_hobbies = info_hobbies;
    }

    public String getInfo_portrait() {
        return info_portrait;
    }

    public void setInfo_portrait(String info_portrait) {
        this.info_portrait = info_portrait;
    }

    public String getInfo_birthday() {
        return info_birthday;
    }

    public void setInfo_birthday(String info_birthday) {
        this.info_birthday = info_birthday;
    }

    public String getInfo_education() {
        return info_education;
    }

    public void setInfo_education(String info_education) {
        this.info_education = info_education;
    }

    public String getInfo_residence() {
        return info_residence;
    }

    public void setInfo_residence(String info_residence) {
        this.info_residence = info_residence;
    }

    public String getExpect_ages() {
        return expect_ages;
    }

    public void setExpect_ages(String expect_ages) {
        this.expect_ages = expect_ages;
    }

    public String getExpect_height() {
        return expect_height;
    }

    public void setExpect_height(String expect_height) {
        this.expect_height = expect_height;
    }

    public String getExpect_weight() {
        return expect_weight;
    }

    public void setExpect_weight(String expect_weight) {
        this.expect_weight = expect_weight;
    }

    public String getExpect_nation() {
        return expect_nation;
    }

    public void setExpect_nation(String expect_nation) {
        this.expect_nation = expect_nation;
    }

    public String getExpect_native() {
        return expect_native;
    }

    public void setExpect_native(String expect_native) {
        this.expect_native = expect_native;
    }

    public String getExpect_marital() {
        return expect_marital;
    }

    public void setExpect_marital(String expect_marital) {
        this.expect_marital = expect_marital;
    }

    public String getExpect_salary() {
        return expect_salary;
    }

    public void setExpect_salary(String expect_salary) {
        this.expect_salary = expect_salary;
    }

    public String getExpect_education() {
        return expect_education;
    }

    public void setExpect_education(String expect_education) {
        this.expect_education = expect_education;
    }

    public String getExpect_residence() {
        return expect_residence;
    }

    public void setExpect_residence(String expect_residence) {
        this.expect_residence = expect_residence;
    }

    public String getInfo_gender_int() {
        return info_gender_int;
    }

    /**
     * Counterpart of setInfo_gender: it does not derive or update the text field, so the two
     * setters are called separately.
     */
    public void setInfo_gender_int(String info_gender_int) {
        this.info_gender_int = info_gender_int;
    }

    public String getInfo_height_int() {
        return info_height_int;
    }

    public void setInfo_height_int(String info_height_int) {
        this.info_height_int = info_height_int;
    }

    public String getInfo_weight_int() {
        return info_weight_int;
    }

    public void setInfo_weight_int(String info_weight_int) {
        this.info_weight_int = info_weight_int;
    }

    public String getInfo_nation_int() {
        return info_nation_int;
    }

    public void setInfo_nation_int(String info_nation_int) {
        this.info_nation_int = info_nation_int;
    }

    public String getInfo_marital_int() {
        return info_marital_int;
    }

    public void setInfo_marital_int(String info_marital_int) {
        this.info_marital_int = info_marital_int;
    }

    public String getInfo_salary_int() {
        return info_salary_int;
    }

    public void setInfo_salary_int(String info_salary_int) {
        this.info_salary_int = info_salary_int;
    }

    public String getInfo_education_int() {
        return info_education_int;
    }

    public void setInfo_education_int(String info_education_int) {
        this.info_education_int = info_education_int;
    }

    public String getInfo_native_int() {
        return info_native_int;
    }

    public void setInfo_native_int(String info_native_int) {
        this.info_native_int = info_native_int;
    }

    public String getInfo_residence_int() {
        return info_residence_int;
    }

    public void setInfo_residence_int(String info_residence_int) {
        this.info_residence_int = info_residence_int;
    }

    public String getInfo_occupation() {
        return info_occupation;
    }

    public void setInfo_occupation(String info_occupation) {
        this.info_occupation = info_occupation;
    }

    public String getInfo_occupation_int() {
        return info_occupation_int;
    }

    public void setInfo_occupation_int(String info_occupation_int) {
        this.info_occupation_int = info_occupation_int;
    }

    public String getInfo_photo() {
        return info_photo;
    }

    /**
     * Stores the photo value as given; a null argument clears it.
     */
    public void setInfo_photo(String info_photo) {
        this.info_photo = info_photo;
    }

    public String getExpect_education_int() {
        return expect_education_int;
    }

    public void setExpect_education_int(String expect_education_int) {
        this.expect_education_int = expect_education_int;
    }

    public String getExpect_ages_int() {
        return expect_ages_int;
    }

    public void setExpect_ages_int(String expect_ages_int) {
        this.expect_ages_int = expect_ages_int;
    }

    public String getExpect_height_int() {
        return expect_height_int;
    }

    public void setExpect_height_int(String expect_height_int) {
        this.expect_height_int = expect_height_int;
    }

    public String getExpect_weight_int() {
        return expect_weight_int;
    }

    public void setExpect_weight_int(String expect_weight_int) {
        this.expect_weight_int = expect_weight_int;
    }

    public String getExpect_nation_int() {
        return expect_nation_int;
    }

    public void setExpect_nation_int(String expect_nation_int) {
        this.expect_nation_int = expect_nation_int;
    }

    public String getExpect_marital_int() {
        return expect_marital_int;
    }

    public void setExpect_marital_int(String expect_marital_int) {
        this.expect_marital_int = expect_marital_int;
    }

    public String getExpect_salary_int() {
        return expect_salary_int;
    }

    public void setExpect_salary_int(String expect_salary_int) {
        this.expect_salary_int = expect_salary_int;
    }

    public String getExpect_residence_int() {
        return expect_residence_int;
    }

    public void setExpect_residence_int(String expect_residence_int) {
        this.expect_residence_int = expect_residence_int;
    }

    public String getExpect_native_int() {
        return expect_native_int;
    }

    public void setExpect_native_int(String expect_native_int) {
        this.expect_native_int = expect_native_int;
    }

    /**
     * Reads info_hobby, not info_hobbies; both getters exist side by side.
     */
    public String getInfo_hobby() {
        return info_hobby;
    }

    public void setInfo_hobby(String info_hobby) {
        this.info_hobby = info_hobby;
    }
}
