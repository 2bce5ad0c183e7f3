// Stand-in for the host app's class app.binding.ReportBuilder: a report config and its collectors.
package app.binding;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ReportBuilder {
    public final Integer trigger;
    public Object config;
    public ReportMode mode;
    public ApplicationCollector collector;
    public Integer submittedTrigger;
    public ReportContext2 submittedContext;
    public final Map<ReportContext, List<ReportCollector>> collectors = new EnumMap<>(ReportContext.class);
    public final Map<ReportContext, List<CollectorFactory>> factories = new EnumMap<>(ReportContext.class);
    public final Map<ReportContext, List<Integer>> coreCollectors = new EnumMap<>(ReportContext.class);

    public ReportBuilder(Integer trigger) {
        this.trigger = trigger;
    }

    public void addCollector(ReportContext context, ReportCollector collector) {
        collectors.computeIfAbsent(context, k -> new ArrayList<>()).add(collector);
    }

    public void addFactory(ReportContext context, CollectorFactory factory) {
        factories.computeIfAbsent(context, k -> new ArrayList<>()).add(factory);
    }

    public static void addCoreCollectors(ReportContext context, ReportBuilder builder, int id) {
        builder.coreCollectors.computeIfAbsent(context, k -> new ArrayList<>()).add(id);
    }

    public static void submit(ReportBuilder builder, ReportListener listener, ReportContext2 context, Integer trigger) {
        builder.submittedTrigger = trigger;
        builder.submittedContext = context;
        listener.submitted.add(builder);
    }
}
