// Stand-in for the host app's class app.binding.ReportContext2.
package app.binding;

public class ReportContext2 {
}
