// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: listener for the chat connection state.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
