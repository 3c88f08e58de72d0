// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: the body of a command message.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
