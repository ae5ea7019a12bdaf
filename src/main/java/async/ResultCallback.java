package async;

import android.content.Context;

/** Receives a BackgroundTask's result, or what it threw, on the UI thread. */
public interface ResultCallback<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
