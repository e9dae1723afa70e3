// Stand-in for LitePal (org.litepal), which no registry serves: the app only initialises it, and
// it keeps the context it is given.
package org.litepal;

import android.content.Context;

public final class LitePal {

    private static Context sContext;

    private LitePal() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
