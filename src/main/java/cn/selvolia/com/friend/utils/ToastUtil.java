package cn.selvolia.com.friend.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {

    /**
     * 短时间显示；a null text (for example a missing server message) shows an empty toast.
     */
    public static void showShort(Context context, String msg) {
        // A Toast must be made on a thread with a Looper, usually the main thread.
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }
}
