/*
 * One-argument function whose behaviour is chosen by caseId. Case 0 reads the argument as a Number
 * and returns Unit. Case 1 returns the canonical path of a File. Any other id returns null.
 */
package app.binding;

import X._0Vy;
import X._0k5;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CanonicalPathFunction extends _0Vy implements Function1 {
    public final int caseId;

    public CanonicalPathFunction(int id) {
        super(1);
        this.caseId = id;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            switch (this.caseId) {
                // The int value is discarded, so the only effect is a ClassCastException for a
                // non-Number argument or a NullPointerException for null.
                case 0:
                    ((Number) argument).intValue();
                    return Unit.INSTANCE;
                case 1:
                    File file = (File) argument;
                    if (file != null) {
                        String canonicalPath = file.getCanonicalPath();
                        _0k5.A0B(canonicalPath);
                        return canonicalPath;
                    }
                    // A null File never reaches getCanonicalPath; the exception from
                    // CollectionFactory.createNullFileException is thrown instead.
                    throw CollectionFactory.createNullFileException();
                default:
                    return null;
            }
        } catch (Throwable throwable) {
            // The IOException that getCanonicalPath may throw is rethrown as is, not wrapped, even
            // though invoke declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as IOException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
