/*
 * Holds one uploaded life photo as strings from the sample keys, plus a local boolean delete flag.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

public class LifePhotoDomain implements Serializable {

    /**
     * photo_id : 2
     * member_id : 83
     * photo_path : uploads/1456231293633.jpg
     * datetime_created : 2016/2/23 16:35:19
     */
    private String photo_id;
    private String member_id;
    private String photo_path;
    private String datetime_created;

    /**
     * Not among the sample keys. As a primitive it starts false, and its JavaBeans accessors are
     * isDelete and setDelete, so the bean property is named delete.
     */
    private boolean isDelete;

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getDatetime_created() {
        return datetime_created;
    }

    public void setDatetime_created(String datetime_created) {
        this.datetime_created = datetime_created;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
