package blur;

import android.content.Context;
import android.graphics.Bitmap;

import helper.BlurUtils;

/** The blur tool's first blur: the blur list's "Standard" radius. */
public class BlurHelper {
    public static final int DEFAULT_RADIUS = 10;

    public static Bitmap applyBlur(Context context, Bitmap bitmap) {
        return BlurUtils.blur(bitmap, DEFAULT_RADIUS, context);
    }
}
