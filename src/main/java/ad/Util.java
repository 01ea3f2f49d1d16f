/*
 * Helpers for converting dp to pixels and for delayed runs on the main thread.
 */
package ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Util {
    public static final boolean DEBUG = false;

    public static int dpiToPixels(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * ms毫秒后在主线程执行runnable,返回所用的Handler,以message 0可查询和取消
     */
    public static Handler setTimeout(int ms, Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, ms);
        return handler;
    }
}
