/*
 * Holds one feedback entry and its reply as strings, with field names matching the sample keys
 * above.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

public class FeedBackDomain implements Serializable {

    /**
     * feedback_id : 2
     * member_id : 1
     * feedback_describe : 反馈测试
     * datetime_created : 1456293037
     * reply_state : 管理员未回复
     * admin_nick : 管理员
     * reply_describe : 回复内容
     */

    private String feedback_id;
    private String member_id;
    private String feedback_describe;
    /**
     * The sample value here is all digits, while LifePhotoDomain's sample for the same key is a
     * formatted date and time, so code reading this field cannot assume one format across classes.
     */
    private String datetime_created;
    /**
     * The sample holds readable text rather than a code, so the value is shown as it arrives.
     */
    private String reply_state;
    private String admin_nick;
    private String reply_describe;

    public String getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getFeedback_describe() {
        return feedback_describe;
    }

    public void setFeedback_describe(String feedback_describe) {
        this.feedback_describe = feedback_describe;
    }

    public String getDatetime_created() {
        return datetime_created;
    }

    public void setDatetime_created(String datetime_created) {
        this.datetime_created = datetime_created;
    }

    public String getReply_state() {
        return reply_state;
    }

    public void setReply_state(String reply_state) {
        this.reply_state = reply_state;
    }

    public String getAdmin_nick() {
        return admin_nick;
    }

    public void setAdmin_nick(String admin_nick) {
        this.admin_nick = admin_nick;
    }

    public String getReply_describe() {
        return reply_describe;
    }

    public void setReply_describe(String reply_describe) {
        this.reply_describe = reply_describe;
    }

}
