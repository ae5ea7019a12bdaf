package async;

/** Work for TaskRunner, run off the UI thread. */
public interface BackgroundTask<T> {
    T run() throws Exception;
}
