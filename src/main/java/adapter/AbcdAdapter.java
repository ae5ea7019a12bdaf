/*
 * A ThumbAdapter over AbcdItems whose taps load overlays in "text" mode.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.AbcdItem;

public class AbcdAdapter extends ThumbAdapter {
    public AbcdAdapter(Context context, ArrayList<AbcdItem> items) {
        super(context, items, "text");
    }
}
