package cn.selvolia.com.friend.domain;

import java.io.Serializable;

/**
 * Latest app version published on the server.
 */
public class VersionDomain implements Serializable {

    /**
     * app_version : 22
     * isforcerenew : 0
     * app_url : uploads/app/friend.apk
     */

    /**
     * A whole number compared with the built-in version code.
     */
    private String app_version;
    /**
     * 0 lets the user put the update off; any other value forces it.
     */
    private int isforcerenew;
    /**
     * Path relative to Urls.WEB_ULR.
     */
    private String app_url;

    /**
     * The number arrives as a String and must be parsed before it is compared.
     */
    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * A reply without this field leaves it 0, which lets the user put the update off.
     */
    public int getIsforcerenew() {
        return isforcerenew;
    }

    public void setIsforcerenew(int isforcerenew) {
        this.isforcerenew = isforcerenew;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
