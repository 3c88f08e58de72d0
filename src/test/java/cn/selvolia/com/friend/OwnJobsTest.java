/*
 * Robolectric tests that drive the own tab of the home screen and each screen its rows and header
 * open, checking both what the views show and what the FriendServer stub has stored. Every test
 * first calls signIn with its own mobile number, which creates a member with a full profile and
 * writes the signed-in user into the preferences, so tests sharing the static SERVER never touch
 * each other's records. Screens are built either through Ui.launch or through an
 * ActivityController, and the controller is paused and resumed when the test needs the screen to
 * show values saved by a child screen. Picture flows go through pickPicture or pickCell, which
 * answer the gallery request with a freshly written PNG. ShadowFaceDetector and ShadowToast keep
 * static state, so the tests set and reset them explicitly.
 */
package cn.selvolia.com.friend;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import cn.selvolia.com.friend.activity.HomeManagerActivity;
import cn.selvolia.com.friend.activity.OwnAboutActivity;
import cn.selvolia.com.friend.activity.OwnBaseInfoActivity;
import cn.selvolia.com.friend.activity.OwnFeedbackActivity;
import cn.selvolia.com.friend.activity.OwnFriendSelectActivity;
import cn.selvolia.com.friend.activity.OwnIdentityActivity;
import cn.selvolia.com.friend.activity.OwnInfoModifyActivity;
import cn.selvolia.com.friend.activity.OwnLifePicActivity;
import cn.selvolia.com.friend.activity.OwnPayRecordActivity;
import cn.selvolia.com.friend.activity.OwnPhotoEditActivity;
import cn.selvolia.com.friend.activity.OwnSettingActivity;
import cn.selvolia.com.friend.activity.PerfectAreaInfoActivity;
import cn.selvolia.com.friend.activity.PerfectInfoActivity;
import cn.selvolia.com.friend.activity.PrefectInfoIntroduceActivity;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.IndentityDomain;
import cn.selvolia.com.friend.utils.PrefHelper;
import stubs.backend.FriendServer;
import stubs.host.FriendTestRunner;
import stubs.host.ShadowFaceDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own tab and the screens its header and rows open. */
@RunWith(FriendTestRunner.class)
public class OwnJobsTest {

    /**
     * One stub back end is shared by every test in the class. This is why each test uses a
     * distinct mobile number, and why assertions look records up by that mobile or by the returned
     * id.
     */
    private static final FriendServer SERVER = FriendTestRunner.server();
    /**
     * The application is used for the preference writes in signIn, for permission grants and for
     * the cache directory where picked pictures are written.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ------------------------------------------------------------------ jobs

    @Test
    public void ownTabShowsTheNickAndEveryRowOpensItsScreen() {
        // The member and preferences must exist before the home screen is launched.
        signIn("13913000001", "小林");
        HomeManagerActivity home = Ui.launch(HomeManagerActivity.class);
        // The nick view is looked up inside the condition, because a later test treats it as
        // possibly absent until the own tab is shown.
        Ui.click(home, R.id.home_user_layout);
        TextView nick = Ui.await("own tab", () -> (TextView) home.findViewById(R.id.own_nick));
        assertEquals("小林", nick.getText().toString());
        ListView list = home.findViewById(R.id.own_listview);
        // The order of this array must match the order of the rows in own_listview. Row i is
        // checked against screens[i] by class name, so reordering either one breaks the pairing.
        Class<?>[] screens = {OwnBaseInfoActivity.class, OwnIdentityActivity.class, OwnFriendSelectActivity.class,
                OwnLifePicActivity.class, OwnPayRecordActivity.class, OwnFeedbackActivity.class,
                OwnSettingActivity.class, OwnAboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(list, i);
            assertEquals(screens[i].getName(), Ui.nextIntent(home).getComponent().getClassName());
        }
        // The header is not a list row, so it is checked apart from the list. It opens the photo
        // edit screen.
        home.findViewById(R.id.own_head_layout).performClick();
        assertEquals(OwnPhotoEditActivity.class.getName(), Ui.nextIntent(home).getComponent().getClassName());
    }

    @Test
    public void portraitPassesTheFaceCheckAndNickOverSixIsRefused() throws Exception {
        String mobile = "13913000002";
        signIn(mobile, "小林");
        OwnPhotoEditActivity edit = Ui.launch(OwnPhotoEditActivity.class);
        Ui.await("own profile shown", () -> Ui.text(edit, R.id.own_modify_photo_name).equals("小林"));

        ShadowFaceDetector.setNoFace(true);
        pickPicture(edit, R.id.own_modify_photo_layout, Color.GRAY);
        AlertDialog noFace = ShadowAlertDialog.getLatestAlertDialog();
        // With no face found, the screen shows an alert instead of uploading.
        assertEquals("请上传清晰正面照", shadowOf(noFace).getMessage().toString());
        noFace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(300);
        // The portrait is still the path that signIn stored. This shows that confirming the
        // no-face alert saved nothing.
        assertEquals("uploads/portrait_f.png", SERVER.member(mobile).get("member_portrait"));

        ShadowFaceDetector.setNoFace(false);
        // The fill colour is arbitrary and face detection is allowed now. The screen finishes once
        // the portrait is saved, and the new path lies under uploads/member/ with its file held by
        // the server.
        pickPicture(edit, R.id.own_modify_photo_layout, Color.rgb(230, 190, 160));
        Ui.await("portrait saved", edit::isFinishing);
        String portrait = (String) SERVER.member(mobile).get("member_portrait");
        assertTrue(portrait, portrait.startsWith("uploads/member/"));
        assertNotNull(SERVER.file(portrait));

        // A fresh edit screen is used here, because the first one finished after saving the
        // portrait.
        OwnPhotoEditActivity again = Ui.launch(OwnPhotoEditActivity.class);
        Ui.click(again, R.id.own_modify_photo_name_layout);
        OwnInfoModifyActivity modify = Ui.follow(again, OwnInfoModifyActivity.class);
        assertEquals("小林", Ui.text(modify, R.id.own_info_modity_text));
        // Completing with an emptied field must be refused with a toast, and the screen stays
        // open.
        Ui.click(modify, R.id.own_info_modity_clear);
        Ui.click(modify, R.id.own_info_modity_complete);
        Ui.awaitToast("请输入修改的内容");
        Ui.type(modify, R.id.own_info_modity_text, "七个字的新昵称");
        Ui.click(modify, R.id.own_info_modity_complete);
        Ui.awaitToast("昵称最多为6个字");
        assertEquals("小林", SERVER.member(mobile).get("member_nick"));
        Ui.type(modify, R.id.own_info_modity_text, "林间小路");
        Ui.click(modify, R.id.own_info_modity_complete);
        Ui.await("nick saved", modify::isFinishing);
        assertEquals("林间小路", SERVER.member(mobile).get("member_nick"));
        assertEquals(portrait, SERVER.member(mobile).get("member_portrait"));

        // A newly launched home screen must show the saved nick on its own tab.
        HomeManagerActivity home = Ui.launch(HomeManagerActivity.class);
        Ui.click(home, R.id.home_user_layout);
        Ui.await("new nick on the own tab", () -> home.findViewById(R.id.own_nick) != null
                && Ui.text(home, R.id.own_nick).equals("林间小路"));
    }

    @Test
    public void baseInfoRowsSaveToTheServerAndShowOnReturn() {
        String mobile = "13913000003";
        signIn(mobile, "小林");
        // setup() takes the activity through create, start, resume and visible. Keeping the
        // controller lets the test pause and resume it later so the rows show values saved by
        // child screens.
        ActivityController<OwnBaseInfoActivity> base = Robolectric.buildActivity(OwnBaseInfoActivity.class).setup();
        ListView list = base.get().findViewById(R.id.own_base_listview);
        Ui.await("own rows", () -> list.getAdapter() != null);
        // The rows hold signIn's data. info_gender "1" shows as 女, the birthday seconds for
        // 1995-05-05 show as that date, and hobbies appear on row 11.
        assertEquals("女", rowValue(list, 0));
        assertEquals("1995-05-05", rowValue(list, 1));
        assertEquals("161~165cm", rowValue(list, 2));
        assertEquals("喜欢读书", rowValue(list, 11));

        // The month argument is zero-based, as in Calendar, so 0 is January. Example: January 1 of
        // the year 17 years back is under 18 and refused, while 1990, 0, 5 is shown as 1990-01-05.
        pickDate(list, Calendar.getInstance().get(Calendar.YEAR) - 17, 0, 1);
        Ui.awaitToast("年龄需大于或等于18岁");
        pickDate(list, 1990, 0, 5);
        Ui.await("birthday saved", () -> "1990-01-05".equals(rowValue(list, 1)));
        // The server keeps the birthday as epoch seconds in a string. seconds takes a one-based
        // month, so January is 1 here.
        assertEquals(seconds(1990, 1, 5), SERVER.member(mobile).get("member_birthday"));

        // Option 6 on the height row (row 2) and option 5 on the education row (row 5). pickOption
        // resumes the screen, so the rows can be read straight away.
        pickOption(base, list, 2, 6);
        assertEquals("180cm以上", rowValue(list, 2));
        pickOption(base, list, 5, 5);
        assertEquals("硕士", rowValue(list, 5));

        // Row 4 opens the area picker. Completing before choosing anything is refused with a
        // toast.
        tapRow(list, 4);
        PerfectAreaInfoActivity area = Ui.follow(base.get(), PerfectAreaInfoActivity.class);
        Ui.click(area, R.id.prefect_area_info_complete);
        Ui.awaitToast("请选择地区");
        // Province, city and district are chosen in turn. The saved and shown value drops the 省
        // and 市 suffixes and joins the parts with hyphens.
        tapText(area, R.id.prefect_area_info_listview1, "四川省");
        tapText(area, R.id.prefect_area_info_listview2, "成都市");
        tapText(area, R.id.prefect_area_info_listview3, "武侯区");
        Ui.click(area, R.id.prefect_area_info_complete);
        Ui.await("area saved", area::isFinishing);
        // The area was saved by a child screen, so the base screen is paused and resumed before
        // row 4 is read.
        base.pause().resume();
        assertEquals("四川-成都-武侯区", rowValue(list, 4));

        // Row 11 opens the introduction editor. An empty introduction is refused before the real
        // text is typed.
        tapRow(list, 11);
        PrefectInfoIntroduceActivity intro = Ui.follow(base.get(), PrefectInfoIntroduceActivity.class);
        Ui.click(intro, R.id.prefect_info_introduce_complete);
        Ui.awaitToast("请输入自我介紹");
        Ui.type(intro, R.id.prefect_info_introdece, "爱爬山，也爱看海");
        Ui.click(intro, R.id.prefect_info_introduce_complete);
        Ui.await("introduction saved", intro::isFinishing);

        // One server read checks every edit. The unchanged nick shows that these saves did not
        // overwrite other fields.
        Map<String, Object> saved = SERVER.member(mobile);
        assertEquals("180cm以上", saved.get("member_height"));
        assertEquals("硕士", saved.get("member_education"));
        assertEquals("四川-成都-武侯区", saved.get("member_native"));
        assertEquals("爱爬山，也爱看海", saved.get("member_hobbies"));
        assertEquals("小林", saved.get("member_nick"));

        // After another resume, both the introduction and the earlier birthday still show.
        base.pause().resume();
        assertEquals("爱爬山，也爱看海", rowValue(list, 11));
        assertEquals("1990-01-05", rowValue(list, 1));
    }

    @Test
    public void identityIsSubmittedOnceCompleteAndThenShownUnderReview() throws Exception {
        String mobile = "13913000004";
        String id = signIn(mobile, "小林");
        // Only create() runs, so the identity domain in FriendApplication is still null. The test
        // goes on normally after these two taps, so commit and the front slot must be harmless
        // before the profile arrives.
        ActivityController<OwnIdentityActivity> form = Robolectric.buildActivity(OwnIdentityActivity.class).create();
        OwnIdentityActivity identity = form.get();
        // taps while the profile is still on its way
        assertNull(FriendApplication.getInstance().getmIndentityDomain());
        identity.findViewById(R.id.own_identity_commit).performClick();
        identity.findViewById(R.id.own_identity_layout1).performClick();
        // The rest of the lifecycle runs, and only after it does the identity domain appear.
        form.start().postCreate(null).resume().visible();
        Ui.await("identity form", () -> FriendApplication.getInstance().getmIndentityDomain() != null);
        // The commit checks run in order: name, card number, front, back, then hand-held photo.
        // Each toast below shows the next missing item.
        Ui.click(identity, R.id.own_identity_commit);
        Ui.awaitToast("请填写真实姓名");

        // The name editor finishes at once on complete, so isFinishing is asserted without
        // waiting.
        Ui.click(identity, R.id.own_identity_name);
        OwnInfoModifyActivity name = Ui.follow(identity, OwnInfoModifyActivity.class);
        Ui.type(name, R.id.own_info_modity_text, "林小雨");
        Ui.click(name, R.id.own_info_modity_complete);
        assertTrue(name.isFinishing());
        Ui.click(identity, R.id.own_identity_commit);
        Ui.awaitToast("请填写身份证号");
        Ui.click(identity, R.id.own_identity_card);
        OwnInfoModifyActivity card = Ui.follow(identity, OwnInfoModifyActivity.class);
        Ui.type(card, R.id.own_info_modity_text, "3301061995050512345");
        Ui.click(card, R.id.own_info_modity_complete);
        Ui.awaitToast("请输入正确的身份证号");
        assertFalse(card.isFinishing());
        Ui.type(card, R.id.own_info_modity_text, "330106199505051234");
        Ui.click(card, R.id.own_info_modity_complete);
        assertTrue(card.isFinishing());
        // The name and card were set in a child screen, so the form is resumed before its views
        // are read.
        form.pause().resume();
        assertEquals("林小雨", Ui.text(identity, R.id.own_identity_name_view));
        assertEquals("330106199505051234", Ui.text(identity, R.id.own_identity_card_view));

        // The draft reference is held across the uploads. It assumes the screen fills in this same
        // object's pic1 to pic3 rather than replacing it.
        IndentityDomain draft = FriendApplication.getInstance().getmIndentityDomain();
        pickPicture(identity, R.id.own_identity_layout1, Color.BLUE);
        Ui.await("front uploaded", () -> draft.getPic1() != null);
        Ui.click(identity, R.id.own_identity_commit);
        Ui.awaitToast("请上传背面照");
        pickPicture(identity, R.id.own_identity_layout2, Color.GREEN);
        Ui.await("back uploaded", () -> draft.getPic2() != null);
        Ui.click(identity, R.id.own_identity_commit);
        Ui.awaitToast("请上传手持照");
        // With the hand-held photo still missing, nothing has reached the server.
        assertNull(SERVER.identity(id));
        pickPicture(identity, R.id.own_identity_layout3, Color.RED);
        Ui.await("hand-held uploaded", () -> draft.getPic3() != null);
        Ui.click(identity, R.id.own_identity_commit);
        Ui.await("identity submitted", identity::isFinishing);

        Map<String, Object> stored = SERVER.identity(id);
        // A submitted identity is stored with state 1 along with the card number. The server holds
        // the hand-held photo's file.
        assertEquals(1, stored.get("identity_state"));
        assertEquals("330106199505051234", stored.get("identity_code"));
        assertNotNull(SERVER.file((String) stored.get("identity_hold")));

        // Reopening shows the stored identity as read-only. The commit button is gone and the
        // front slot no longer takes clicks.
        OwnIdentityActivity reopened = Ui.launch(OwnIdentityActivity.class);
        Ui.await("stored identity shown", () -> Ui.text(reopened, R.id.own_identity_name_view).equals("林小雨"));
        assertEquals(View.GONE, reopened.findViewById(R.id.own_identity_commit).getVisibility());
        assertFalse(reopened.findViewById(R.id.own_identity_layout1).isClickable());
    }

    @Test
    public void conditionsComeFromTheServerAndTwoChangesAreSaved() {
        String id = signIn("13913000005", "小林");
        // Height is changed through the API before the screen opens. The final check expects
        // expect_height to carry it, even though the screen never edits height.
        post("api/member/change", "info", id, "height", "171~180cm");
        ActivityController<OwnFriendSelectActivity> select = Robolectric.buildActivity(OwnFriendSelectActivity.class).setup();
        ListView list = select.get().findViewById(R.id.own_friend_select_listview);
        Ui.await("conditions", () -> list.getAdapter() != null);
        // The first three rows come from signIn's expect_ages, expect_native and expect_education.
        // The value "4" shows as 大专.
        assertEquals("26~30", rowValue(list, 0));
        assertEquals("浙江", rowValue(list, 1));
        assertEquals("大专", rowValue(list, 2));

        // Option 2 on the age row is shown as 31~35.
        pickOption(select, list, 0, 2);
        Ui.await("age shown", () -> "31~35".equals(rowValue(list, 0)));

        tapRow(list, 3);
        PerfectAreaInfoActivity residence = Ui.follow(select.get(), PerfectAreaInfoActivity.class);
        // Only a province is chosen. It is stored and shown as 广东, without its suffix.
        tapText(residence, R.id.prefect_area_info_listview1, "广东省");
        Ui.click(residence, R.id.prefect_area_info_complete);
        Ui.await("residence saved", residence::isFinishing);
        select.pause().resume();
        Ui.await("residence shown", () -> "广东".equals(rowValue(list, 3)));

        Map<String, Object> expect = SERVER.expect(id);
        assertEquals("31~35", expect.get("expect_age"));
        assertEquals("广东", expect.get("expect_residence"));
        // The education number stays at signIn's "4", so neither change touches it.
        assertEquals("4", expect.get("expect_education_num"));
        assertEquals("171~180cm", expect.get("expect_height"));
    }

    @Test
    public void lifePhotosAreAddedCommittedAndDeleted() throws Exception {
        String id = signIn("13913000006", "小林");
        OwnLifePicActivity life = Ui.launch(OwnLifePicActivity.class);
        AdapterView<?> grid = life.findViewById(R.id.own_life_wall);
        // An empty wall has one cell. Each picked picture adds a cell, and the extra cell stays
        // last, which is why picks go to position count minus one.
        Ui.await("empty wall", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Commit and edit are both refused on an empty wall. ShadowToast.reset clears the first
        // toast, so the second check needs a new toast.
        Ui.click(life, R.id.own_life_commit);
        Ui.awaitToast("请上传生活照片");
        ShadowToast.reset();
        Ui.click(life, R.id.own_life_modity);
        Ui.awaitToast("请上传生活照片");
        assertEquals("编辑", Ui.text(life, R.id.own_life_modity));

        pickCell(life, grid, 0, Color.YELLOW);
        Ui.await("first picture", () -> grid.getAdapter().getCount() == 2);
        pickCell(life, grid, 1, Color.CYAN);
        Ui.await("second picture", () -> grid.getAdapter().getCount() == 3);
        // Picked pictures are not on the server until they are committed.
        assertEquals(0, SERVER.photos(id).size());
        ShadowToast.reset();
        Ui.click(life, R.id.own_life_commit);
        Ui.awaitToast("上传成功");
        // The dialog shown while committing must close before the wall is counted.
        Ui.await("listed again", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(2, SERVER.photos(id).size());
        for (Map<String, Object> photo : SERVER.photos(id)) {
            assertNotNull(SERVER.file((String) photo.get("photo_path")));
        }

        ShadowToast.reset();
        // With pictures present, the first tap on the edit button enters delete mode, changes its
        // text to 删除 and asks for a selection.
        Ui.click(life, R.id.own_life_modity);
        Ui.awaitToast("请选择删除的图片");
        assertEquals("删除", Ui.text(life, R.id.own_life_modity));
        // The second stored photo is the one that should survive. Cell 0 is selected, and the
        // second tap deletes it.
        String kept = (String) SERVER.photos(id).get(1).get("photo_id");
        grid.performItemClick(null, 0, 0);
        Ui.click(life, R.id.own_life_modity);
        Ui.await("deleted", () -> SERVER.photos(id).size() == 1);
        assertEquals(kept, SERVER.photos(id).get(0).get("photo_id"));
        Ui.await("gone from the wall", () -> grid.getAdapter().getCount() == 2);
        assertEquals("编辑", Ui.text(life, R.id.own_life_modity));

        ShadowToast.reset();
        // Only already-saved pictures remain, so commit is refused as empty and the server keeps
        // its one photo.
        Ui.click(life, R.id.own_life_commit);
        Ui.awaitToast("请上传生活照片");
        assertEquals(1, SERVER.photos(id).size());
    }

    @Test
    public void uploadsNotYetCommittedLeaveTheWallAloneAndOutlastADelete() throws Exception {
        String id = signIn("13913000009", "小林");
        OwnLifePicActivity life = Ui.launch(OwnLifePicActivity.class);
        AdapterView<?> grid = life.findViewById(R.id.own_life_wall);
        Ui.await("empty wall", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        pickCell(life, grid, 0, Color.YELLOW);
        Ui.await("first picture", () -> grid.getAdapter().getCount() == 2);
        // The first picture is committed. The second is picked but left uncommitted.
        Ui.click(life, R.id.own_life_commit);
        Ui.awaitToast("上传成功");
        Ui.await("listed again", () -> !ShadowDialog.getLatestDialog().isShowing());
        pickCell(life, grid, 1, Color.CYAN);
        Ui.await("second picture", () -> grid.getAdapter().getCount() == 3);

        Ui.click(life, R.id.own_life_modity);
        grid.performItemClick(null, 1, 0);
        Ui.click(life, R.id.own_life_modity);
        Ui.await("upload dropped", () -> grid.getAdapter().getCount() == 2 && Ui.text(life, R.id.own_life_modity).equals("编辑"));
        assertEquals(1, SERVER.photos(id).size());

        // A third picture is picked, and then the committed cell 0 is deleted. The server empties,
        // but the wall keeps the uncommitted picture, which commit then stores.
        pickCell(life, grid, 1, Color.RED);
        Ui.await("third picture", () -> grid.getAdapter().getCount() == 3);
        Ui.click(life, R.id.own_life_modity);
        grid.performItemClick(null, 0, 0);
        Ui.click(life, R.id.own_life_modity);
        Ui.await("saved one deleted", () -> SERVER.photos(id).isEmpty() && Ui.text(life, R.id.own_life_modity).equals("编辑"));
        Ui.settle(300);
        // The count is taken after the delete has settled, to confirm the uncommitted picture was
        // not dropped along with it.
        assertEquals(2, grid.getAdapter().getCount());
        Ui.click(life, R.id.own_life_commit);
        Ui.await("upload committed", () -> SERVER.photos(id).size() == 1);
    }

    @Test
    public void feedbackListLoadsWithoutCachedProfileAndTwoMessagesAreSent() throws Exception {
        String id = signIn("13913000007", "小林");
        // Earlier feedback is posted straight to the API. The null user domain shows that the
        // screen must list it without a cached profile.
        post("api/feedback/create", "info", id, "message", "怎么修改头像？");
        assertNull(FriendApplication.getInstance().getmUserDomain());
        OwnFeedbackActivity feedback = Ui.launch(OwnFeedbackActivity.class);
        ListView list = feedback.findViewById(R.id.own_feedback_listview);
        Ui.await("earlier feedback listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Sending an empty message is refused with a toast.
        Ui.click(feedback, R.id.own_feedback_sendFeedBack);
        Ui.awaitToast("请输入反馈信息");
        Ui.type(feedback, R.id.own_feedback_feedback, "找不到生活照入口");
        Ui.click(feedback, R.id.own_feedback_sendFeedBack);
        Ui.await("first sent", () -> list.getAdapter().getCount() == 2);
        // The input is cleared after each send.
        assertEquals("", Ui.text(feedback, R.id.own_feedback_feedback));
        Ui.type(feedback, R.id.own_feedback_feedback, "希望增加夜间模式");
        Ui.click(feedback, R.id.own_feedback_sendFeedBack);
        Ui.await("second sent", () -> list.getAdapter().getCount() == 3);
        // Position 2 holds the newest message, shown in its tv_me_content view.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("希望增加夜间模式", ((TextView) row.findViewById(R.id.tv_me_content)).getText().toString());
        List<Map<String, Object>> stored = SERVER.feedback(id);
        assertEquals(3, stored.size());
        // Server order follows sending order: index 0 is the posted message, index 1 the first
        // sent here, index 2 the second.
        assertEquals("找不到生活照入口", stored.get(1).get("feedback_describe"));
    }

    @Test
    public void settingsShowTheAccountPhone() {
        signIn("13913000008", "小林");
        OwnSettingActivity setting = Ui.launch(OwnSettingActivity.class);
        // The account shown equals the mobile that signIn stored as the user name.
        Ui.await("account phone", () -> Ui.text(setting, R.id.own_setting_account_view).equals("13913000008"));
    }

    @Test
    public void aboutShowsTheVersionAndDialsTheHotline() {
        // No sign-in is needed. The hotline tap must start a dial intent with a tel URI, not a
        // direct call.
        OwnAboutActivity about = Ui.launch(OwnAboutActivity.class);
        assertEquals("2.5.8", Ui.text(about, R.id.own_about_version));
        Ui.click(about, R.id.own_about_hot_line);
        Intent dial = Ui.nextIntent(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getData().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** A member with a complete profile, stored as the signed-in user. */
    private String signIn(String mobile, String nick) {
        // The arguments alternate key and value, giving the info and expect profile whose values
        // the tests' first assertions read back.
        String id = Ui.member(mobile, "info_nick", nick, "info_gender", "1", "info_height", "161~165cm",
                "info_weight", "50~60kg", "info_native", "浙江-杭州-西湖区", "info_marital", "1",
                "info_salary", "5001~8000", "info_hobbies", "喜欢读书", "info_portrait", "uploads/portrait_f.png",
                "info_birthday", seconds(1995, 5, 5), "info_education", "5", "info_residence", "浙江-杭州-上城区",
                "info_occupation", "4", "info_hobby", "音乐、读书", "expect_ages", "26~30", "expect_native", "浙江",
                "expect_education", "4", "expect_residence", "浙江");
        // These preferences describe the signed-in user. The photo preference joins Urls.WEB_ULR
        // with the same portrait path given as info_portrait.
        PrefHelper.setUserUid(app, id);
        PrefHelper.setUserName(app, mobile);
        PrefHelper.setUserPass(app, "123456");
        PrefHelper.setUserNick(app, nick);
        PrefHelper.setUserPhoto(app, Urls.WEB_ULR + "uploads/portrait_f.png");
        PrefHelper.setUserSex(app, "女");
        return id;
    }

    private static String seconds(int year, int month, int day) {
        // clear() drops the time of day and milliseconds, and the month is shifted to Calendar's
        // zero base. Example: seconds(1990, 1, 5) is midnight of January 5, 1990 in the default
        // time zone, divided by 1000 and returned as a string.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    /** Posts to the back-end replacement and checks that it accepted. */
    private static JSONObject post(String path, String... pairs) {
        JSONObject reply = Ui.post(path, pairs);
        // The whole reply is the assertion message, so a refused call shows the server's answer.
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        return reply;
    }

    private static void tapRow(ListView list, int position) {
        // A fresh row view is built with no convert view. Idling the main looper afterwards lets
        // any posted work run before the caller checks for a started screen or dialog.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        ShadowLooper.idleMainLooper();
    }

    private static String rowValue(ListView list, int position) {
        // Returning null lets the wait conditions, which call equals on the constant, treat a list
        // without an adapter as not ready.
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        View row = list.getAdapter().getView(position, null, list);
        // Every list read through this helper, including the conditions list, uses rows with an
        // own_base_info_item_value view.
        return ((TextView) row.findViewById(R.id.own_base_info_item_value)).getText().toString();
    }

    private static void pickDate(ListView list, int year, int month, int day) {
        // Row 1 is the birthday row. The date dialog is taken as the latest alert dialog.
        tapRow(list, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the picker of a row, chooses an option, saves and comes back. */
    private static void pickOption(ActivityController<?> screen, ListView list, int row, int option) {
        tapRow(list, row);
        // The picker is finished and the screen is paused and resumed before returning, so callers
        // can read the row at once.
        PerfectInfoActivity picker = Ui.follow(screen.get(), PerfectInfoActivity.class);
        tapRow(picker.findViewById(R.id.prefect_info_listview), option);
        Ui.click(picker, R.id.prefect_info_complete);
        Ui.await("option saved", picker::isFinishing);
        screen.pause().resume();
    }

    /** Awaits the area list, then taps the row with this name. */
    private static void tapText(Activity activity, int listId, String name) {
        ListView list = activity.findViewById(listId);
        // The condition returns null until a row's area text equals the name. The Integer found is
        // unboxed into position.
        int position = Ui.await(name + " listed", () -> {
            if (list.getAdapter() == null) {
                return null;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.area_info_item_area)).getText().toString())) {
                    return i;
                }
            }
            return null;
        });
        tapRow(list, position);
    }

    /** Grants camera and storage, taps the slot, chooses 相册 and answers the gallery with a new picture. */
    private void pickPicture(Activity activity, int slotId, int color) throws Exception {
        // Both permissions are granted first, so tapping the slot goes straight to the photo
        // popup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Ui.click(activity, slotId);
        answerGallery(activity, color);
    }

    private void pickCell(Activity activity, AdapterView<?> grid, int position, int color) throws Exception {
        // A null view is passed to the click, so the wall's listener reads only the position.
        grid.performItemClick(null, position, 0);
        answerGallery(activity, color);
    }

    private void answerGallery(Activity activity, int color) throws Exception {
        // The latest popup must be showing. Its photo item must start an ACTION_PICK request for a
        // result.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 300 by 400 bitmap filled with the colour is written as a PNG. Adding nanoTime to the
        // name gives every pick its own file in the cache directory.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), "pick_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick is answered with RESULT_OK and the file's URI. The looper is then idled so the
        // screen's handling of the result runs before the caller checks.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }
}
