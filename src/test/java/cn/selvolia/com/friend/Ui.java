package cn.selvolia.com.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import stubs.host.FriendTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: waits for replies of the back-end replacement, taps, types. */
public final class Ui {

    private Ui() {
    }

    /** Idles the main looper until the supplier gives a non-null, non-false value, or fails after 15 s. */
    public static <T> T await(String what, Supplier<T> supplier) {
        return await(what, 15, supplier);
    }

    /** The same, failing after the given number of seconds. */
    public static <T> T await(String what, int seconds, Supplier<T> supplier) {
        // Seconds are widened to long before multiplying, so large values cannot overflow int; 15
        // gives 15000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Runs whatever is queued on the main looper, such as posted reply handlers, before
            // each check.
            ShadowLooper.idleMainLooper();
            T value = supplier.get();
            // Boolean.FALSE counts as not ready, so a boolean supplier waits for true. Any other
            // non-null value, even 0 or "", returns at once.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The deadline is checked only after one attempt, so even a 0-second wait tries once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a while, so replies that are not awaited arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs work posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    public static <A extends Activity> A launch(Class<A> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the next screen the activity starts, awaited. */
    public static Intent nextIntent(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // start.
        return await("a started activity", () -> shadowOf(from).getNextStartedActivity());
    }

    /** Starts the next screen the activity opens, and checks its type. */
    public static <A extends Activity> A follow(Activity from, Class<A> expected) {
        Intent intent = nextIntent(from);
        // Compares fully qualified class names. An intent without a component throws
        // NullPointerException here.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        // Builds a fresh activity from the intent, so its extras reach the new screen.
        return launch(expected, intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        // Idles so work posted by the click handler runs before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Awaits a toast with exactly this text. */
    public static void awaitToast(String text) {
        // Any toast with this exact text shown earlier in the test also satisfies the wait.
        await("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The intent of the next screen the activity starts, awaited up to the given seconds (screens behind a splash delay). */
    public static Intent nextIntent(Activity from, int seconds) {
        return await("a started activity", seconds, () -> shadowOf(from).getNextStartedActivity());
    }

    /** Taps a cell of the home screen's match grid once the list is there; returns the profile intent it starts. */
    public static Intent tapMatch(Activity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.matching_photo_wall);
        await("the matches", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        // No cell view is passed, so the item listener must not rely on its view argument.
        grid.performItemClick(null, position, 0);
        return nextIntent(home);
    }

    /** A match's page has had the back end's answer of paid days (its chat gate opens no chat before). */
    public static void awaitPaidDays(Activity page) {
        // Reads the field by name. If it is a primitive boolean, this waits for true.
        await("the paid days", () -> ReflectionHelpers.getField(page, "mIsMessage"));
    }

    /** Posts a form to the back-end replacement, as another client of it would, and returns its reply. */
    public static JSONObject post(String path, String... pairs) {
        try {
            StringBuilder body = new StringBuilder();
            // Arguments alternate name, value; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pairs.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            // url() ends with a slash, so path is given without a leading one, as in "api/login".
            HttpURLConnection connection = (HttpURLConnection) new URL(FriendTestRunner.server().url() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP status of 400 or above makes getInputStream throw, which surfaces as an
            // AssertionError.
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a member (password 123456) in the back-end replacement and completes its profile with the given fields; returns its id. */
    public static String member(String mobile, String... fields) {
        post("api/login/captcha", "type", "regist", "mobile", mobile);
        // The captcha is read from the server's state after the request above has issued it.
        JSONObject reply = post("api/login/register", "captcha", FriendTestRunner.server().captcha(mobile, "regist"),
                "info_mobile", mobile, "info_passwd", "123456");
        String id = reply.getJSONObject("data").getJSONObject("member_info").getString("member_id");
        // Fields are name, value pairs placed after info_id. For example, ("info_gender", "1")
        // posts info_id=<id>&info_gender=1.
        String[] pairs = new String[fields.length + 2];
        pairs[0] = "info_id";
        pairs[1] = id;
        System.arraycopy(fields, 0, pairs, 2, fields.length);
        JSONObject detail = post("api/login/detail", pairs);
        // Only this reply's code is checked. A failed registration leaves "data" null and fails
        // earlier with NullPointerException.
        if (detail.getIntValue("code") != 200) {
            throw new AssertionError(detail.toJSONString());
        }
        return id;
    }
}
