/*
 * Sets up the process-wide services when the app starts, then serves as a shared hub for server
 * calls that several screens use. In onCreate it stores the singleton first. It then sets up push
 * only where MiPushClient.shouldUseMIUIPush allows it, and registers push only in the main
 * process. After that it starts the chat UI helper and a global chat listener, the image loader
 * and analytics, and fires the tab-title request. Each public send*Request method posts a form
 * through FriendHttpClient, and its async callback hands the reply to a handle*ResultString
 * method. That method parses the JSON, treats code 200 as success, caches some results in fields
 * or preferences, and passes the result to the one listener stored for that kind of reply. Each
 * listener slot holds a single listener that the next setter replaces, so a screen must register
 * before its request's reply arrives.
 */
package cn.selvolia.com.friend;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.selvolia.com.friend.domain.CommitBaseInofDomain;
import cn.selvolia.com.friend.domain.ConsumptionDomain;
import cn.selvolia.com.friend.domain.ExpectDomain;
import cn.selvolia.com.friend.domain.IndentityDomain;
import cn.selvolia.com.friend.domain.UploadPicDomain;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.domain.VersionDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.selvolia.com.friend.hyphenate.HxEaseuiHelper;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Extends MultiDexApplication so the app can load classes from more than one dex file on older
 * Android versions.
 */
public class FriendApplication extends MultiDexApplication {
    /**
     * Assigned at the start of onCreate, so getInstance returns null if called before the
     * application object is created.
     */
    private static FriendApplication mInstance;

    /**
     * In-memory caches shared between screens; they live only as long as the process and are not
     * written to preferences.
     */
    private CommitBaseInofDomain mInfoDomain;
    /**
     * Replaced by setmUserDomain or by a base-info reply whose member_id equals the stored user
     * uid.
     */
    private UserDomain mUserDomain;
    /**
     * Overwritten by every successful select-friend reply before that reply is handed to
     * mFriendListener.
     */
    private ExpectDomain mExpectDomain;
    private IndentityDomain mIndentityDomain;

    public static FriendApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup step so the callbacks below, such as the upload failure toast
        // that uses mInstance, find a non-null instance.
        mInstance = this;
        // onCreate runs once in every process of the app, so push registration is further limited
        // to the main process by shouldInit.
        if (MiPushClient.shouldUseMIUIPush(this)) {
            if (shouldInit()) {
                MiPushClient.registerPush(this, "2882303761517730692", "5911773074692");
            }
            // Sends the push SDK's log lines to Logcat under TAG; setTag is ignored, so every line
            // uses TAG whatever tag the SDK asks for.
            LoggerInterface newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    Log.d(TAG, content);
                }
            };
            Logger.setLogger(this, newLogger);
        }
        // Called before registerMessageListener, whose listener relies on EaseUI.getInstance() and
        // on EMClient's chat manager.
        initEaseUI();
        registerMessageListener();
        //初始化图片加载组件
        initImageLoader(this);
        //初始化友盟
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //开启友盟日志
        UMConfigure.setLogEnabled(true);
        //开启友盟错误收集
        MobclickAgent.setCatchUncaughtExceptions(true);
        //一启动就去获取新tab信息
        sendTabRequest();

    }

    /**
     * The Logcat tag used by the push logger installed in onCreate.
     */
    public static final String TAG = "com.xiaomi.mipushdemo";

    /**
     * Returns true only when this process's pid appears in the running-process list under a name
     * equal to the package name, which is the default name of the main process. A process named,
     * for example, "<package>:remote" fails the name check and returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * init UI Helper
     */
    private void initEaseUI() {
        // ini UI Helper
        HxEaseuiHelper.getInstance().init(getApplicationContext());
    }

    /**
     * set global listener
     */
    protected void registerMessageListener() {
        // create the global listener
        EMMessageListener messageListener = new EMMessageListener() {
            // Logs each incoming chat message and posts a notification only when no activity is in
            // the foreground, so screens in the foreground must update their own views.
            @Override
            public void onMessageReceived(List<EMMessage> message) {
                // notify new message
                for (EMMessage msg : message) {
                    DLog.e("onMessageReceived id : " + msg.getMsgId());
                    // in background, do not refresh UI, notify it in notification bar
                    if (!EaseUI.getInstance().hasForegroundActivies()) {
                        EaseUI.getInstance().getNotifier().onNewMsg(msg);
                    }
                }
            }

            // The cast assumes that messages delivered to this callback carry an EMCmdMessageBody.
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    DLog.e("receive command message");
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    final String action = cmdMsgBody.action();
                    if (action.equals("__Call_ReqP2P_ConferencePattern")) {
                        message.getStringAttribute("em_apns_ext", "conference call");
                    }
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            // Only logs the change object; no state here is updated.
            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                DLog.e("change:" + change);
            }
        };
        // Registered once per process start; no shown code removes it, so it keeps receiving for
        // as long as the process lives.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Sets thread priority to Thread.NORM_PRIORITY - 2 = 5 - 2 = 3, below normal. Keeps one
     * decoded size per image in memory. Names disk files by an MD5 hash of the URI and caps the
     * disk cache at 50 * 1024 * 1024 = 52,428,800 bytes. LIFO makes the most recently requested
     * images load first.
     */
    private void initImageLoader(Context context) {

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

        builder.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB  设置可用磁盘容量
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(builder.build());
    }

    public CommitBaseInofDomain getmInfoDomain() {
        return mInfoDomain;
    }

    public void setmInfoDomain(CommitBaseInofDomain mInfoDomain) {
        this.mInfoDomain = mInfoDomain;
    }

    public UserDomain getmUserDomain() {
        return mUserDomain;
    }

    /**
     * Also written by handleBaseInfoResultString, so whichever write comes last wins.
     */
    public void setmUserDomain(UserDomain mUserDomain) {
        this.mUserDomain = mUserDomain;
    }

    public ExpectDomain getmExpectDomain() {
        return mExpectDomain;
    }

    public void setmExpectDomain(ExpectDomain mExpectDomain) {
        this.mExpectDomain = mExpectDomain;
    }

    public IndentityDomain getmIndentityDomain() {
        return mIndentityDomain;
    }

    public void setmIndentityDomain(IndentityDomain mIndentityDomain) {
        this.mIndentityDomain = mIndentityDomain;
    }

    /**
     * 上传图片
     */
    public void upLoadPic(String path, final Dialog loadingDialog) {
        // The dialog is shown here and cancelled on every reply path: in onFailure, or first thing
        // in handlePicResultString.
        loadingDialog.show();
        File file = new File(path);

        Map<String, String> map = new HashMap<String, String>();
        // Fixed form fields sent with the file; CommonUtils.setParams merges them with the shared
        // parameters before the file is attached.
        map.put("type", "image");
        map.put("path", "member");

        RequestParams params = CommonUtils.setParams(FriendApplication.this, map);

        // If the file does not exist, the exception is only printed and the request is still
        // posted without a file part.
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FriendHttpClient.post("api/upload/upload", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handlePicResultString(responseString, loadingDialog);
            }

            // Transport failure: closes the dialog, shows a retry toast and reports the failure
            // through notificationPicError.
            @Override
            public void onFailure(Throwable error, String content) {
                loadingDialog.cancel();
                ToastUtil.showShort(mInstance, "上传失败，请重试");
                mPicListener.notificationPicError();
            }
        });
    }

    /**
     * Toasts the server's message for every parsed reply, then branches. On code 200 with data, it
     * parses an UploadPicDomain and calls notificationPicInfo. On code 200 with empty data, it
     * only shows a retry toast and calls no listener. For any other code, it calls
     * notificationPicError and shows the retry toast. For example, {"code":500,"message":"x"}
     * shows "x" and then the retry toast; a reply with no code reads as 0 and takes the error
     * branch.
     */
    private void handlePicResultString(String response, Dialog loadingDialog) {
        DLog.e(response);
        loadingDialog.cancel();
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        String message = jsonObject.getString("message");
        ToastUtil.showShort(FriendApplication.this, message);
        if (code == 200) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                UploadPicDomain domain = JSON.parseObject(data, UploadPicDomain.class);
                mPicListener.notificationPicInfo(domain);
            } else {
                ToastUtil.showShort(FriendApplication.this, "上传失败，请重试");
            }
        } else {
            mPicListener.notificationPicError();
            ToastUtil.showShort(FriendApplication.this, "上传失败，请重试");
        }


    }

    /**
     * 获取基本信息
     */
    public void sendBaseInfoRequest(String memberId) {

        Map<String, String> map = new HashMap<String, String>();
        // "info" names the member whose profile is fetched, and "mine" sends the logged-in uid, so
        // the same call serves both one's own profile and other members' profiles.
        map.put("info", memberId);
        map.put("mine", PrefHelper.getUserUid(FriendApplication.this));

        FriendHttpClient.post("api/member/detail", CommonUtils.setParams(FriendApplication.this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleBaseInfoResultString(responseString);
            }

            // A failed request is dropped silently: the listener is not called and the caches are
            // unchanged.
            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    /**
     * A reply that is not code 200, or that has empty data, leaves mUserDomain unchanged and calls
     * no listener.
     */
    private void handleBaseInfoResultString(String response) {
        DLog.e(response);
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                // Only the user's own profile replaces the cached one; a viewed member's goes to
                // the listener alone. mUserListener must be set, or this throws.
                UserDomain domain = JSON.parseObject(data, UserDomain.class);
                if (PrefHelper.getUserUid(FriendApplication.this).equals(domain.getMember_id())) {
                    mUserDomain = domain;
                }
                mUserListener.notificationUserInfo(domain);
            }
        }
    }

    /**
     * 获取择友条件
     */
    public void sendSelectFriendRequest(final Dialog loadingDialog, String info) {
        // The dialog is cancelled in both callbacks, on success before the reply is parsed.
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("info", info);
        FriendHttpClient.post("api/member/expect", CommonUtils.setParams(FriendApplication.this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadingDialog.cancel();
                handleSelectFriendResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                loadingDialog.cancel();
            }
        });
    }

    /**
     * On code 200 with data, the parsed ExpectDomain both replaces the cache and goes to
     * mFriendListener, which must be set before the reply arrives.
     */
    private void handleSelectFriendResultString(String response) {
        DLog.e(response);
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                mExpectDomain = JSON.parseObject(data, ExpectDomain.class);
                mFriendListener.notificationFriendInfo(mExpectDomain);
            }
        }
    }

    /**
     * 获取消费记录
     */
    public void sendConsumptionRequest(final Dialog loadingDialog) {
        loadingDialog.show();
        // Left empty on purpose: the consumption request sends only the shared parameters added by
        // CommonUtils.setParams.
        Map<String, String> map = new HashMap<String, String>();
        FriendHttpClient.post("api/member/package", CommonUtils.setParams(FriendApplication.this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadingDialog.cancel();
                handleConsumptionResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                loadingDialog.cancel();
            }
        });
    }

    /**
     * "data" is parsed as a JSON array, so each element becomes one ConsumptionDomain in the list
     * passed to mConsumpListener.
     */
    private void handleConsumptionResultString(String response) {
        DLog.e(response);
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                List<ConsumptionDomain> domainList = JSON.parseArray(data, ConsumptionDomain.class);
                mConsumpListener.notificationConsumptionInfo(domainList);
            }
        }
    }

    /**
     * 完善用户资料
     */
    public void sendModifyBaseInfoRequest(UserDomain domain, final Dialog loadingDialog) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        // "info" is the stored uid of the logged-in user, not the member id inside domain, so this
        // call only ever updates one's own profile.
        map.put("info", PrefHelper.getUserUid(FriendApplication.this));
        map.put("nick", domain.getMember_nick());
        map.put("gender", domain.getMember_gender_num());
        map.put("height", domain.getMember_height());
        map.put("weight", domain.getMember_weight());
        map.put("nation", domain.getMember_nation_num());
        map.put("native", domain.getMember_native());
        map.put("marital", domain.getMarital_state_num());
        map.put("salary", domain.getMonthly_salary());
        map.put("hobbies", domain.getMember_hobbies());
        map.put("info_hobby", domain.getMember_hobby());
        map.put("portrait", domain.getMember_portrait());
        map.put("birthday", domain.getMember_birthday());
        map.put("education", domain.getMember_education_num());
        map.put("residence", domain.getMember_residence());
        map.put("occupation", domain.getMember_occupation_num());
        // Only the dialog is closed on failure; no listener is told that the update failed.
        FriendHttpClient.post("api/member/update", CommonUtils.setParams(FriendApplication.this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadingDialog.cancel();
                handlePerfectInfoResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Shows the server's message for every parsed reply, success or not, and calls
     * mModifyInfoListener only on code 200. mUserDomain is not refreshed here; a caller that needs
     * the new values must fetch them again with sendBaseInfoRequest.
     */
    private void handlePerfectInfoResultString(String response) {
        DLog.e(response);
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        String message = jsonObject.getString("message");
        ToastUtil.showShort(FriendApplication.this, message);
        if (code == 200) {
            mModifyInfoListener.notificationModifyInfo();
        }
    }

    /**
     * Runs with no dialog and ignores failures, so the background stored earlier stays in effect
     * until a successful reply arrives.
     */
    public void sendBGRequest() {
        FriendHttpClient.post("api/login/getBkGd", CommonUtils.setParams(FriendApplication.this, new HashMap<String, String>()), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleBgResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    /**
     * "data" is an object whose background_url field is written to preferences through
     * PrefHelper.setUserbg; replies that are not code 200 change nothing.
     */
    private void handleBgResultString(String response) {
        DLog.e(response);
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject2 = (JSONObject) JSON.parse(data);
                PrefHelper.setUserbg(FriendApplication.this, jsonObject2.getString("background_url"));
            }
        }
    }

    /**
     * 获取新tab数据
     */
    private String mTab4String;

    /**
     * Started from onCreate; its only result is the string it stores in mTab4String.
     */
    private void sendTabRequest() {
        // Unlike most other calls, this one posts without CommonUtils.setParams, so none of its
        // common parameters are added.
        FriendHttpClient.post("api/member/title", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleTabResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    /**
     * mTab4String stays null until a code-200 reply arrives, and the raw "data" text is kept
     * unparsed for later readers of getmTab4String.
     */
    private void handleTabResultString(String response) {
        DLog.e(response);
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            mTab4String = jsonObject.getString("data");
        }
    }

    /**
     * 获取新版本信息
     */
    public void sendVersionRequest() {
        // Also posts without the common parameters.
        FriendHttpClient.post("api/feedback/version", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleVersionResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    /**
     * Unlike the other handlers, this one checks its listener for null. A screen that removes
     * itself with removeNotificationVersionListener before the reply arrives simply gets no
     * callback.
     */
    private void handleVersionResultString(String response) {
        DLog.e(response);
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data) && mVersionListener != null) {
                VersionDomain domain = JSONObject.parseObject(data, VersionDomain.class);
                mVersionListener.notificationVersionInfo(domain);
            }
        }
    }

    /**
     * Called only after an update reply with code 200.
     */
    public interface NotificationModifyInfoListener {
        void notificationModifyInfo();
    }

    private NotificationModifyInfoListener mModifyInfoListener;

    public void setNotificationModifyListener(NotificationModifyInfoListener mModifyInfoListener) {
        this.mModifyInfoListener = mModifyInfoListener;
    }

    /**
     * Receives the full list parsed from one consumption reply.
     */
    public interface NotificationConsumptionListener {
        void notificationConsumptionInfo(List<ConsumptionDomain> list);
    }

    private NotificationConsumptionListener mConsumpListener;

    public void setNotificationConsumptionListener(NotificationConsumptionListener mConsumpListener) {
        this.mConsumpListener = mConsumpListener;
    }

    /**
     * Receives the same ExpectDomain object that is now cached in mExpectDomain.
     */
    public interface NotificationFriendInfoListener {
        void notificationFriendInfo(ExpectDomain domain);
    }

    private NotificationFriendInfoListener mFriendListener;

    public void setNotificationFriendListener(NotificationFriendInfoListener mFriendListener) {
        this.mFriendListener = mFriendListener;
    }

    /**
     * Receives every parsed base-info profile, whether the user's own or another member's.
     */
    public interface NotificationUserInfoListener {
        void notificationUserInfo(UserDomain domain);
    }

    private NotificationUserInfoListener mUserListener;

    public void setNotificationUserListener(NotificationUserInfoListener mUserListener) {
        this.mUserListener = mUserListener;
    }

    public interface NotificationVersionListener {
        void notificationVersionInfo(VersionDomain domain);
    }

    private NotificationVersionListener mVersionListener;

    public void setNotificationVersionListener(NotificationVersionListener mVersionListener) {
        this.mVersionListener = mVersionListener;
    }

    /**
     * Clears the slot only if it still holds the given listener, so a screen that is closing
     * cannot remove a listener that a newer screen registered later.
     */
    public void removeNotificationVersionListener(NotificationVersionListener mVersionListener) {
        if (this.mVersionListener == mVersionListener) {
            this.mVersionListener = null;
        }
    }

    /**
     * Exactly one of these methods is called on transport failure or on any parsed reply, except a
     * code-200 reply with empty data, which calls neither.
     */
    public interface NotificationPicInfoListener {
        void notificationPicInfo(UploadPicDomain domain);

        /**
         * Called on transport failure and on any reply code other than 200.
         */
        void notificationPicError();
    }

    private NotificationPicInfoListener mPicListener;

    public void setNotificationPicListener(NotificationPicInfoListener mPicListener) {
        this.mPicListener = mPicListener;
    }

    /**
     * A plain holder; no code in this class reads or writes it apart from its getter and setter.
     */
    private String mNum;

    public String getmNum() {
        return mNum;
    }

    public void setmNum(String mNum) {
        this.mNum = mNum;
    }

    /**
     * Returns null until the tab request started in onCreate gets a code-200 reply.
     */
    public String getmTab4String() {
        return mTab4String;
    }

    public void setmTab4String(String mTab4String) {
        this.mTab4String = mTab4String;
    }
}
