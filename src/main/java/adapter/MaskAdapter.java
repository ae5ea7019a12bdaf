/*
 * A ThumbAdapter over MaskItems whose taps load overlays in "simple" mode.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.MaskItem;

public class MaskAdapter extends ThumbAdapter {
    public MaskAdapter(Context context, ArrayList<MaskItem> items) {
        super(context, items, "simple");
    }
}
