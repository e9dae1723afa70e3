// Stand-in for RxHttp (rxhttp.*), which no registry serves: the client's cookie jar. It keeps the
// cookies that responses set, in memory, and sends back those that match a request.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {

    private final File mDirectory;
    private final List<Cookie> mCookies = new ArrayList<>();

    /**
     * The directory is kept but never used here; RxHttp's CookieStore writes its cookies to disk
     * under it.
     */
    public CookieStore(File directory) {
        mDirectory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            mCookies.removeIf(kept -> kept.name().equals(cookie.name())
                    && kept.domain().equals(cookie.domain()) && kept.path().equals(cookie.path()));
            mCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        mCookies.removeIf(cookie -> cookie.expiresAt() < now);
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : mCookies) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
