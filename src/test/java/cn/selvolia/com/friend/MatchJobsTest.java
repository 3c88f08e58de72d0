/*
 * Tests the match grid, a member's page, likes, greetings and blacklisting against the
 * FriendServer that FriendTestRunner supplies. Each test registers members of its own, logs in
 * through LoginActivity, and drives views directly, following each started activity with
 * Ui.follow. Expected grid positions and ages are read from that same server through Ui.post
 * rather than written into the tests. Phones come from a static counter that skips any number the
 * server already knows. Effects on chat and blacklists are read from the EMClient managers.
 */
package cn.selvolia.com.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.selvolia.com.friend.activity.ConsumptionActivity;
import cn.selvolia.com.friend.activity.EaseChatActivity;
import cn.selvolia.com.friend.activity.HomeManagerActivity;
import cn.selvolia.com.friend.activity.LoginActivity;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.activity.MatchingShowPicPagerActivity;
import cn.selvolia.com.friend.activity.OwnBaseInfoActivity;
import cn.selvolia.com.friend.fragment.ImageDetailFragment;
import cn.selvolia.com.friend.fragment.MatchingBaseInfoFragment;
import cn.selvolia.com.friend.fragment.MatchingConditionFragment;
import cn.selvolia.com.friend.fragment.MatchingLifePicFragment;
import stubs.backend.FriendServer;
import stubs.host.FriendTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FriendTestRunner.class)
public class MatchJobsTest {

    /**
     * One server serves every test in this class, both for the server-side reads here and for
     * recordPayment.
     */
    private static final FriendServer SERVER = FriendTestRunner.server();
    /**
     * Holds the last phone suffix tried and only grows, so no suffix is reused; after six calls
     * the next suffix is 0007.
     */
    private static int sNext;

    @Test
    public void browseShowsTheOtherGenderWithPortraits() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        String man = register(false, "阿木", "四川-成都-锦江区");
        GridView grid = grid(login(man));
        // The grid holds exactly as many cells as the server's similar list has for this viewer.
        JSONArray his = similar(id(man));
        assertEquals(his.size(), grid.getAdapter().getCount());
        for (Object one : his) {
            // Every match offered to a man is a woman.
            assertEquals("女", ((JSONObject) one).getString("member_gender"));
        }
        // The server's list order is used to find her cell, so the grid must keep that order.
        ImageView photo = cell(grid, position(id(man), id(woman))).findViewById(R.id.matching_item_photo);
        // The portrait loads asynchronously, so the test waits until the view has a drawable.
        Ui.await("the portrait", () -> photo.getDrawable() != null);

        GridView hers = grid(login(woman));
        assertEquals(similar(id(woman)).size(), hers.getAdapter().getCount());
        // This call is made only for its check: it throws AssertionError if he is not in her list.
        position(id(woman), id(man));
        for (Object one : similar(id(woman))) {
            assertEquals("男", ((JSONObject) one).getString("member_gender"));
        }
    }

    @Test
    public void helloSendsATextAndStopsAfterThreeADay() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        String other = register(true, "小雨", "四川-绵阳-涪城区");
        String man = register(false, "阿木", "四川-成都-锦江区");
        GridView grid = grid(login(man));
        int at = position(id(man), id(woman));
        // thought better of: 取消 sends nothing and does not count
        cell(grid, at).findViewById(R.id.matching_hello_layout).performClick();
        AlertDialog dialog = dialog();
        // The confirm dialog must carry this text before any greeting is sent.
        assertEquals("想和她打招呼吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling creates no conversation at all.
        assertNull(EMClient.getInstance().chatManager().getConversation(id(woman)));
        for (int i = 1; i <= 3; i++) {
            // The toast is cleared before each greeting, so awaitToast sees this greeting's toast
            // and not the previous one.
            ShadowToast.reset();
            hello(grid, at);
            Ui.awaitToast("招呼已打，请耐心等待！");
            // Each confirmed greeting adds exactly one message to her conversation: 1, then 2,
            // then 3.
            assertEquals(i, messages(id(woman)).size());
        }
        // The greeting is built from his residence and the age the server computes for him.
        assertEquals("我在四川-成都-锦江区，今年" + age(id(man)) + "岁，想和你聊天交朋友。", text(messages(id(woman)).get(0)));
        // The dialog is cleared so that the null check below shows the fourth tap opened none.
        ShadowAlertDialog.reset();
        cell(grid, at).findViewById(R.id.matching_hello_layout).performClick();
        Ui.awaitToast("每天和同一人打招呼不能超过三次！");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, messages(id(woman)).size());
        // the count is kept per member: another one may still be greeted
        hello(grid, position(id(man), id(other)));
        // The limit is kept per member, so the other woman still receives her first greeting.
        assertEquals(1, messages(id(other)).size());
    }

    @Test
    public void viewAMatchShowsHeaderTabsAndPhotos() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        // Two paths joined by ";" give two photos in that order, as asserted for the photo wall
        // and the intent extras.
        Ui.post("api/photo/create", "info", id(woman), "path", "uploads/portrait_f.png;uploads/background.png");
        String man = register(false, "阿木", "四川-成都-锦江区");
        HomeManagerActivity home = login(man);
        MatchingHomeManager page = open(home, id(man), id(woman));
        assertEquals("林夕", Ui.text(page, R.id.matching_manager_title));
        assertEquals(age(id(woman)), Ui.text(page, R.id.matching_manager_age));
        // The residence is split at the hyphens, and each part is followed by a space.
        assertEquals("四川 成都 武侯区 ", Ui.text(page, R.id.matching_manager_area));
        assertEquals(R.mipmap.icon_women, resId(page.findViewById(R.id.matching_manager_sex).getBackground()));
        // The identity badge is hidden for a member who is not verified.
        assertEquals(View.GONE, page.findViewById(R.id.matching_manager_identity).getVisibility());
        ListView base = list(page, MatchingBaseInfoFragment.class);
        // The lambda returns null until the education row has loaded, and Ui.await returns the
        // value once it is non-null.
        String rows = Ui.await("the base info", () -> rows(base).contains("学历=本科") ? rows(base) : null);
        assertTrue(rows, rows.contains("现居住地=四川-成都-武侯区") && rows.contains("兴趣爱好=爬山、摄影"));
        Ui.click(page, R.id.matching_manager_select_layout);
        ListView expect = list(page, MatchingConditionFragment.class);
        rows = Ui.await("the conditions", () -> rows(expect).contains("年龄=26~30") ? rows(expect) : null);
        // Here info_education 5 is shown as 本科 and expect_education 4 as 大专.
        assertTrue(rows, rows.contains("学历=大专") && rows.contains("现居住地=四川"));
        Ui.click(page, R.id.matching_manager_pic_layout);
        // The photo wall's adapter is set only after its fetch, so the test waits for a non-null
        // adapter.
        GridView photos = Ui.await("the photos", () -> {
            View view = fragment(page, MatchingLifePicFragment.class).getView();
            GridView grid = view.findViewById(R.id.matching_photo_wall);
            return grid.getAdapter() != null ? grid : null;
        });
        assertEquals(2, photos.getAdapter().getCount());
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.matching_item_photo).performClick();
        Intent show = Ui.nextIntent(page);
        // Tapping the first photo passes index 0 together with the full URL list.
        assertEquals(0, show.getIntExtra("image_index", -1));
        assertEquals(Arrays.asList("uploads/portrait_f.png", "uploads/background.png"), show.getStringArrayListExtra("image_urls"));
        MatchingShowPicPagerActivity pager = Ui.launch(MatchingShowPicPagerActivity.class, show);
        ViewPager pages = pager.findViewById(R.id.matching_show_pic_pager);
        // Moves to page 1 without animation, and idling the looper lets its fragment be created.
        pages.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // instantiateItem supplies page 1's fragment, whose url argument must be the second path.
        ImageDetailFragment second = (ImageDetailFragment) pages.getAdapter().instantiateItem(pages, 1);
        assertEquals("uploads/background.png", second.getArguments().getString("url"));
        File folder = Environment.getExternalStorageDirectory();
        int before = jpgs(folder);
        // A long press opens a popup, and tapping its item_popupwindows_cancel view saves the
        // picture.
        second.getView().findViewById(R.id.matching_show_img).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
        Ui.awaitToast("保存成功");
        // Saving adds exactly one .jpg to external storage.
        assertEquals(before + 1, jpgs(folder));

        // a verified member shows the badge
        page.finish();
        // The server's member with id 1001 shows the identity badge.
        MatchingHomeManager verified = open(home, id(man), "1001");
        assertEquals(View.VISIBLE, verified.findViewById(R.id.matching_manager_identity).getVisibility());
    }

    @Test
    public void likeFromGridProfileAndLikeTab() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        String man = register(false, "阿木", "四川-成都-锦江区");
        HomeManagerActivity home = login(man);
        GridView grid = grid(home);
        int at = position(id(man), id(woman));
        cell(grid, at).findViewById(R.id.matching_like_layout).performClick();
        Ui.awaitToast("收藏成功");
        // After the like, the server records exactly one follow, for her.
        assertEquals(Arrays.asList(id(woman)), SERVER.follows(id(man)));
        // In a freshly built cell, a liked member's matching_item_bg is hidden.
        assertEquals(View.INVISIBLE, cell(grid, at).findViewById(R.id.matching_item_bg).getVisibility());

        MatchingHomeManager page = open(home, id(man), id(woman));
        // iocn_like_s is the liked state and icon_like is the unliked state; each tap flips
        // between them.
        assertEquals(R.mipmap.iocn_like_s, resId(page.findViewById(R.id.matching_manager_collet).getBackground()));
        Ui.click(page, R.id.matching_manager_collet_layout);
        Ui.awaitToast("已取消收藏");
        assertTrue(SERVER.follows(id(man)).isEmpty());
        assertEquals(R.mipmap.icon_like, resId(page.findViewById(R.id.matching_manager_collet).getBackground()));
        // The toast is cleared, otherwise the earlier "收藏成功" would satisfy the next wait.
        ShadowToast.reset();
        Ui.click(page, R.id.matching_manager_collet_layout);
        Ui.awaitToast("收藏成功");
        assertEquals(Arrays.asList(id(woman)), SERVER.follows(id(man)));
        assertEquals(R.mipmap.iocn_like_s, resId(page.findViewById(R.id.matching_manager_collet).getBackground()));
        page.finish();

        Ui.click(home, R.id.home_like_layout);
        ListView liked = Ui.await("the like list", () -> {
            ListView list = home.findViewById(R.id.my_collect_listview);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1 ? list : null;
        });
        View row = liked.getAdapter().getView(0, null, liked);
        assertEquals("林夕", ((TextView) row.findViewById(R.id.collect_item_title)).getText().toString());
        // Opening the page from the like list also shows her as liked.
        liked.performItemClick(row, 0, 0);
        MatchingHomeManager fromList = Ui.follow(home, MatchingHomeManager.class);
        assertEquals(R.mipmap.iocn_like_s, resId(fromList.findViewById(R.id.matching_manager_collet).getBackground()));
        fromList.finish();
        ShadowToast.reset();
        // Uses the row view made earlier; its like view unfollows her, and the list then empties.
        row.findViewById(R.id.collect_item_like).performClick();
        Ui.awaitToast("已取消收藏");
        assertTrue(SERVER.follows(id(man)).isEmpty());
        Ui.await("the emptied like list", () -> liked.getAdapter().getCount() == 0);
    }

    @Test
    public void blacklistTogglesInTheReplacementAndTheChat() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        String man = register(false, "阿木", "四川-成都-锦江区");
        MatchingHomeManager page = open(login(man), id(man), id(woman));
        assertEquals("拉黑", Ui.text(page, R.id.matching_manager_share));
        Ui.click(page, R.id.matching_manager_share);
        // The label flips only after the request completes, hence the wait.
        Ui.await("取消拉黑", () -> "取消拉黑".equals(Ui.text(page, R.id.matching_manager_share)));
        assertTrue(SERVER.blocked(id(man), id(woman)));
        // Blocking records her both in the server and in the EMClient blacklist; unblocking clears
        // both.
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains(id(woman)));
        Ui.click(page, R.id.matching_manager_share);
        Ui.await("拉黑", () -> "拉黑".equals(Ui.text(page, R.id.matching_manager_share)));
        assertFalse(SERVER.blocked(id(man), id(woman)));
        assertFalse(EMClient.getInstance().contactManager().getBlackListUsernames().contains(id(woman)));
    }

    @Test
    public void chatNeedsPaidDaysAndIsRefusedWhenBlacklisted() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        String man = register(false, "阿木", "四川-成都-锦江区");
        HomeManagerActivity home = login(man);
        MatchingHomeManager page = open(home, id(man), id(woman));
        Ui.click(page, R.id.matching_manager_chat_layout);
        // Without paid days, the chat tap leads to ConsumptionActivity.
        assertEquals(ConsumptionActivity.class.getName(), Ui.nextIntent(page).getComponent().getClassName());

        SERVER.recordPayment(id(man), 7);
        // The page is reopened so that its own request fetches the newly recorded days.
        page.finish();
        MatchingHomeManager paid = open(home, id(man), id(woman));
        // the paid days arrive with the page's own request: until then a tap still leads to the packages
        Intent chat = Ui.await("the chat", () -> {
            // Taps again on every poll until the started Intent targets the chat.
            Ui.click(paid, R.id.matching_manager_chat_layout);
            Intent next = Ui.nextIntent(paid);
            return next.getComponent().getClassName().equals(EaseChatActivity.class.getName()) ? next : null;
        });
        Bundle conversation = chat.getBundleExtra("conversation");
        // The chat receives her member id and nick in the conversation bundle.
        assertEquals(id(woman), conversation.getString("userId"));
        assertEquals("林夕", conversation.getString("userNick"));

        Ui.post("api/member/black", "uid", id(woman), "touid", id(man));
        ShadowToast.reset();
        Ui.click(paid, R.id.matching_manager_chat_layout);
        Ui.awaitToast("您已被对方拉黑！");
        // Once she has blocked him, the tap shows a toast and starts nothing.
        assertNull(shadowOf(paid).getNextStartedActivity());
    }

    @Test
    public void viewingAMatchLeavesTheOwnProfileAlone() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        String man = register(false, "阿木", "四川-成都-锦江区");
        HomeManagerActivity home = login(man);
        MatchingHomeManager page = open(home, id(man), id(woman));
        ListView base = list(page, MatchingBaseInfoFragment.class);
        Ui.await("the base info", () -> rows(base).contains("现居住地=四川-成都-武侯区"));
        page.finish();
        // Viewing her page leaves the application's signed-in member as him.
        assertEquals(id(man), FriendApplication.getInstance().getmUserDomain().getMember_id());
        GridView grid = grid(home);
        hello(grid, position(id(man), id(woman)));
        // The greeting still uses his residence, not hers.
        assertEquals("我在四川-成都-锦江区，今年" + age(id(man)) + "岁，想和你聊天交朋友。", text(messages(id(woman)).get(0)));
        Ui.click(home, R.id.home_user_layout);
        ListView menu = home.findViewById(R.id.own_listview);
        // The first entry of the own menu opens OwnBaseInfoActivity.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        OwnBaseInfoActivity own = Ui.follow(home, OwnBaseInfoActivity.class);
        ListView ownRows = own.findViewById(R.id.own_base_listview);
        String rows = Ui.await("the own profile", () -> rows(ownRows).isEmpty() ? null : rows(ownRows));
        // His own profile shows his residence and none of hers.
        assertTrue(rows, rows.contains("四川-成都-锦江区") && !rows.contains("武侯区"));
    }

    @Test
    public void aRecycledRowKeepsNothingOfTheMemberShownBefore() throws Exception {
        String woman = register(true, "林夕", "四川-成都-武侯区");
        String bare = mobile();
        // This member has a nick, a gender and a birthday only, so there is no portrait and no
        // residence.
        Ui.member(bare, "info_nick", "小雨", "info_gender", "1", "info_birthday", "631152000");
        String man = register(false, "阿木", "四川-成都-锦江区");
        HomeManagerActivity home = login(man);
        GridView grid = grid(home);
        View cell = loaded(grid, position(id(man), id(woman)), R.id.matching_item_photo);
        // Her loaded cell is reused as the convert view for the bare member, whose photo must
        // revert to the default.
        grid.getAdapter().getView(position(id(man), id(bare)), cell, grid);
        assertEquals(R.mipmap.ic_matching_defalult_bg, resId(((ImageView) cell.findViewById(R.id.matching_item_photo)).getDrawable()));

        // She is liked first and the bare member second.
        for (String member : Arrays.asList(woman, bare)) {
            ShadowToast.reset();
            cell(grid, position(id(man), id(member))).findViewById(R.id.matching_like_layout).performClick();
            Ui.awaitToast("收藏成功");
        }
        Ui.click(home, R.id.home_like_layout);
        ListView liked = Ui.await("the like list", () -> {
            ListView list = home.findViewById(R.id.my_collect_listview);
            return list.getAdapter() != null && list.getAdapter().getCount() == 2 ? list : null;
        });
        // newest like first: 小雨's row is made from 林夕's
        View row = loaded(liked, 1, R.id.collect_item_pic);
        liked.getAdapter().getView(0, row, liked);
        assertEquals("小雨", ((TextView) row.findViewById(R.id.collect_item_title)).getText().toString());
        assertEquals(R.mipmap.ic_matching_defalult_bg, resId(((ImageView) row.findViewById(R.id.collect_item_pic)).getDrawable()));
        // The area text is emptied rather than left showing her residence.
        assertEquals("", ((TextView) row.findViewById(R.id.collect_item_area)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** A row of the list made afresh, once its portrait has loaded in place of the default picture. */
    private static View loaded(AdapterView<?> list, int position, int photoId) {
        View row = list.getAdapter().getView(position, null, list);
        ImageView photo = row.findViewById(photoId);
        // Waits for a drawable other than the default background, which means the portrait itself
        // has loaded.
        Ui.await("the portrait", () -> photo.getDrawable() != null && resId(photo.getDrawable()) != R.mipmap.ic_matching_defalult_bg);
        return row;
    }

    /** The match grid of the home screen, once it holds the replacement's list. */
    private static GridView grid(HomeManagerActivity home) {
        GridView grid = home.findViewById(R.id.matching_photo_wall);
        // Ui.await gets null until the adapter exists and holds at least one cell.
        return Ui.await("the match grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 ? grid : null);
    }

    private static View cell(GridView grid, int position) {
        // Each call builds a new view with no convert view, so cells never share state.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps a cell and opens the member's page it starts. */
    private static MatchingHomeManager open(HomeManagerActivity home, String viewerId, String memberId) throws Exception {
        GridView grid = grid(home);
        int at = position(viewerId, memberId);
        // The cell at the server-list position is tapped, with id 0.
        grid.performItemClick(cell(grid, at), at, 0);
        return Ui.follow(home, MatchingHomeManager.class);
    }

    private static void hello(GridView grid, int position) {
        // Clearing the dialogs makes dialog() return the one this tap opens.
        ShadowAlertDialog.reset();
        cell(grid, position).findViewById(R.id.matching_hello_layout).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the greeting's send run before the caller checks messages.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() {
        return Ui.await("a dialog", () -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }

    private static List<EMMessage> messages(String peer) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(peer);
        // A peer with no conversation gives an empty list, so counts start at 0.
        return conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
    }

    private static String text(EMMessage message) {
        // Assumes a text body, since every message checked here is a text.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    private static Fragment fragment(MatchingHomeManager page, Class<? extends Fragment> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // Throws AssertionError when the page holds no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(MatchingHomeManager page, Class<? extends Fragment> type) {
        // Both info fragments use this same list id.
        return fragment(page, type).getView().findViewById(R.id.matching_base_info_listview);
    }

    /** The rows of a list as "text=text" lines, from the views its adapter makes. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getAdapter().getView(i, null, list), texts);
            // A row with the texts "学历" and "本科" becomes "学历=本科\n"; a null adapter gives "".
            rows.append(String.join("=", texts)).append('\n');
        }
        return rows.toString();
    }

    private static void texts(View view, List<String> into) {
        // Depth-first, so texts appear in layout order, including those of TextView subclasses.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int jpgs(File folder) {
        String[] names = folder.list((dir, name) -> name.endsWith(".jpg"));
        // list returns null if the folder cannot be listed, which counts as 0.
        return names == null ? 0 : names.length;
    }

    private static JSONArray similar(String viewerId) throws Exception {
        return Ui.post("api/member/similar", "info", viewerId).getJSONArray("data");
    }

    /** The age the replacement gives for a member. */
    private static String age(String memberId) throws Exception {
        return Ui.post("api/member/detail", "info", memberId).getJSONObject("data").getString("member_age");
    }

    /** Registers a member of this class's phone range with a complete profile; returns the phone. */
    private static String register(boolean woman, String nick, String residence) throws Exception {
        String mobile = mobile();
        // Gender "1" is a woman and "0" a man here; each value registered is read back by the page
        // assertions.
        Ui.member(mobile, "info_nick", nick, "info_gender", woman ? "1" : "0",
                "info_birthday", "631152000", "info_height", "166~170cm", "info_weight", "50~60kg",
                "info_native", "四川-成都-青羊区", "info_residence", residence, "info_marital", "1",
                "info_education", "5", "info_occupation", "4", "info_salary", "5001~8000",
                "info_hobby", "爬山、摄影", "info_hobbies", "周末喜欢爬山",
                "info_portrait", woman ? "uploads/portrait_f.png" : "uploads/portrait_m.png",
                "expect_ages", "26~30", "expect_native", "不限", "expect_education", "4", "expect_residence", "四川");
        return mobile;
    }

    /** A phone of this class's range that the replacement does not know yet. */
    private static String mobile() {
        String mobile;
        do {
            // With %04d, suffix 7 gives 0007.
            mobile = "1391000" + String.format("%04d", ++sNext);
        } while (SERVER.member(mobile) != null);
        return mobile;
    }

    private static String id(String mobile) {
        // member_id from the server record, as a string.
        return String.valueOf(SERVER.member(mobile).get("member_id"));
    }

    /** Logs in through LoginActivity and opens the home screen it starts. */
    private static HomeManagerActivity login(String mobile) {
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.type(login, R.id.login_phone, mobile);
        Ui.type(login, R.id.login_pass, "123456");
        Ui.click(login, R.id.login_commit);
        // Returns the home screen that the login screen starts.
        return Ui.follow(login, HomeManagerActivity.class);
    }

    /** The place of a member in the match list the replacement gives this viewer. */
    private static int position(String viewerId, String memberId) throws Exception {
        JSONArray list = similar(viewerId);
        for (int i = 0; i < list.size(); i++) {
            if (memberId.equals(list.getJSONObject(i).getString("member_id"))) {
                return i;
            }
        }
        // A member missing from the list fails the test rather than yielding a position.
        throw new AssertionError("member " + memberId + " not in the match list");
    }
}
