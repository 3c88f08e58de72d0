/*
 * Robolectric tests for the form that follows registration and for the friend-conditions form, run
 * against the FriendServer stub back end. Each test signs up through RegisterActivity using a
 * captcha read from the server, then taps form rows. Each row opens a choice screen, an area
 * screen, an introduction screen or a date dialog; the helpers tap entries, press 完成, and pause
 * and resume the form so it redraws the row. Chosen values collect in the application-wide info
 * domain from FriendApplication and, on commit, on the server, which the tests read back. The
 * no-face switch of ShadowFaceDetector is shared between tests and turned off after each one.
 */
package cn.selvolia.com.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import cn.selvolia.com.friend.activity.EaseChatActivity;
import cn.selvolia.com.friend.activity.HomeManagerActivity;
import cn.selvolia.com.friend.activity.LoginActivity;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.activity.PerfectAreaInfoActivity;
import cn.selvolia.com.friend.activity.PerfectInfoActivity;
import cn.selvolia.com.friend.activity.PrefectInfoIntroduceActivity;
import cn.selvolia.com.friend.activity.RegisterActivity;
import cn.selvolia.com.friend.activity.RegisterCompleteBaseInfoActivity;
import cn.selvolia.com.friend.activity.RegisterCompleteFriendInfoActivity;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.utils.PrefHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import stubs.backend.FriendServer;
import stubs.host.FriendTestRunner;
import stubs.host.ShadowFaceDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile after sign-up (portrait, nickname, birthday, attributes, areas, introduction) and the friend conditions. */
@RunWith(FriendTestRunner.class)
public class ProfileJobsTest {

    /**
     * Used both at registration and for the later login, which must succeed with it.
     */
    private static final String PASSWORD = "abc123";
    private final FriendServer server = FriendTestRunner.server();

    @After
    public void faceBack() {
        // A test that turns no-face on would otherwise make face detection fail in every later
        // test.
        ShadowFaceDetector.setNoFace(false);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void portraitFromTheGalleryIsCheckedForAFaceUploadedAndShown() throws Exception {
        ActivityController<RegisterCompleteBaseInfoActivity> base = signUp("13909000001");
        RegisterCompleteBaseInfoActivity screen = base.get();
        pickPortrait(screen);
        Ui.awaitToast("上传成功");
        // A successful upload stores the server's relative path in the info domain.
        String portrait = FriendApplication.getInstance().getmInfoDomain().getInfo_portrait();
        assertTrue(portrait, portrait.startsWith("uploads/member/"));
        byte[] stored = server.file(portrait);
        assertNotNull(stored);
        // The stored file begins with FF D8, the JPEG start-of-image marker, so the picked picture
        // reached the server as a JPEG.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        String url = Urls.WEB_ULR + portrait;
        // Cache keys can carry more after the image URL, so the test waits only for a key that
        // starts with the full portrait URL.
        Ui.await("portrait shown", () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url)));
    }

    @Test
    public void profileAndFriendConditionsAreSentAndTheNextLoginGoesHome() throws Exception {
        String mobile = "13909000002";
        ActivityController<RegisterCompleteBaseInfoActivity> base = signUp(mobile);
        RegisterCompleteBaseInfoActivity screen = base.get();
        pickPortrait(screen);
        Ui.awaitToast("上传成功");
        Ui.type(screen, R.id.complete_base_info_nick_text, "山海");
        // DatePickerDialog months count from 0, so 4 is May.
        birthday(screen, 1995, 4, 20);
        pick(base, 0, 1);          // 女
        pick(base, 2, 5);          // 171~180cm
        pick(base, 3, 1);          // 50~60kg
        area(base, 4, "浙江省", "杭州市", "西湖区");
        pick(base, 5, 4);          // 本科
        pick(base, 6, 3);          // 计算机/互联网
        pick(base, 7, 2);          // 5001~8000
        pick(base, 8, 0);          // 单身
        area(base, 9, "北京市", "北京市", "海淀区");
        intro(base, "喜欢爬山，也喜欢安静地读书。");
        Ui.click(screen, R.id.complete_base_commit);
        // Commit checks hobbies after the rows already filled, so leaving only hobbies empty gives
        // this toast and starts nothing.
        Ui.awaitToast("请选择兴趣爱好");
        assertNull(shadowOf(screen).getNextStartedActivity());
        pick(base, 10, 0, 7, 9);   // 音乐、读书、摄影
        // The form shows the area without the 省 and 市 suffixes and joined with dashes: 浙江省, 杭州市,
        // 西湖区 becomes 浙江-杭州-西湖区.
        assertEquals("浙江-杭州-西湖区", row(screen, R.id.complete_base_info_listview, 4));
        assertEquals("音乐、读书、摄影", row(screen, R.id.complete_base_info_listview, 10));
        Ui.click(screen, R.id.complete_base_commit);

        // This open does not stop the profile screen, which later must be finishing once home
        // appears.
        ActivityController<RegisterCompleteFriendInfoActivity> friend = open(screen, RegisterCompleteFriendInfoActivity.class);
        Activity conditions = friend.get();
        pick(friend, 0, 1);        // 26~30
        // Only the province list is tapped here, with its 不限 entry.
        area(friend, 1, "不限");
        pick(friend, 2, 3);        // 大专
        area(friend, 3, "广东省");
        assertEquals("不限", row(conditions, R.id.own_friend_select_listview, 1));
        Ui.click(conditions, R.id.own_friend_select_commit);
        Ui.awaitToast("资料提交成功");
        // Submitting the conditions sends the whole profile; home opens and the profile screen is
        // finished.
        HomeManagerActivity home = Ui.follow(conditions, HomeManagerActivity.class);
        assertTrue(screen.isFinishing());

        Map<String, Object> m = server.member(mobile);
        // The submitted member has detail_state 1.
        assertEquals(1, ((Number) m.get("detail_state")).intValue());
        assertEquals("山海", m.get("member_nick"));
        assertEquals("1", m.get("member_gender_num"));
        assertEquals("171~180cm", m.get("member_height"));
        assertEquals("浙江-杭州-西湖区", m.get("member_native"));
        assertEquals("北京-北京-海淀区", m.get("member_residence"));
        // Entry 4 of the education list is stored as "5", entry 3 of occupations as "4", and entry
        // 0 of marital states as "1".
        assertEquals("5", m.get("member_education_num"));
        assertEquals("4", m.get("member_occupation_num"));
        assertEquals("1", m.get("marital_state_num"));
        assertEquals("音乐、读书、摄影", m.get("member_hobby"));
        assertEquals("喜欢爬山，也喜欢安静地读书。", m.get("member_hobbies"));
        assertTrue(String.valueOf(m.get("member_portrait")).startsWith("uploads/member/"));
        Calendar born = Calendar.getInstance();
        // member_birthday holds seconds since the epoch as a string, hence the × 1000.
        born.setTimeInMillis(Long.parseLong((String) m.get("member_birthday")) * 1000);
        assertEquals(1995, born.get(Calendar.YEAR));
        Map<String, Object> e = server.expect((String) m.get("member_id"));
        assertEquals("26~30", e.get("expect_age"));
        assertEquals("不限", e.get("expect_native"));
        assertEquals("4", e.get("expect_education_num"));
        // The province-only pick 广东省 is stored without its suffix as 广东.
        assertEquals("广东", e.get("expect_residence"));

        // 我的 and a chat from a match's page show the nick and portrait chosen at sign-up
        server.recordPayment((String) m.get("member_id"), 7);
        MatchingHomeManager page = Ui.launch(MatchingHomeManager.class, Ui.tapMatch(home, 0));
        Ui.awaitPaidDays(page);
        Ui.click(page, R.id.matching_manager_chat_layout);
        EaseChatActivity chat = Ui.follow(page, EaseChatActivity.class);
        Ui.type(chat, R.id.ease_chat_input, "你好");
        Ui.click(chat, R.id.ease_chat_send);
        // The conversation is keyed by the userId in the chat intent's bundle; its first message
        // is the one just sent, and its userName attribute carries the nick set at sign-up.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(
                chat.getIntent().getBundleExtra("conversation").getString("userId")).getAllMessages().get(0);
        assertEquals("山海", sent.getStringAttribute("userName", ""));
        Ui.click(home, R.id.home_user_layout);
        // The lambda returns null while the 我的 tab's view is not built yet, so Ui.await keeps
        // waiting until the nick can be read.
        assertEquals("山海", Ui.await("own tab", () -> home.findViewById(R.id.own_nick) == null ? null : Ui.text(home, R.id.own_nick)));
        // The photo preference holds the full URL, the server's relative path prefixed with
        // Urls.WEB_ULR.
        assertEquals(Urls.WEB_ULR + m.get("member_portrait"), PrefHelper.getUserPhoto(home));

        // With the profile complete, logging in with the same mobile and password leads straight
        // to home.
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.type(login, R.id.login_phone, mobile);
        Ui.type(login, R.id.login_pass, PASSWORD);
        Ui.click(login, R.id.login_commit);
        Ui.follow(login, HomeManagerActivity.class);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void portraitWithoutPermissionOrWithoutAFaceIsNotUploaded() throws Exception {
        ActivityController<RegisterCompleteBaseInfoActivity> base = signUp("13909000003");
        RegisterCompleteBaseInfoActivity screen = base.get();
        Ui.click(screen, R.id.complete_base_info_photo_layout);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Two results are passed, one per requested permission; both denied gives the toast that
        // names camera and storage.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Ui.awaitToast("您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");

        // With no face found, a dialog asks for a clear front photo and nothing is uploaded.
        ShadowFaceDetector.setNoFace(true);
        pickPortrait(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请上传清晰正面照", shadowOf(dialog).getMessage().toString());
        // The wait lets any background work finish, so the null portrait is checked after it.
        Ui.settle(300);
        assertNull(FriendApplication.getInstance().getmInfoDomain().getInfo_portrait());
        Ui.type(screen, R.id.complete_base_info_nick_text, "小雨");
        Ui.click(screen, R.id.complete_base_commit);
        // With a valid nick but no portrait, commit stops at the portrait check.
        Ui.awaitToast("请选择头像");
    }

    @Test
    public void profileFormChecksNicknameBirthdayChoicesHobbiesAreaAndIntroduction() throws Exception {
        ActivityController<RegisterCompleteBaseInfoActivity> base = signUp("13909000004");
        RegisterCompleteBaseInfoActivity screen = base.get();
        // The form arrives with a nick already filled in; the change button asks the back end for
        // another, different one.
        String signUpNick = Ui.text(screen, R.id.complete_base_info_nick);
        assertFalse(signUpNick.isEmpty());
        Ui.click(screen, R.id.complete_base_info_nick_change);
        Ui.awaitToast("获取昵称成功");
        String suggested = Ui.text(screen, R.id.complete_base_info_nick);
        assertFalse(suggested.isEmpty() || suggested.equals(signUpNick));
        // the suggested nick is what 完成 takes
        assertEquals(suggested, Ui.text(screen, R.id.complete_base_info_nick_text));
        Ui.click(screen, R.id.complete_base_commit);
        // Commit fails on the portrait, not on the nick, so the suggested nick passed its checks.
        Ui.awaitToast("请选择头像");

        Ui.type(screen, R.id.complete_base_info_nick_text, "");
        Ui.click(screen, R.id.complete_base_commit);
        Ui.awaitToast("请输入昵称");
        // Seven characters exceed the six-character nick limit.
        Ui.type(screen, R.id.complete_base_info_nick_text, "一二三四五六七");
        Ui.click(screen, R.id.complete_base_commit);
        Ui.awaitToast("昵称最多为6个字");

        // Today minus 18 years plus one day is a birthday one day short of 18, which is refused
        // and leaves the row empty.
        Calendar young = Calendar.getInstance();
        young.add(Calendar.YEAR, -18);
        young.add(Calendar.DAY_OF_MONTH, 1);
        birthday(screen, young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        Ui.awaitToast("年龄需大于或等于18岁");
        assertEquals("", row(screen, R.id.complete_base_info_listview, 1));
        birthday(screen, 2000, 0, 5);
        // The row shows the month counted from 1 and no zero padding, so month 0, day 5 of 2000
        // reads 2000-1-5.
        assertEquals("2000-1-5", row(screen, R.id.complete_base_info_listview, 1));

        // a list with nothing chosen; the hidden 不限 of the education list
        PerfectInfoActivity education = choose(base, 5);
        assertEquals(7, ((ListView) education.findViewById(R.id.prefect_info_listview)).getAdapter().getCount());
        Ui.click(education, R.id.prefect_info_complete);
        // 完成 with no entry chosen shows a toast and keeps the choice screen open.
        Ui.awaitToast("请选择选项！");
        assertFalse(education.isFinishing());

        // six hobbies: the sixth is refused, untapping one makes room
        PerfectInfoActivity hobbies = choose(base, 10);
        // Entries 0 to 5 are tapped; the sixth tap is refused because at most five hobbies are
        // allowed.
        for (int i = 0; i < 6; i++) {
            tap(hobbies, R.id.prefect_info_listview, i);
        }
        Ui.awaitToast("兴趣选项不超过五项");
        // Untapping entry 1 leaves four, so entry 16 is accepted as the fifth.
        tap(hobbies, R.id.prefect_info_listview, 1);
        tap(hobbies, R.id.prefect_info_listview, 16);
        Ui.click(hobbies, R.id.prefect_info_complete);
        // Pausing and resuming the form makes it redraw the row from the saved choice.
        base.pause().resume();
        assertEquals("音乐、跳舞、交友、旅游、料理家务", row(screen, R.id.complete_base_info_listview, 10));

        // area: another province after a full pick keeps none of the earlier city and county codes
        PerfectAreaInfoActivity again = areaScreen(base, 4);
        tapArea(again, R.id.prefect_area_info_listview1, "浙江省");
        tapArea(again, R.id.prefect_area_info_listview2, "杭州市");
        tapArea(again, R.id.prefect_area_info_listview3, "西湖区");
        tapArea(again, R.id.prefect_area_info_listview1, "四川省");
        Ui.click(again, R.id.prefect_area_info_complete);
        base.pause().resume();
        assertEquals("四川", row(screen, R.id.complete_base_info_listview, 4));
        // The native code keeps only the new province's part, with empty city and county fields
        // after the dashes.
        assertEquals("510000--", FriendApplication.getInstance().getmInfoDomain().getInfo_native_int());

        // area: nothing picked, then a province with 不限 as city
        PerfectAreaInfoActivity area = areaScreen(base, 9);
        Ui.click(area, R.id.prefect_area_info_complete);
        Ui.awaitToast("请选择地区");
        tapArea(area, R.id.prefect_area_info_listview1, "四川省");
        tapArea(area, R.id.prefect_area_info_listview2, "成都市");
        tapArea(area, R.id.prefect_area_info_listview3, "青羊区");
        // Choosing 不限 as the city after a county drops the county, so both the shown text and the
        // code stop at the province.
        tapArea(area, R.id.prefect_area_info_listview2, "不限");
        Ui.click(area, R.id.prefect_area_info_complete);
        base.pause().resume();
        assertEquals("四川-不限", row(screen, R.id.complete_base_info_listview, 9));
        assertEquals("510000--", FriendApplication.getInstance().getmInfoDomain().getInfo_residence_int());

        // introduction: empty and over 30 characters are refused, 30 are taken
        PrefectInfoIntroduceActivity introduce = introScreen(base);
        Ui.click(introduce, R.id.prefect_info_introduce_complete);
        Ui.awaitToast("请输入自我介紹");
        // This text has 31 characters, one over the limit; the next one has exactly 30 and closes
        // the screen.
        Ui.type(introduce, R.id.prefect_info_introdece, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        Ui.click(introduce, R.id.prefect_info_introduce_complete);
        Ui.awaitToast("最多输入30个字符");
        assertFalse(introduce.isFinishing());
        Ui.type(introduce, R.id.prefect_info_introdece, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        Ui.click(introduce, R.id.prefect_info_introduce_complete);
        assertTrue(introduce.isFinishing());
    }

    @Test
    public void friendConditionsAreCheckedAndTheMinimumEducationReopensOnTheSavedEntry() throws Exception {
        // Sign-up is needed only for its logged-in state; the conditions form is then built
        // directly, with no intent.
        signUp("13909000005");
        ActivityController<RegisterCompleteFriendInfoActivity> friend =
                Robolectric.buildActivity(RegisterCompleteFriendInfoActivity.class).setup();
        Activity conditions = friend.get();
        // Commit checks the rows in order 年龄, 籍贯, 学历, 现居住地, each reported by its own toast until
        // filled.
        Ui.click(conditions, R.id.own_friend_select_commit);
        Ui.awaitToast("请选择年龄");
        pick(friend, 0, 6);        // 50以上
        Ui.click(conditions, R.id.own_friend_select_commit);
        Ui.awaitToast("请选择籍贯");
        area(friend, 1, "四川省");
        Ui.click(conditions, R.id.own_friend_select_commit);
        Ui.awaitToast("请选择学历");
        pick(friend, 2, 4);        // 本科
        assertEquals("本科", row(conditions, R.id.own_friend_select_listview, 2));
        Ui.click(conditions, R.id.own_friend_select_commit);
        Ui.awaitToast("请选择现居住地");
        assertNull(shadowOf(conditions).getNextStartedActivity());

        // reopening 学历 marks the saved entry, and 完成 keeps it
        PerfectInfoActivity again = choose(friend, 2);
        // Reopening 学历 marks the saved entry 4 and no other.
        assertEquals(View.VISIBLE, mark(again, 4));
        assertEquals(View.INVISIBLE, mark(again, 3));
        Ui.click(again, R.id.prefect_info_complete);
        friend.pause().resume();
        assertEquals("本科", row(conditions, R.id.own_friend_select_listview, 2));
        // Pressing 完成 without tapping anything keeps the saved education, stored as "5" for entry
        // 4.
        assertEquals("5", FriendApplication.getInstance().getmInfoDomain().getExpect_education_int());
    }

    // ------------------------------------------------------------------ steps

    /** Registers through the app's register screen and returns the profile screen it opens. */
    private ActivityController<RegisterCompleteBaseInfoActivity> signUp(String mobile) {
        RegisterActivity register = Ui.launch(RegisterActivity.class);
        Ui.type(register, R.id.register_phone, mobile);
        Ui.click(register, R.id.register_validate_view);
        Ui.awaitToast("验证码已发送");
        // The captcha is read from the server stub for the regist scene, since the app only sends
        // it.
        Ui.type(register, R.id.register_validate_text, server.captcha(mobile, "regist"));
        Ui.type(register, R.id.register_pass, PASSWORD);
        Ui.click(register, R.id.register_commit);
        return open(register, RegisterCompleteBaseInfoActivity.class);
    }

    /**
     * Unlike PayJobsTest's helper, the source screen is not stopped, so it stays resumed behind
     * the new one.
     */
    private static <A extends Activity> ActivityController<A> open(Activity from, Class<A> type) {
        Intent intent = Ui.nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Photo row → permissions granted → 相册 → a picture made here is picked. */
    private static void pickPortrait(RegisterCompleteBaseInfoActivity screen) throws Exception {
        Ui.click(screen, R.id.complete_base_info_photo_layout);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // No request is recorded when the permissions were already granted; otherwise they are
        // granted on the application before the result is delivered, so later permission checks
        // also pass.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's photo item chooses the gallery.
        popup.getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery result hands back the URI of a JPEG made by picture.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The loop empties the queue of started activities, so later null checks on it see only
        // what follows.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the permission request and the gallery pick, both answered above
        }
    }

    private static File picture() throws Exception {
        // A 600 × 400 bitmap with a filled circle on a plain background, saved as a JPEG at
        // quality 90.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 220, 240));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 190, 160));
        canvas.drawCircle(300, 200, 120, paint);
        // The nanoTime suffix gives each call its own file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void birthday(Activity screen, int year, int month, int day) {
        // Row 1 of the profile form opens the date dialog.
        tap(screen, R.id.complete_base_info_listview, 1);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short wait lets the form take the chosen date, or show its refusal toast, before
        // callers check.
        Ui.settle(50);
    }

    /** Opens the list row of a form and returns the choice screen it starts. */
    private static PerfectInfoActivity choose(ActivityController<? extends Activity> form, int row) {
        tap(form.get(), listOf(form.get()), row);
        return Ui.follow(form.get(), PerfectInfoActivity.class);
    }

    /** Picks the given entries on the choice screen of a form row, 完成, back on the form. */
    private static void pick(ActivityController<? extends Activity> form, int row, int... entries) {
        PerfectInfoActivity choice = choose(form, row);
        for (int entry : entries) {
            tap(choice, R.id.prefect_info_listview, entry);
        }
        Ui.click(choice, R.id.prefect_info_complete);
        assertTrue(choice.isFinishing());
        // Pausing and resuming the form makes it redraw the row with the new value.
        form.pause().resume();
    }

    private static PerfectAreaInfoActivity areaScreen(ActivityController<? extends Activity> form, int row) {
        tap(form.get(), listOf(form.get()), row);
        return Ui.follow(form.get(), PerfectAreaInfoActivity.class);
    }

    /** Taps province, city, county by name on the area screen of a form row, 完成, back on the form. */
    private static void area(ActivityController<? extends Activity> form, int row, String... names) {
        PerfectAreaInfoActivity area = areaScreen(form, row);
        // Names fill province, city and county in that order; with fewer names the later lists are
        // left untouched.
        int[] lists = {R.id.prefect_area_info_listview1, R.id.prefect_area_info_listview2, R.id.prefect_area_info_listview3};
        for (int i = 0; i < names.length; i++) {
            tapArea(area, lists[i], names[i]);
        }
        Ui.click(area, R.id.prefect_area_info_complete);
        assertTrue(area.isFinishing());
        form.pause().resume();
    }

    private static void tapArea(Activity area, int list, String name) {
        ListView view = area.findViewById(list);
        // The lists load asynchronously, so the wait repeats until a row's text equals the name
        // and returns that row's position; returning null keeps it waiting.
        int position = Ui.await(name + " listed", () -> {
            ListAdapter adapter = view.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                TextView text = adapter.getView(i, null, view).findViewById(R.id.area_info_item_area);
                if (name.equals(text.getText().toString())) {
                    return i;
                }
            }
            return null;
        });
        tap(area, list, position);
    }

    private static PrefectInfoIntroduceActivity introScreen(ActivityController<? extends Activity> form) {
        // Row 11 of the profile form is the introduction.
        tap(form.get(), listOf(form.get()), 11);
        return Ui.follow(form.get(), PrefectInfoIntroduceActivity.class);
    }

    private static void intro(ActivityController<? extends Activity> form, String text) {
        PrefectInfoIntroduceActivity introduce = introScreen(form);
        Ui.type(introduce, R.id.prefect_info_introdece, text);
        Ui.click(introduce, R.id.prefect_info_introduce_complete);
        assertTrue(introduce.isFinishing());
        form.pause().resume();
    }

    private static int listOf(Activity form) {
        // Any form other than the profile form is taken to be the conditions form.
        return form instanceof RegisterCompleteBaseInfoActivity ? R.id.complete_base_info_listview : R.id.own_friend_select_listview;
    }

    private static void tap(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        view.performItemClick(null, position, 0);
        // Idling the main looper runs the work the click posted, such as starting the next screen,
        // before the caller continues.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The value a form row shows. */
    private static String row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        View item = view.getAdapter().getView(position, null, view);
        // The row view is built fresh from the adapter, so the value is read even for rows not on
        // screen.
        return ((TextView) item.findViewById(R.id.own_base_info_item_value)).getText().toString();
    }

    /** Visibility of the check mark of an entry on a choice screen. */
    private static int mark(Activity choice, int position) {
        ListView view = choice.findViewById(R.id.prefect_info_listview);
        return view.getAdapter().getView(position, null, view).findViewById(R.id.prefect_info_item_select).getVisibility();
    }
}
