package model;

/** A shape of the editor's lists: the sharp photo is clipped to the mask and the frame lies on top. */
public class OverlayItem {
    public final String framePath;
    public final String maskPath;
    public final String thumbPath;

    OverlayItem(String framePath, String maskPath, String thumbPath) {
        this.framePath = framePath;
        this.maskPath = maskPath;
        this.thumbPath = thumbPath;
    }
}
