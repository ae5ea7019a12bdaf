/*
 * Dispatches process lifecycle events to AppOpenManager. Every event except ON_START is ignored.
 * ON_START calls onStart, which loads, before onMoveToForeground, which shows, so a load is
 * requested before the show check runs. When a MethodCallsLogger is given, each call runs only if
 * the logger approves it.
 */
package ph.talrolor.dslr;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager receiver;

  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.receiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
      if (onAny) {
        return;
      }
      if (event == Lifecycle.Event.ON_START) {
        if (!hasLogger || logger.approveCall("onStart", 1)) {
          receiver.onStart();
        }
        if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
          receiver.onMoveToForeground();
        }
      }
    
  }
}
