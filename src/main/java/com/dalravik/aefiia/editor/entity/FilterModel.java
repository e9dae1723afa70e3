/*
 * Builds the list of video filter choices that a picker can show. Each FilterModel pairs a
 * MagicFilterType with a thumbnail drawable id and a display name, both looked up through
 * MagicFilterFactory. getModels creates one model per type in a fixed array, and the array's order
 * is the list's order.
 */
package com.dalravik.aefiia.editor.entity;

import android.content.Context;

import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.helper.MagicFilterType;

import java.util.ArrayList;

public class FilterModel {
    private int icon;
    private String name;
    private MagicFilterType type;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MagicFilterType getType() {
        return type;
    }

    public void setType(MagicFilterType type) {
        this.type = type;
    }


    /**
     * Needs a Context only to turn each filter's name resource id into a string; icons stay as
     * resource ids and are not loaded here.
     */
    public static ArrayList<FilterModel> getModels(Context context){
        // Position in this array becomes position in the returned list, so NONE is always index 0
        // and CGACOLORSPACE is index 13 of 14 entries.
        MagicFilterType	[] types = new MagicFilterType[]{
                MagicFilterType.NONE,
                MagicFilterType.INVERT,
                MagicFilterType.SEPIA,
                MagicFilterType.BLACKANDWHITE,
                MagicFilterType.TEMPERATURE,
                MagicFilterType.OVERLAY,
                MagicFilterType.BARRELBLUR,
                MagicFilterType.POSTERIZE,
                MagicFilterType.CONTRAST,
                MagicFilterType.GAMMA,
                MagicFilterType.HUE,
                MagicFilterType.CROSSPROCESS,
                MagicFilterType.GRAYSCALE,
                MagicFilterType.CGACOLORSPACE
        };

        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        ArrayList<FilterModel> list = new ArrayList<>();
        for(MagicFilterType type : types){
            FilterModel model = new FilterModel();
            model.setIcon(MagicFilterFactory.filterType2Thumb(type));
            model.setName(context.getString(MagicFilterFactory.filterType2Name(type)));
            model.setType(type);
            list.add(model);
        }
        return list;
    }
}
