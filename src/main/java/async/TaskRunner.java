package async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one at a time on a background thread and hands each result to the UI thread. */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static <T> void execute(Context context, BackgroundTask<T> task, ResultCallback<T> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                T result = task.run();
                handler.post(() -> callback.onSuccess(context, result));
            } catch (Exception e) {
                handler.post(() -> callback.onError(context, e));
            }
        });
    }
}
