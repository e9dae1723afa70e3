// Stand-in for the cropper's model package (com.edmodo.cropper.model), which the served cropper
// lacks: one crop shape, free or with a fixed aspect ratio.
package com.edmodo.cropper.model;

public class CropModel {

    private final String name;
    private final boolean fixAspectRatio;
    private final int aspectRatioX;
    private final int aspectRatioY;

    public CropModel(String name, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.name = name;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getName() {
        return name;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
