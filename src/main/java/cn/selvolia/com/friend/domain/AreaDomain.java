/*
 * Holds one district record as plain strings, with field names matching the keys in the sample,
 * linked to another record through district_parentid.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape;
 * adding or renaming a field stops older serialized copies from being read back.
 */
public class AreaDomain implements Serializable {

    /**
     * district_id : 1
     * district_code : 110000
     * district_parentid : 10
     * district_name : 北京
     * district_level : 1
     */
    private String district_id;
    /**
     * Codes, ids and levels are kept as text like the names, so callers must parse them before any
     * numeric comparison or ordering.
     */
    private String district_code;
    private String district_parentid;
    private String district_name;
    private String district_level;

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public String getDistrict_parentid() {
        return district_parentid;
    }

    public void setDistrict_parentid(String district_parentid) {
        this.district_parentid = district_parentid;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getDistrict_level() {
        return district_level;
    }

    public void setDistrict_level(String district_level) {
        this.district_level = district_level;
    }

}
