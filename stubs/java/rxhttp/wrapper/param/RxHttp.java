// Stand-in for RxHttp (rxhttp.*), which no registry serves: holds the OkHttp client and the debug
// switches that RxHttpManager sets up. Nothing in the app sends a request.
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public final class RxHttp {

    private static OkHttpClient sOkHttpClient;
    private static boolean sDebug;
    private static boolean sSegmentPrint;

    private RxHttp() {
    }

    public static void init(OkHttpClient okHttpClient) {
        sOkHttpClient = okHttpClient;
    }

    public static void setDebug(boolean debug, boolean segmentPrint) {
        sDebug = debug;
        sSegmentPrint = segmentPrint;
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }
}
