/*
 * Starts WelcomeActivity through Robolectric and asserts, by way of Ui.follow, that the next
 * screen it launches within 15 seconds is RegisterOrLoginActivity.
 */
package cn.selvolia.com.friend;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.selvolia.com.friend.activity.RegisterOrLoginActivity;
import cn.selvolia.com.friend.activity.WelcomeActivity;
import stubs.host.FriendTestRunner;

@RunWith(FriendTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutStoredLoginReachesTheChooser() {
        WelcomeActivity welcome = Ui.launch(WelcomeActivity.class);
        Ui.follow(welcome, RegisterOrLoginActivity.class);
    }
}
