package com.facebook.superpack.superattic;

import binding.NativeLibraryLoader;

import com.facebook.soloader.SoLoader;

import dalvik.annotation.optimization.NeverInline;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class UffdLoader {
  public static final ReentrantLock sLoadLock = new ReentrantLock();
  public static volatile boolean sSuperatticLoaded;
  // Marks the thread that is currently inside loadOnce so re-entrant loads can be detected.
  public static final ThreadLocal<Boolean> sLoadingOnThisThread = new ThreadLocal<>();

  public static final NativeLibraryLoader DEFAULT_NATIVE_LIBRARY_LOADER =
      new NativeLibraryLoader();
  public static NativeLibraryLoader sNativeLibraryLoader = DEFAULT_NATIVE_LIBRARY_LOADER;

  public PageOptimizerUffdHandler mHandler;
  public volatile boolean mInitializedUffd = false;
  public long mUffdPtr = 0L;
  public final AtomicBoolean mUffdInitStarted = new AtomicBoolean(false);

  /** Returns whether {@code libsuperattic.so} is currently available for JNI. */
  public static boolean tryLoadLibSuperattic() {
    // Lock-free fast path once the library is loaded.
    if (sSuperatticLoaded) {
      return true;
    }
    // Never blocks. Returns false while this thread is already loading or another thread holds the
    // lock.
    if (Boolean.TRUE.equals(sLoadingOnThisThread.get()) || !sLoadLock.tryLock()) {
      return false;
    }
    try {
      loadOnce();
    } finally {
      sLoadLock.unlock();
    }
    // If loadOnce throws, the exception propagates instead of returning false.
    return true;
  }

  // Loads `libsuperattic.so` unless it is already loaded. A re-entrant call on the loading
  // thread throws UnsatisfiedLinkError. The lock is waited for, so a load running on another
  // thread finishes first.
  public static void awaitLibSuperattic() {
    if (sSuperatticLoaded) {
      return;
    }
    if (Boolean.TRUE.equals(sLoadingOnThisThread.get())) {
      throw new UnsatisfiedLinkError("libsuperattic is already being loaded on this thread");
    }
    sLoadLock.lock();
    try {
      loadOnce();
    } finally {
      sLoadLock.unlock();
    }
  }

  public static void loadOnce() {
    sLoadingOnThisThread.set(Boolean.TRUE);
    try {
      if (!sSuperatticLoaded) {
        SoLoader.loadLibrary("superattic");
        // Set only after loadLibrary returns normally, so a thrown load leaves it false and a
        // later call retries.
        sSuperatticLoaded = true;
      }
    } finally {
      // Cleared even when loading fails, so the thread is not left marked as loading.
      sLoadingOnThisThread.remove();
    }
  }

  @NeverInline
  public UffdLoader(final PageOptimizerUffdHandler handler) {
    mHandler = handler;
  }

  public static native int fadviseRanges(
      String path, long[] offsets, long[] lengths, boolean background);

  public static native int loadLibraryWithUffd(
      long uffdPtr,
      String libPath,
      boolean enableReadahead,
      String pageoptDir,
      byte[] pageoptDeps,
      int readaheadWindow,
      boolean waitForDalvikInternals);
}
