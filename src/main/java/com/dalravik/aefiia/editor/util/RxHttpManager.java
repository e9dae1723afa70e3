/*
 * Configures networking for the app: init builds an OkHttpClient whose cookies persist under the
 * external cache directory, with 10-second timeouts, hands it to RxHttp, enables debug logging and
 * sets a disk response cache.
 */
package com.dalravik.aefiia.editor.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {
    public static void init(Application app) {
        File dir = new File(app.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(dir))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        RxHttp.init(client);
        RxHttp.setDebug(true, true);
        // The cache holds up to 100,000 bytes; the network is tried first, and the cache is read
        // only when that request fails.
        RxHttpPlugins.setCache(new File(app.getExternalCacheDir(), "RxHttpCache"), 100_000L,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

    /**
     * Built with OkHttp defaults and untouched by init, so it has no cookie store, custom timeouts
     * or cache.
     */
    public static OkHttpClient simpleClient = new OkHttpClient.Builder()
            .build();
}
