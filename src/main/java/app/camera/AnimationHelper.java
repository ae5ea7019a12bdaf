package app.camera;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/** Fades the editor's bars in and out. */
public class AnimationHelper {
    public void show(View view, Context context) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    /** The bar is gone at once; its parent still draws it while it fades. */
    public void hide(View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        view.setVisibility(View.GONE);
    }
}
