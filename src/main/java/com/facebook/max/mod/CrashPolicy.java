package com.facebook.max.mod;

import android.content.res.Resources;
import android.os.Looper;

import java.util.Locale;

public final class CrashPolicy {
  private CrashPolicy() {}

  /**
   * Suppresses only a background Resources.NotFoundException for resource id
   * "0x0" on a CombinedTP thread thrown from the known call site. Every other
   * thread, exception class, or call site is left alone.
   */
  public static boolean suppressKnownBackgroundFailure(Thread thread, Throwable error) {
    // Never suppresses on the main thread; true only when every check below holds.
    if (thread == null || thread == Looper.getMainLooper().getThread()) return false;
    if (!(error instanceof Resources.NotFoundException)) return false;
    String message = error.getMessage();
    // Case-insensitive substring match on "0x0".
    if (message == null || !message.toLowerCase(Locale.ROOT).contains("0x0")) return false;
    if (!thread.getName().startsWith("CombinedTP")) return false;

    // A matching frame anywhere in the trace is enough, not only the top frame.
    for (StackTraceElement frame : error.getStackTrace())
      if (frame.getClassName().equals("X.84j")
          && frame.getMethodName().equals("A06")) return true;
    return false;
  }
}
