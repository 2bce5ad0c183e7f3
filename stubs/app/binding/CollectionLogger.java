// Stand-in for the host app's interface CollectionLogger: CSR collection event logging.
package app.binding;

public interface CollectionLogger {
    void logEvent(Object value, Object a, Object b, Object c, Object d, String tag, String event, String field,
            Object e, Object f, Object g, Object h);
}
