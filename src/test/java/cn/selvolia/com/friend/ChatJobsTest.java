/*
 * Tests the chat flows end to end. Members are created, and payments recorded, in the FriendServer
 * that FriendTestRunner supplies, and each user signs in through LoginActivity. Screens are then
 * built one at a time with Robolectric controllers: the screen behind is paused and stopped before
 * the next is set up, and restarted and resumed when that one closes. Incoming messages are
 * injected through the EMClient chat manager's deliver, followed by a short settle. The assertions
 * read back the list rows, the unread mark, posted notifications and the chat manager's own
 * counts.
 */
package cn.selvolia.com.friend;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.selvolia.com.friend.activity.EaseChatActivity;
import cn.selvolia.com.friend.activity.HomeManagerActivity;
import cn.selvolia.com.friend.activity.LoginActivity;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.domain.MatchingDomian;
import stubs.backend.FriendServer;
import stubs.host.FriendTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat from a match's profile, the 消息 tab with its unread mark, and the notification of a
 * message that arrives while no screen of the app is in front. Screens are driven through their
 * controllers, so that the one behind pauses and resumes as on a device.
 */
@RunWith(FriendTestRunner.class)
public class ChatJobsTest {

    /**
     * This is the server the runner hands out. recordPayment and blocked act on it directly,
     * alongside the requests the app makes.
     */
    private final FriendServer server = FriendTestRunner.server();

    @Test
    public void chatFromAMatchIsListedUnderMessagesAndReopens() throws Exception {
        // Seven paid days let the profile's chat tap reach EaseChatActivity. Without them,
        // MatchJobsTest shows the tap leads to ConsumptionActivity.
        server.recordPayment(newMember("13911000101", "2"), 7);
        ActivityController<HomeManagerActivity> home = login("13911000101");
        // tapMatch gives the Intent that the first grid cell started. The profile is built from it
        // later, and its serialized matching_domain supplies the peer the assertions compare
        // against.
        Intent toProfile = Ui.tapMatch(home.get(), 0);
        MatchingDomian peer = (MatchingDomian) toProfile.getSerializableExtra("matching_domain");
        home.pause().stop();
        ActivityController<MatchingHomeManager> profile = Robolectric.buildActivity(MatchingHomeManager.class, toProfile).setup();
        // The profile fetches paid days with its own request, so the chat tap must wait until they
        // have arrived.
        Ui.awaitPaidDays(profile.get());
        Ui.click(profile.get(), R.id.matching_manager_chat_layout);
        Intent toChat = Ui.nextIntent(profile.get());
        assertEquals(EaseChatActivity.class.getName(), toChat.getComponent().getClassName());
        profile.pause().stop();
        ActivityController<EaseChatActivity> chat = Robolectric.buildActivity(EaseChatActivity.class, toChat).setup();
        assertEquals(peer.getMember_nick(), Ui.text(chat.get(), R.id.ease_chat_title));

        // The list asserted further down holds exactly two entries, which shows this empty send
        // added nothing.
        Ui.click(chat.get(), R.id.ease_chat_send);   // nothing typed: nothing sent
        Ui.type(chat.get(), R.id.ease_chat_input, "你好");
        Ui.click(chat.get(), R.id.ease_chat_send);
        Ui.type(chat.get(), R.id.ease_chat_input, "周末有空吗");
        Ui.click(chat.get(), R.id.ease_chat_send);
        assertEquals("", Ui.text(chat.get(), R.id.ease_chat_input));
        // texts joins the rows in list order, so this checks both messages, oldest first.
        assertEquals("你好|周末有空吗", texts(chat.get().findViewById(R.id.ease_chat_listview), R.id.ease_chat_item_content));

        // Unwinds the stack in reverse order: the chat is destroyed, the profile is resumed and
        // then closed, and home is resumed, so each resume hook runs as it would on a device.
        Ui.click(chat.get(), R.id.ease_chat_back);
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        profile.restart().resume();
        Ui.click(profile.get(), R.id.matching_manager_back_layout);
        profile.pause().stop().destroy();
        home.restart().resume();

        Ui.click(home.get(), R.id.home_message_layout);
        ListView list = (ListView) home.get().findViewById(R.id.my_message_listview);
        assertEquals(peer.getMember_nick(), texts(list, R.id.my_message_item_name));
        assertEquals("周末有空吗", texts(list, R.id.my_message_item_content));
        // Messages the user sent himself leave the unread mark hidden.
        assertEquals(View.INVISIBLE, home.get().findViewById(R.id.home_message_status).getVisibility());

        ActivityController<EaseChatActivity> again = openRow(home, list, 0);
        assertEquals(peer.getMember_nick(), Ui.text(again.get(), R.id.ease_chat_title));
        assertEquals("你好|周末有空吗", texts(again.get().findViewById(R.id.ease_chat_listview), R.id.ease_chat_item_content));
        // The chat manager holds only the two sent messages under the peer's member id, so
        // reopening the chat added none.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(peer.getMember_id()).getAllMessages().size());
    }

    @Test
    public void deliveredMessageMarksTheTabUntilItsChatIsOpened() throws Exception {
        // No payment is recorded; this test opens chats only from the message list.
        newMember("13911000102", "2");
        ActivityController<HomeManagerActivity> home = login("13911000102");
        Ui.click(home.get(), R.id.home_message_layout);
        ListView list = (ListView) home.get().findViewById(R.id.my_message_listview);
        View mark = home.get().findViewById(R.id.home_message_status);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, mark.getVisibility());

        // Three messages come from two senders, and the first sender writes again last. That makes
        // its conversation both the newest one and the one with two unread.
        deliver("1002", "小鹿", "在吗");
        deliver("1003", "青柠", "你好呀");
        deliver("1002", "小鹿", "看到回我");
        // deliver's settle lets the listeners hand their refresh to the main thread, and the mark
        // is then awaited rather than read at once.
        Ui.await("the unread mark", () -> mark.getVisibility() == View.VISIBLE);
        // newest conversation first, each with its last message and its unread count
        assertEquals("小鹿|青柠", texts(list, R.id.my_message_item_name));
        assertEquals("看到回我|你好呀", texts(list, R.id.my_message_item_content));
        // Two unread for the sender who wrote twice, one for the other sender.
        assertEquals("2|1", texts(list, R.id.my_message_item_unread));

        ActivityController<EaseChatActivity> chat = openRow(home, list, 0);
        assertEquals("小鹿", Ui.text(chat.get(), R.id.ease_chat_title));
        // The chat shows only the messages from this sender, oldest first.
        assertEquals("在吗|看到回我", texts(chat.get().findViewById(R.id.ease_chat_listview), R.id.ease_chat_item_content));
        close(chat, home);
        // one conversation is still unread: the mark stays
        assertEquals(View.VISIBLE, mark.getVisibility());
        // getView is called with no convert view, so row 0 is built fresh; its unread count is
        // hidden now that the conversation has been read.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.my_message_item_unread).getVisibility());

        close(openRow(home, list, 1), home);
        assertEquals(View.INVISIBLE, mark.getVisibility());
        // A total of zero confirms that opening each conversation marked its messages read.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    @Test
    public void messageWithNoScreenInFrontIsNotified() throws Exception {
        newMember("13911000103", "2");
        ActivityController<HomeManagerActivity> home = login("13911000103");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        deliver("1002", "小鹿", "在吗");
        // While home is resumed, an arriving message is only listed and posts no notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        home.pause().stop();   // the user leaves the app
        deliver("1003", "青柠", "晚上好");
        List<Notification> notes = shadowOf(manager).getAllNotifications();
        assertEquals(1, notes.size());
        // The content text is the sender id from setFrom, then a colon and the body; the userName
        // attribute is not used here.
        assertEquals("1003: 晚上好", shadowOf(notes.get(0)).getContentText().toString());
        // Both messages still count as unread: the first one was delivered while home was in front
        // but was never opened.
        assertEquals(2, EMClient.getInstance().chatManager().getUnreadMessageCount());

        home.restart().resume();
        Ui.click(home.get(), R.id.home_message_layout);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.home_message_status).getVisibility());
        // The conversation that received a message later is listed first.
        assertEquals("青柠|小鹿", texts(home.get().findViewById(R.id.my_message_listview), R.id.my_message_item_name));
    }

    @Test
    public void openChatShowsOnlyItsPeersMessagesAndReadsThem() throws Exception {
        newMember("13911000104", "2");
        ActivityController<HomeManagerActivity> home = login("13911000104");
        deliver("1002", "小鹿", "在吗");
        Ui.click(home.get(), R.id.home_message_layout);
        ListView list = (ListView) home.get().findViewById(R.id.my_message_listview);
        // Waits until the delivered conversation appears before opening its row.
        Ui.await("the conversation", () -> list.getAdapter().getCount() == 1);
        ActivityController<EaseChatActivity> chat = openRow(home, list, 0);

        deliver("1002", "小鹿", "你在忙吗");
        deliver("1003", "青柠", "你好");
        Ui.settle(50);
        // Only the open peer's messages are added to the chat, in the order they arrived.
        assertEquals("在吗|你在忙吗", texts(chat.get().findViewById(R.id.ease_chat_listview), R.id.ease_chat_item_content));
        // The open chat marks its own peer's arrivals as read, while the other peer's message
        // stays unread.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("1002").getUnreadMsgCount());
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("1003").getUnreadMsgCount());

        close(chat, home);
        // Closing the chat leaves the other conversation newest, with one unread against zero.
        assertEquals("青柠|小鹿", texts(list, R.id.my_message_item_name));
        assertEquals("1|0", texts(list, R.id.my_message_item_unread));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.home_message_status).getVisibility());
    }

    @Test
    public void chatGateRefusesWhenThePeerHasBlockedTheUser() throws Exception {
        // Gender "2" makes him male and gender "1" makes her female; only he pays.
        String me = newMember("13911000105", "2");
        String her = newMember("13911000106", "1");
        server.recordPayment(me, 7);
        ActivityController<HomeManagerActivity> home = login("13911000105");
        Intent toProfile = null;
        // Walks the grid cells from 0 until one of them carries her member id in matching_domain.
        for (int i = 0; toProfile == null; i++) {
            Intent next = Ui.tapMatch(home.get(), i);
            if (her.equals(((MatchingDomian) next.getSerializableExtra("matching_domain")).getMember_id())) {
                toProfile = next;
            }
        }
        home.pause().stop();
        ActivityController<MatchingHomeManager> profile = Robolectric.buildActivity(MatchingHomeManager.class, toProfile).setup();
        Ui.post("api/member/black", "uid", her, "touid", me);   // she blocks him while his page of her is open
        // The block is confirmed as recorded before the chat tap that it must refuse.
        assertTrue(server.blocked(her, me));

        Ui.awaitPaidDays(profile.get());
        Ui.click(profile.get(), R.id.matching_manager_chat_layout);
        Ui.awaitToast("您已被对方拉黑！");
        Ui.settle(300);
        // After the refusal toast, no activity was started and no conversation with her was
        // created.
        assertNull(shadowOf(profile.get()).getNextStartedActivity());
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey(her));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a row of the message list: home pauses and the chat it opens comes up. */
    private static ActivityController<EaseChatActivity> openRow(ActivityController<HomeManagerActivity> home, ListView list, int row) {
        // The tapped row is a fresh view from the adapter, and 0 is passed as its id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent intent = Ui.nextIntent(home.get());
        // Home is paused and stopped before the chat is set up, matching the order used in the
        // tests.
        home.pause().stop();
        return Robolectric.buildActivity(EaseChatActivity.class, intent).setup();
    }

    /** Back from the chat to the home screen. */
    private static void close(ActivityController<EaseChatActivity> chat, ActivityController<HomeManagerActivity> home) {
        Ui.click(chat.get(), R.id.ease_chat_back);
        // Back must finish the chat before its controller is torn down.
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        home.restart().resume();
        // The settle lets home's resume refresh reach the list and the mark before the next
        // assertion.
        Ui.settle(50);
    }

    /** A text message from a member as the chat service hands it to this user. */
    private static void deliver(String from, String nick, String text) {
        // createReceiveMessage makes the message incoming, so it counts toward the unread totals.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(text));
        // The message list shows this attribute as the name, as the name assertions expect.
        message.setAttribute("userName", nick);
        EMClient.getInstance().chatManager().deliver(message);
        // Twenty is the settle value used for every delivery.
        Ui.settle(20);   // the listeners hand their refresh to the main thread
    }

    /** The texts of one view in every row of a list, joined with "|". */
    private static String texts(View listView, int id) {
        ListView list = (ListView) listView;
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with no convert view; rows "a" and "b" give "a|b", and an empty
            // list gives "".
            all.append(i == 0 ? "" : "|").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
        }
        return all.toString();
    }

    // ------------------------------------------------------------------ set-up (also used by PayJobsTest)

    /** Registers and completes a member in the back-end replacement (gender "1" 女, "2" 男); returns its id. */
    static String newMember(String mobile, String gender) {
        return Ui.member(mobile, "info_gender", gender, "info_birthday", "631152000",
                "info_residence", "浙江-杭州-西湖区", "info_portrait", "uploads/portrait_f.png");
    }

    /** Signs in through the login screen, which then closes, and brings up the home screen it opens. */
    static ActivityController<HomeManagerActivity> login(String mobile) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Ui.type(login.get(), R.id.login_phone, mobile);
        Ui.type(login.get(), R.id.login_pass, "123456");
        Ui.click(login.get(), R.id.login_commit);
        // The login screen must start HomeManagerActivity; the home screen is built from that same
        // Intent.
        Intent intent = Ui.nextIntent(login.get());
        assertEquals(HomeManagerActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is destroyed because it closes once it has started home.
        login.pause().stop().destroy();
        return Robolectric.buildActivity(HomeManagerActivity.class, intent).setup();
    }
}
