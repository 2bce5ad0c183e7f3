// Stand-in for the host app's class app.binding.ProcStatusKeys: the /proc status fields a report reads.
package app.binding;

public final class ProcStatusKeys {
    public static final String[] FIELDS = {
        "VmPeak:", "VmSize:", "VmHWM:", "VmRSS:", "RssAnon:", "RssFile:", "VmSwap:", "Threads:"
    };

    private ProcStatusKeys() {
    }
}
