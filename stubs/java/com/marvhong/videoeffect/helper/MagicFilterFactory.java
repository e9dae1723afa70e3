// Stand-in for the video-effects module (com.marvhong.videoeffect), which no registry serves: the
// current filter, and each filter's name and thumbnail.
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.utils.ConfigUtils;

public final class MagicFilterFactory {

    private MagicFilterFactory() {
    }

    /**
     * The filter of the type chosen in ConfigUtils.
     */
    public static MagicFilterType getFilter() {
        return ConfigUtils.getInstance().getMagicFilterType();
    }

    public static int filterType2Name(MagicFilterType type) {
        return type.nameRes;
    }

    public static int filterType2Thumb(MagicFilterType type) {
        return type.thumbRes;
    }
}
