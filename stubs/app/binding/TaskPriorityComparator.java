// Stand-in for the host app's class app.binding.TaskPriorityComparator.
package app.binding;

import java.util.Comparator;

public class TaskPriorityComparator implements Comparator<Runnable> {
    public final int order;

    public TaskPriorityComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Runnable a, Runnable b) {
        return 0;
    }
}
