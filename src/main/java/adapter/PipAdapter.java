/*
 * A ThumbAdapter over PipItems whose taps load overlays in "pip" mode.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.PipItem;

public class PipAdapter extends ThumbAdapter {
    public PipAdapter(Context context, ArrayList<PipItem> items) {
        super(context, items, "pip");
    }
}
