// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: base of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
