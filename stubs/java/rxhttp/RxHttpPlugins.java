// Stand-in for RxHttp (rxhttp.*), which no registry serves: holds the cache setup that
// RxHttpManager gives.
package rxhttp;

import java.io.File;

import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {

    private static File sCacheDir;
    private static long sCacheMaxSize;
    private static CacheMode sCacheMode;
    private static String[] sExcludeCacheKeys = new String[0];

    private RxHttpPlugins() {
    }

    public static void setCache(File cacheDir, long maxSize, CacheMode cacheMode) {
        sCacheDir = cacheDir;
        sCacheMaxSize = maxSize;
        sCacheMode = cacheMode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        sExcludeCacheKeys = keys;
    }
}
