// Stand-in for the host app's interface app.binding.AnrListener: ANR report callbacks.
package app.binding;

public interface AnrListener {
    void onAnrReported(String anrKey, String displayName);

    void onSigquit(boolean suspectedCurrentAnr, long tForegroundMs, long tBackgroundMs, long tGapMs);

    void onAnrCleared();
}
