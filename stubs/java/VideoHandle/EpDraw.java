// Stand-in for EpMedia (VideoHandle.*), which no registry serves: a picture laid over a video at a
// place and size.
package VideoHandle;

public class EpDraw {

    final String picFilePath;
    final int x;
    final int y;
    final float width;
    final float height;
    final boolean isAnimation;

    public EpDraw(String picFilePath, int x, int y, float width, float height, boolean isAnimation) {
        this.picFilePath = picFilePath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isAnimation = isAnimation;
    }
}
