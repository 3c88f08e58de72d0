/*
 * Holds one matched member as shown in a result list, with field names matching the sample keys.
 * Most values are Strings that start null. The two state fields are ints, so they start at zero
 * when never set. The accessors store and return values without conversion.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

public class MatchingDomian implements Serializable {

    /**
     * member_id : 2
     * member_nick : 测试人
     * member_portrait : 2.jpg
     * member_gender : 1
     * member_residence : 1
     * follow_state : 1
     * identity_state : 1
     * member_age : 1992
     * follow_id : 0
     * member_height : 180
     * member_birthday : 2015.09
     * member_education : 本科
     */
    private String member_id;
    private String member_nick;
    private String member_portrait;
    private String member_gender;
    private String member_residence;
    /**
     * Int rather than String, unlike every other field here, so it can be compared directly and
     * reads as 0 when never set.
     */
    private int follow_state;
    /**
     * Also an int, with the same zero default as follow_state.
     */
    private int identity_state;
    /**
     * Kept as text like the sample value, so it must be parsed before any age arithmetic or
     * sorting.
     */
    private String member_age;
    /**
     * A String even though follow_state beside it is an int, so compare it as text or parse it
     * first.
     */
    private String follow_id;
    private String member_height;
    private String member_birthday;
    private String member_education;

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

    public String getMember_portrait() {
        return member_portrait;
    }

    public void setMember_portrait(String member_portrait) {
        this.member_portrait = member_portrait;
    }

    public String getMember_gender() {
        return member_gender;
    }

    public void setMember_gender(String member_gender) {
        this.member_gender = member_gender;
    }

    public String getMember_residence() {
        return member_residence;
    }

    public void setMember_residence(String member_residence) {
        this.member_residence = member_residence;
    }

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }

    public int getIdentity_state() {
        return identity_state;
    }

    public void setIdentity_state(int identity_state) {
        this.identity_state = identity_state;
    }

    public String getMember_age() {
        return member_age;
    }

    public void setMember_age(String member_age) {
        this.member_age = member_age;
    }

    public String getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(String follow_id) {
        this.follow_id = follow_id;
    }

    public String getMember_height() {
        return member_height;
    }

    public void setMember_height(String member_height) {
        this.member_height = member_height;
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
}
