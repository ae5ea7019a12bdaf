package model;

/**
 * Reorders its arguments: the second (base) becomes the frame and the first becomes the mask.
 */
public class PipItem extends OverlayItem {
    public PipItem(String mask, String base, String thumb) {
        super(base, mask, thumb);
    }
}
