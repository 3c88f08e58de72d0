/*
 * Holds one saved set of partner expectations for a member. Field names follow the sample keys,
 * and all values are Strings, including the ids and the numbers in the sample. Plain getters and
 * setters only store and return values, so no field is derived from another. Three attributes also
 * have a _num companion, kept as a separate field.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

public class ExpectDomain implements Serializable {

    /**
     * expect_id : 1
     * member_id : 1
     * expect_age : 1
     * expect_height : 1
     * expect_weight : 9
     * expect_nation : 1
     * expect_native : 1
     * expect_salary : 1
     * expect_marital : 1
     * expect_education : 8
     *  expect_residence : 1
     */
    private String expect_id;
    /**
     * Member the expectations belong to; expect_id identifies the record itself, and the two are
     * separate values.
     */
    private String member_id;
    /**
     * Singular expect_age, unlike CommitBaseInofDomain's expect_ages, so moving data between the
     * two classes needs an explicit mapping.
     */
    private String expect_age;
    private String expect_height;
    private String expect_weight;
    private String expect_nation;
    private String expect_native;
    private String expect_salary;
    private String expect_marital;
    private String expect_education;
    private String expect_residence;

    /**
     *  整数输出
     */
    private String expect_nation_num;
    /**
     * Only nation, marital and education have _num companions, and they are Strings despite the
     * note above. Setting expect_nation does not fill expect_nation_num; each is set on its own.
     */
    private String expect_marital_num;
    private String expect_education_num;

    public String getExpect_id() {
        return expect_id;
    }

    public void setExpect_id(String expect_id) {
        this.expect_id = expect_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getExpect_age() {
        return expect_age;
    }

    public void setExpect_age(String expect_age) {
        this.expect_age = expect_age;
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

    public String getExpect_salary() {
        return expect_salary;
    }

    public void setExpect_salary(String expect_salary) {
        this.expect_salary = expect_salary;
    }

    public String getExpect_marital() {
        return expect_marital;
    }

    public void setExpect_marital(String expect_marital) {
        this.expect_marital = expect_marital;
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

    public String getExpect_nation_num() {
        return expect_nation_num;
    }

    public void setExpect_nation_num(String expect_nation_num) {
        this.expect_nation_num = expect_nation_num;
    }

    public String getExpect_marital_num() {
        return expect_marital_num;
    }

    public void setExpect_marital_num(String expect_marital_num) {
        this.expect_marital_num = expect_marital_num;
    }

    public String getExpect_education_num() {
        return expect_education_num;
    }

    public void setExpect_education_num(String expect_education_num) {
        this.expect_education_num = expect_education_num;
    }
}
