package cn.selvolia.com.friend.domain;

import java.io.Serializable;

/**
 * Reply of a picture upload.
 */
public class UploadPicDomain implements Serializable {

    /**
     * file : uploads/member/20170122/1485014400.jpg
     */

    /**
     * Path relative to Urls.WEB_ULR.
     */
    private String file;

    /**
     * A relative path, which needs Urls.WEB_ULR in front before it can be loaded.
     */
    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
