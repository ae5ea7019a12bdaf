package model;

/**
 * Passes base as the frame and mask as the mask, in the same order.
 */
public class MaskItem extends OverlayItem {
    public MaskItem(String base, String mask, String thumb) {
        super(base, mask, thumb);
    }
}
