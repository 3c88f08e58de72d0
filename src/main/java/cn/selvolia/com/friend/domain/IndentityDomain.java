package cn.selvolia.com.friend.domain;

import java.io.Serializable;

/**
 * The identity form being filled in (实名认证); kept on the client only and posted as
 * name/code/face/back/hold.
 */
public class IndentityDomain implements Serializable {

    /**
     * name : 真实姓名
     * card : 身份证号
     * pic1 : 正面照路径
     * pic2 : 反面照路径
     * pic3 : 手持照路径
     */

    private String name;
    /**
     * Posted as "code".
     */
    private String card;
    /**
     * The three pictures hold the relative paths returned by the upload, in the order front,
     * back, hand-held.
     */
    private String pic1;
    /**
     * Posted as "back"; pic1 is posted as "face" and pic3 as "hold".
     */
    private String pic2;
    private String pic3;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }
}
