/*
 * Stand-in for the WeChat Pay client (the WeChat SDK is not served here, and no real payment can be
 * made). PayModeActivity hands it the order the back end created for a package; it answers through
 * the callback, later on the main thread, as the real client answers after the WeChat screen
 * closes. It answers unpaid, unless a test's own call has set it to paid (setPaidForTest).
 */
package stubs.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WechatPay {

    /** 支付结果回调 */
    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    private static boolean sPaid;
    private static String sLastOrder;

    /** 发起支付：记下订单，稍后回调支付结果 */
    public static void pay(Context context, String orderNo, final PayCallback callback) {
        sLastOrder = orderNo;
        final boolean paid = sPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(paid);
            }
        });
    }

    /** For tests only: whether later payments answer paid (default false). Static: reset it after the test. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** For tests only: the order number of the last payment handed over, or null. */
    public static String getLastOrder() {
        return sLastOrder;
    }
}
