// Stand-in for the host app's interface CsrItem: an item of a CSR collection.
package app.binding;

public interface CsrItem {
}
