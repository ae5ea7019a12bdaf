package model;

/** The overlay (from abcdbase/) is the frame, the base (from abcd/) the mask. */
public class AbcdItem extends OverlayItem {
    public AbcdItem(String overlay, String thumb, String base) {
        super(overlay, base, thumb);
    }
}
