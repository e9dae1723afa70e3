// Stand-in for the video-effects module (com.marvhong.videoeffect), which no registry serves: the
// filter chosen now.
package com.marvhong.videoeffect.utils;

import com.marvhong.videoeffect.helper.MagicFilterType;

public final class ConfigUtils {

    private static final ConfigUtils sInstance = new ConfigUtils();
    private MagicFilterType magicFilterType = MagicFilterType.NONE;

    private ConfigUtils() {
    }

    public static ConfigUtils getInstance() {
        return sInstance;
    }

    public MagicFilterType getMagicFilterType() {
        return magicFilterType;
    }

    public void setMagicFilterType(MagicFilterType magicFilterType) {
        this.magicFilterType = magicFilterType;
    }
}
