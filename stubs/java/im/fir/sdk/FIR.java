// Stand-in for the fir.im SDK (im.fir.sdk), which no registry serves: no crash-report service here, so init does nothing.
package im.fir.sdk;

import android.content.Context;

public final class FIR {

    public static void init(Context context) {
        // 没有 fir.im 服务可连，不上报崩溃
    }
}
