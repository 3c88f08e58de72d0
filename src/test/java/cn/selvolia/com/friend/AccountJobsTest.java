/*
 * Account flows are run end to end under Robolectric, with the FriendTestRunner stub server
 * standing in for the backend. Each test launches screens through the Ui helper, types into
 * fields, clicks, and follows the activity each screen starts. It then checks toasts, the fields
 * PrefHelper stored, the server's member records and captchas, and the Hyphenate client's current
 * user. The private helpers build on each other: chooser starts at the welcome screen, register
 * runs the captcha flow to the profile form, login and home sign in, and settings opens the
 * settings screen from home. Phones 138000000xx are members the stub already knows, with password
 * 123456, while each test registers its own 13908xxxxxx phone. Tests that change the server
 * version restore 22, 0 in a finally block.
 */
package cn.selvolia.com.friend;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import cn.selvolia.com.friend.activity.BaseActivity;
import cn.selvolia.com.friend.activity.ForgetPassActivity;
import cn.selvolia.com.friend.activity.HomeManagerActivity;
import cn.selvolia.com.friend.activity.LoginActivity;
import cn.selvolia.com.friend.activity.OwnModifyPassActivity;
import cn.selvolia.com.friend.activity.OwnSettingActivity;
import cn.selvolia.com.friend.activity.RegisterActivity;
import cn.selvolia.com.friend.activity.RegisterCompleteBaseInfoActivity;
import cn.selvolia.com.friend.activity.RegisterOrLoginActivity;
import cn.selvolia.com.friend.activity.RegisterServicPhoneActivity;
import cn.selvolia.com.friend.activity.RegisterServiceClauseActivity;
import cn.selvolia.com.friend.activity.ResetActivity;
import cn.selvolia.com.friend.activity.WelcomeActivity;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.utils.PrefHelper;
import stubs.backend.FriendServer;
import stubs.host.FriendTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, auto-login, forgotten password, change password or phone, log out, version check. */
@RunWith(FriendTestRunner.class)
public class AccountJobsTest {

    /**
     * The stub's members, captchas and version are what many assertions read back.
     */
    private final FriendServer server = FriendTestRunner.server();
    private Application app;

    @Before
    public void setUp() {
        // Many calls below need a context, such as PrefHelper reads and permission changes.
        app = RuntimeEnvironment.getApplication();
        // Granted by default so screens go on without a prompt;
        // allowingThePhonePromptLeavesTheChooserOpen denies it first to get one.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // ------------------------------------------------------------------ helpers

    /** The app started without a stored login, up to the chooser. */
    private RegisterOrLoginActivity chooser() {
        // With no stored login, the welcome screen's next screen must be the chooser; that screen
        // is then launched with the same intent.
        Intent next = Ui.nextIntent(Ui.launch(WelcomeActivity.class), 30);
        assertEquals(RegisterOrLoginActivity.class.getName(), next.getComponent().getClassName());
        return Ui.launch(RegisterOrLoginActivity.class, next);
    }

    /** Chooser → 注册 → phone → 获取验证码 → code and password → 注册; returns the profile form. */
    private RegisterCompleteBaseInfoActivity register(String phone, String pass) {
        RegisterOrLoginActivity chooser = chooser();
        Ui.click(chooser, R.id.loginorregister_register);
        RegisterActivity register = Ui.follow(chooser, RegisterActivity.class);
        Ui.type(register, R.id.register_phone, phone);
        Ui.click(register, R.id.register_validate_view);
        // Waiting for the captcha reply first ensures the server has issued the code before it is
        // read back.
        codeSent(register);
        // "regist" is the purpose the server files the code under; the other flows use "forget",
        // "reset" and "mobile".
        Ui.type(register, R.id.register_validate_text, server.captcha(phone, "regist"));
        Ui.type(register, R.id.register_pass, pass);
        Ui.click(register, R.id.register_commit);
        return Ui.follow(register, RegisterCompleteBaseInfoActivity.class);
    }

    /** 登录 with phone and password from the login screen; returns the login screen after the reply. */
    private LoginActivity login(String phone, String pass) {
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.type(login, R.id.login_phone, phone);
        Ui.type(login, R.id.login_pass, pass);
        // Returns right after the click, so the caller either follows the next screen or waits for
        // a toast.
        Ui.click(login, R.id.login_commit);
        return login;
    }

    private HomeManagerActivity home(String phone, String pass) {
        // Only valid for a member whose profile is complete; otherwise login leads to the profile
        // form instead.
        return Ui.follow(login(phone, pass), HomeManagerActivity.class);
    }

    /** Home → 我的 → 我的设置. */
    private OwnSettingActivity settings(HomeManagerActivity home) {
        Ui.click(home, R.id.home_user_layout);
        ListView menu = home.findViewById(R.id.own_listview);
        // Row 6 of the 我的 menu opens 我的设置. The row view, position and id are all given as 6, so a
        // change in menu order means changing this index.
        menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
        return Ui.follow(home, OwnSettingActivity.class);
    }

    private void store(String phone, String pass) {
        // These are the three fields the welcome screen's auto login reads; the uid comes from the
        // server's record for the phone.
        PrefHelper.setUserUid(app, id(phone));
        PrefHelper.setUserName(app, phone);
        PrefHelper.setUserPass(app, pass);
    }

    /** On 登录 the old phone or password is refused and the new one logs in (a new member goes to the profile form). */
    private static void oldRefusedNewLogsIn(LoginActivity login, String oldPhone, String oldPass, String newPhone, String newPass) {
        Ui.type(login, R.id.login_phone, oldPhone);
        Ui.type(login, R.id.login_pass, oldPass);
        Ui.click(login, R.id.login_commit);
        // The old phone or password must be refused before the new one is tried, so both checks
        // run on the same login screen.
        Ui.awaitToast("手机号或密码错误");
        Ui.type(login, R.id.login_phone, newPhone);
        Ui.type(login, R.id.login_pass, newPass);
        Ui.click(login, R.id.login_commit);
        // A registered member who never filled in the profile lands on the form and not on home.
        Ui.follow(login, RegisterCompleteBaseInfoActivity.class);
    }

    /** Awaits the captcha reply (the screen's spinner closes when it is handled). */
    private static void codeSent(BaseActivity screen) {
        // The spinner closing marks the reply as handled, so the toast is read only after that.
        Ui.await("captcha reply", () -> !screen.getmLoadingDialog().isShowing());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    private String id(String phone) {
        // The phone must be registered, because member returns null otherwise. String.valueOf
        // makes the id comparable with the text PrefHelper stores.
        return String.valueOf(server.member(phone).get("member_id"));
    }

    private static boolean closed(Activity activity) {
        // True once finish() has been called, even before the activity is destroyed.
        return activity.isFinishing();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void registerTwoMembersLeadsToTheProfileForm() {
        for (String phone : new String[]{"13908000001", "13908000002"}) {
            // substring(9) of "13908000001" is "01", so the passwords are "pw01" and "pw02".
            RegisterCompleteBaseInfoActivity form = register(phone, "pw" + phone.substring(9));
            Map<String, Object> member = server.member(phone);
            assertEquals("pw" + phone.substring(9), member.get("password"));
            // Zero is the detail_state of a member right after registration.
            assertEquals(0, member.get("detail_state"));
            assertEquals(String.valueOf(member.get("member_id")), PrefHelper.getUserUid(app));
            assertEquals(phone, PrefHelper.getUserName(app));
            assertEquals(member.get("member_nick"), form.getIntent().getStringExtra("nick_name"));
            // Registration also signs the member in to Hyphenate under the member id.
            assertEquals(String.valueOf(member.get("member_id")), EMClient.getInstance().getCurrentUser());
        }
    }

    @Test
    public void registerChecksPhoneAndCode() {
        RegisterActivity register = Ui.launch(RegisterActivity.class);
        Ui.click(register, R.id.register_validate_view);
        Ui.awaitToast("手机号不能为空");
        // A ten-digit number is refused as not a phone number.
        Ui.type(register, R.id.register_phone, "1390800000");
        Ui.click(register, R.id.register_validate_view);
        Ui.awaitToast("请输入正确的手机号");
        // With a phone number already typed but no password, commit asks for the password first.
        Ui.click(register, R.id.register_commit);
        Ui.awaitToast("请输入密码");
        // a taken phone gets no code
        Ui.type(register, R.id.register_phone, "13800000001");
        Ui.click(register, R.id.register_validate_view);
        Ui.awaitToast("该手机号已注册");
        // For a taken phone the countdown still starts and the button stays disabled, even though
        // no code was sent.
        assertTrue(Ui.text(register, R.id.register_validate_view).endsWith("秒"));
        assertFalse(register.findViewById(R.id.register_validate_view).isClickable());
        // With the phone field cleared, commit reports the missing phone.
        Ui.type(register, R.id.register_phone, "");
        Ui.click(register, R.id.register_commit);
        Ui.awaitToast("请输入手机号");
        // a fresh phone: an empty, then a wrong code
        RegisterActivity again = Ui.launch(RegisterActivity.class);
        Ui.type(again, R.id.register_phone, "13908000003");
        Ui.type(again, R.id.register_pass, "pw03");
        Ui.click(again, R.id.register_validate_view);
        codeSent(again);
        Ui.click(again, R.id.register_commit);
        Ui.awaitToast("请输入验证码");
        String code = server.captcha("13908000003", "regist");
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        Ui.type(again, R.id.register_validate_text, code.equals("000000") ? "111111" : "000000");
        Ui.click(again, R.id.register_commit);
        Ui.awaitToast("请输入正确的验证码");
        // A refused code creates no member and starts no screen.
        assertNull(server.member("13908000003"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void protocolAndServiceClauseOpenAndClose() {
        RegisterActivity register = Ui.launch(RegisterActivity.class);
        Ui.click(register, R.id.register_protocol);
        RegisterServicPhoneActivity protocol = Ui.follow(register, RegisterServicPhoneActivity.class);
        Ui.click(protocol, R.id.register_back);
        assertTrue(closed(protocol));
        Ui.click(register, R.id.register_service_clause);
        RegisterServiceClauseActivity clause = Ui.follow(register, RegisterServiceClauseActivity.class);
        Ui.click(clause, R.id.register_back);
        assertTrue(closed(clause));
        assertFalse(closed(register));
    }

    @Test
    public void allowingThePhonePromptLeavesTheChooserOpen() {
        // The permission is denied first, so the chooser has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        RegisterOrLoginActivity chooser = chooser();
        ShadowActivity.PermissionsRequest prompt = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, prompt.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Simulates the user allowing the prompt; the chooser must stay open afterwards.
        chooser.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Ui.settle(100);
        assertFalse(closed(chooser));
    }

    @Test
    public void loginWithCompleteProfileGoesHome() {
        RegisterOrLoginActivity chooser = chooser();
        Ui.click(chooser, R.id.loginorregister_login);
        LoginActivity login = Ui.follow(chooser, LoginActivity.class);
        Ui.type(login, R.id.login_phone, "13800000003");
        Ui.click(login, R.id.login_commit);
        Ui.awaitToast("请输入密码");
        Ui.type(login, R.id.login_pass, "654321");
        Ui.click(login, R.id.login_commit);
        Ui.awaitToast("手机号或密码错误");
        // A wrong password leaves both the chooser and the login screen open.
        assertFalse(closed(chooser));
        Ui.type(login, R.id.login_pass, "123456");
        Ui.click(login, R.id.login_commit);
        Ui.follow(login, HomeManagerActivity.class);
        Ui.awaitToast("登录成功");
        assertTrue(closed(login));
        // A successful login closes the login screen and the chooser behind it.
        assertTrue(closed(chooser));
        assertEquals("1003", PrefHelper.getUserUid(app));
        assertEquals("青柠", PrefHelper.getUserNick(app));
        assertEquals("1003", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void autoLoginWithCompleteAccountReachesHome() {
        // The welcome screen finds these stored details and logs in by itself.
        store("13800000002", "123456");
        WelcomeActivity welcome = Ui.launch(WelcomeActivity.class);
        Intent next = Ui.nextIntent(welcome, 30);
        assertEquals(HomeManagerActivity.class.getName(), next.getComponent().getClassName());
        Ui.await("splash closed", () -> closed(welcome));
        assertEquals("1002", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void autoLoginRefusedOrFailedShowsTheChooser() {
        // A stored password the server refuses sends the app to the chooser.
        store("13800000002", "wrong");
        Intent next = Ui.nextIntent(Ui.launch(WelcomeActivity.class), 30);
        assertEquals(RegisterOrLoginActivity.class.getName(), next.getComponent().getClassName());
        store("13800000002", "123456");
        // failNext makes the next api/login call fail; that also leads to the chooser and not
        // home.
        server.failNext("api/login");
        next = Ui.nextIntent(Ui.launch(WelcomeActivity.class), 30);
        assertEquals(RegisterOrLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void autoLoginWithIncompleteAccountShowsChooserAndLoginOpensTheForm() {
        register("13908000004", "pw04");
        // Registration stored the login and signed in to Hyphenate.
        assertEquals(id("13908000004"), EMClient.getInstance().getCurrentUser());
        // next start: the stored account has no complete profile
        RegisterOrLoginActivity chooser = chooser();
        // On the next start the stored account has no complete profile, so auto login ends with no
        // Hyphenate user.
        assertNull(EMClient.getInstance().getCurrentUser());
        Ui.click(chooser, R.id.loginorregister_login);
        LoginActivity login = Ui.follow(chooser, LoginActivity.class);
        Ui.type(login, R.id.login_phone, "13908000004");
        Ui.type(login, R.id.login_pass, "pw04");
        Ui.click(login, R.id.login_commit);
        RegisterCompleteBaseInfoActivity form = Ui.follow(login, RegisterCompleteBaseInfoActivity.class);
        assertEquals(server.member("13908000004").get("member_nick"), form.getIntent().getStringExtra("nick_name"));
        assertEquals(id("13908000004"), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void forgottenPasswordSetsANewOne() {
        register("13908000005", "old05");
        LoginActivity login = Ui.launch(LoginActivity.class);
        Ui.click(login, R.id.login_forget_pass);
        ForgetPassActivity forget = Ui.follow(login, ForgetPassActivity.class);
        Ui.click(forget, R.id.forget_pass_validate_view);
        Ui.awaitToast("手机号不能为空");
        Ui.type(forget, R.id.forget_pass_phone, "13908000005");
        Ui.click(forget, R.id.forget_pass_validate_view);
        codeSent(forget);
        // The code is looked up under "forget", the purpose the forgotten-password screen uses.
        String code = server.captcha("13908000005", "forget");
        Ui.type(forget, R.id.forget_pass_validate_text, code.equals("000000") ? "111111" : "000000");
        Ui.click(forget, R.id.forget_pass_commit);
        Ui.awaitToast("请输入正确的验证码");
        Ui.type(forget, R.id.forget_pass_validate_text, code);
        Ui.click(forget, R.id.forget_pass_commit);
        ResetActivity reset = Ui.follow(forget, ResetActivity.class);
        Ui.type(reset, R.id.reset_pass1, "new05");
        Ui.click(reset, R.id.reset_commit);
        // reset_pass2 is still empty, so a second entry is asked for.
        Ui.awaitToast("请再次输入新密码");
        Ui.type(reset, R.id.reset_pass2, "new5");
        Ui.click(reset, R.id.reset_commit);
        Ui.awaitToast("两次密码输入不一致");
        Ui.type(reset, R.id.reset_pass2, "new05");
        Ui.click(reset, R.id.reset_commit);
        Ui.awaitToast("密码修改成功，请重新登录");
        Ui.await("reset and forget closed", () -> closed(reset) && closed(forget));
        assertFalse(closed(login));
        assertEquals("new05", server.member("13908000005").get("password"));
        // After a reset the stored uid and password are cleared, so the next start cannot
        // auto-login with the old password.
        assertEquals("", PrefHelper.getUserUid(app));
        assertEquals("", PrefHelper.getUserPass(app));
        // back on 登录: the old password fails, the new one logs in
        oldRefusedNewLogsIn(login, "13908000005", "old05", "13908000005", "new05");
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        register("13908000006", "old06");
        HomeManagerActivity home = Ui.launch(HomeManagerActivity.class);
        OwnSettingActivity settings = settings(home);
        Ui.click(settings, R.id.own_setting_password);
        OwnModifyPassActivity modify = Ui.follow(settings, OwnModifyPassActivity.class);
        // When changing the password, the phone row is hidden and the code goes to the stored
        // phone.
        assertEquals(View.GONE, modify.findViewById(R.id.own_pass_phone_layout).getVisibility());
        Ui.click(modify, R.id.own_pass_validate_view);
        codeSent(modify);
        // The code was sent without typing a phone, under the "reset" purpose.
        String code = server.captcha("13908000006", "reset");
        assertNotNull(code);
        Ui.type(modify, R.id.own_pass_pass, "new06");
        Ui.type(modify, R.id.own_pass_pass2, "new6");
        Ui.type(modify, R.id.own_pass_validate_text, code);
        Ui.click(modify, R.id.own_pass_commit);
        Ui.awaitToast("两次密码输入不一致");
        Ui.type(modify, R.id.own_pass_pass2, "new06");
        Ui.click(modify, R.id.own_pass_commit);
        Ui.awaitToast("密码修改成功，请重新登录");
        LoginActivity login = Ui.follow(modify, LoginActivity.class);
        // A changed password closes home, settings and the modify screen and opens the login
        // screen.
        Ui.await("home, settings and modify closed", () -> closed(home) && closed(settings) && closed(modify));
        assertEquals("", PrefHelper.getUserUid(app));
        assertEquals("new06", server.member("13908000006").get("password"));
        oldRefusedNewLogsIn(login, "13908000006", "old06", "13908000006", "new06");
    }

    @Test
    public void changePhoneThenLogInWithIt() {
        register("13908000007", "old07");
        String id = id("13908000007");
        HomeManagerActivity home = Ui.launch(HomeManagerActivity.class);
        OwnSettingActivity settings = settings(home);
        // The settings screen fills in the account field after it opens, so the test waits for the
        // phone to appear.
        Ui.await("account shown", () -> "13908000007".equals(Ui.text(settings, R.id.own_setting_account_view)));
        Ui.click(settings, R.id.own_setting_account);
        OwnModifyPassActivity modify = Ui.follow(settings, OwnModifyPassActivity.class);
        Ui.type(modify, R.id.own_pass_phone, "13908000008");
        Ui.click(modify, R.id.own_pass_validate_view);
        codeSent(modify);
        // The code goes to the new phone under the "mobile" purpose.
        String code = server.captcha("13908000008", "mobile");
        Ui.type(modify, R.id.own_pass_pass, "new08");
        Ui.type(modify, R.id.own_pass_pass2, "new08");
        Ui.click(modify, R.id.own_pass_commit);
        // Commit with a matching password but no code is refused.
        Ui.awaitToast("请输入验证码");
        Ui.type(modify, R.id.own_pass_validate_text, code);
        Ui.click(modify, R.id.own_pass_commit);
        Ui.awaitToast("手机号修改成功，请重新登录");
        LoginActivity login = Ui.follow(modify, LoginActivity.class);
        Ui.await("home and settings closed", () -> closed(home) && closed(settings));
        // The member is moved to the new phone and keeps the same id.
        assertNull(server.member("13908000007"));
        assertEquals(id, id("13908000008"));
        // The old phone is refused even with the new password.
        oldRefusedNewLogsIn(login, "13908000007", "new08", "13908000008", "new08");
        // Logging in with the new phone stores the same member id as before.
        assertEquals(id, PrefHelper.getUserUid(app));
    }

    @Test
    public void logOutClearsTheLoginAndNextStartShowsTheChooser() {
        HomeManagerActivity home = home("13800000006", "123456");
        OwnSettingActivity settings = settings(home);
        Ui.click(settings, R.id.own_setting_quit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so settings stays open and the Hyphenate user is unchanged.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.settle(100);
        assertFalse(closed(settings));
        assertEquals("1006", EMClient.getInstance().getCurrentUser());
        Ui.click(settings, R.id.own_setting_quit);
        // The positive button logs out: screens close, Hyphenate signs out, and the stored login
        // fields read "".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.await("home and settings closed", () -> closed(home) && closed(settings));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", PrefHelper.getUserUid(app));
        assertEquals("", PrefHelper.getUserName(app));
        assertEquals("", PrefHelper.getUserPass(app));
        // the next start shows the chooser; a member registered there sees their own account, not 南风's
        register("13908000009", "pw09");
        HomeManagerActivity next = Ui.launch(HomeManagerActivity.class);
        OwnSettingActivity own = settings(next);
        Ui.await("own account shown", () -> "13908000009".equals(Ui.text(own, R.id.own_setting_account_view)));
        assertEquals("", Ui.text(next, R.id.own_nick));
    }

    @Test
    public void versionOtherThan22ShowsTheUpdateDialog() {
        // Storage permissions are granted so no permission prompt comes up during the update flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            // Any server version other than 22 shows the update dialog. Second argument 0 offers
            // 稍后再说; 1, used below, hides it.
            server.setVersion(23, 0);
            RegisterOrLoginActivity chooser = Ui.launch(RegisterOrLoginActivity.class);
            AlertDialog dialog = Ui.await("update dialog", ShadowAlertDialog::getLatestAlertDialog);
            assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
            assertEquals("稍后再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent browser = Ui.nextIntent(chooser);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The positive button opens the download URL in a browser through ACTION_VIEW.
            assertEquals(Urls.WEB_ULR + "download/friend.apk", browser.getDataString());
            // a forced update on Home offers no later
            server.setVersion(21, 1);
            HomeManagerActivity home = home("13800000001", "123456");
            // Returns null until a dialog other than the first one shows up, so the await waits
            // for the forced dialog.
            AlertDialog forced = Ui.await("forced dialog", () -> ShadowAlertDialog.getLatestAlertDialog() == dialog
                    ? null : ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(Urls.WEB_ULR + "download/friend.apk", Ui.nextIntent(home).getDataString());
        } finally {
            // Restores version 22, 0 so later tests see no dialog, even when an assertion fails.
            server.setVersion(22, 0);
        }
    }

    @Test
    public void closedChooserShowsNoLateDialogAndHomeKeepsOneConnectionListener() {
        // The chooser is fully destroyed before the version request is sent.
        Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().pause().stop().destroy();
        try {
            server.setVersion(23, 0);
            // a version reply that comes after the chooser closed
            FriendApplication.getInstance().sendVersionRequest();
            // The reply arrives after the chooser is gone, and no dialog may show.
            Ui.settle(1500);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.setVersion(22, 0);
        }
        ActivityController<HomeManagerActivity> home = Robolectric.buildActivity(HomeManagerActivity.class).setup();
        // Hyphenate's private listener list is read by reflection to count connection listeners.
        List<?> listeners = ReflectionHelpers.getField(EMClient.getInstance(), "connectionListeners");
        int count = listeners.size();
        // Two pause and resume cycles must not add listeners; a listener added on every resume
        // would raise the count.
        home.pause().resume().pause().resume();
        assertEquals(count, listeners.size());
        // Pending replies get time to run before the next test starts.
        Ui.settle(1500);
    }

    @Test
    public void version22ShowsNoDialogOnChooserOrHome() {
        Ui.launch(RegisterOrLoginActivity.class);
        home("13800000001", "123456");
        Ui.settle(1500);
        // Version 22 matches, so neither the chooser nor home shows any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
