// Stand-in for the video-effects module (com.marvhong.videoeffect), which no registry serves: the
// filters, each with the ffmpeg video filter that renders it, its name and thumbnail.
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.R;

public enum MagicFilterType {
    NONE("null", R.string.filter_none, R.drawable.filter_thumb_none),
    INVERT("negate", R.string.filter_invert, R.drawable.filter_thumb_invert),
    SEPIA("colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131", R.string.filter_sepia, R.drawable.filter_thumb_sepia),
    BLACKANDWHITE("hue=s=0,eq=contrast=1.6", R.string.filter_blackandwhite, R.drawable.filter_thumb_blackandwhite),
    TEMPERATURE("colorbalance=rs=.25:gs=.05:bs=-.25", R.string.filter_temperature, R.drawable.filter_thumb_temperature),
    OVERLAY("colorbalance=rm=.2:bm=.3", R.string.filter_overlay, R.drawable.filter_thumb_overlay),
    BARRELBLUR("lenscorrection=k1=-0.2:k2=-0.05,boxblur=2:1", R.string.filter_barrelblur, R.drawable.filter_thumb_barrelblur),
    POSTERIZE("lutrgb=r=trunc(val/64)*64:g=trunc(val/64)*64:b=trunc(val/64)*64", R.string.filter_posterize, R.drawable.filter_thumb_posterize),
    CONTRAST("eq=contrast=1.8", R.string.filter_contrast, R.drawable.filter_thumb_contrast),
    GAMMA("eq=gamma=1.8", R.string.filter_gamma, R.drawable.filter_thumb_gamma),
    HUE("hue=h=90", R.string.filter_hue, R.drawable.filter_thumb_hue),
    CROSSPROCESS("curves=preset=cross_process", R.string.filter_crossprocess, R.drawable.filter_thumb_crossprocess),
    GRAYSCALE("format=gray,format=yuv420p", R.string.filter_grayscale, R.drawable.filter_thumb_grayscale),
    CGACOLORSPACE("lutrgb=r='gt(val,127)*255':g='gt(val,127)*255':b='gt(val,127)*255'", R.string.filter_cgacolorspace, R.drawable.filter_thumb_cgacolorspace);

    /**
     * The ffmpeg filter string exists only in this stub, where Mp4Composer renders through ffmpeg;
     * the real module draws each filter with its own OpenGL shader.
     */
    private final String ffmpegFilter;
    final int nameRes;
    final int thumbRes;

    MagicFilterType(String ffmpegFilter, int nameRes, int thumbRes) {
        this.ffmpegFilter = ffmpegFilter;
        this.nameRes = nameRes;
        this.thumbRes = thumbRes;
    }

    public String getFfmpegFilter() {
        return ffmpegFilter;
    }
}
