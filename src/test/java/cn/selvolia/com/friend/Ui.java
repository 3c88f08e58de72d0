package cn.selvolia.com.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: waits for replies of the back-end replacement, taps, types. */
public final class Ui {

    private Ui() {
    }

    /** Idles the main looper until the supplier gives a non-null, non-false value, or fails after 15 s. */
    public static <T> T await(String what, Supplier<T> supplier) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T value = supplier.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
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
        return await("a started activity", () -> shadowOf(from).getNextStartedActivity());
    }

    /** Starts the next screen the activity opens, and checks its type. */
    public static <A extends Activity> A follow(Activity from, Class<A> expected) {
        Intent intent = nextIntent(from);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        return launch(expected, intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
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
        await("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The intent of the next screen the activity starts, awaited up to the given seconds (screens behind a splash delay). */
    public static Intent nextIntent(Activity from, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for a started activity");
            }
            settle(30);
        }
        return intent;
    }
}
