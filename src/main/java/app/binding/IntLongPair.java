/*
 * A mutable pair of an int count and a long byte total, with value equality over both fields. Its
 * hash starts from count times 31 and combines that with totalBytes.
 */
package app.binding;

public final class IntLongPair {
    public int count;
    public long totalBytes;

    public IntLongPair() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || this.getClass() != obj.getClass()) {
                return false;
            }

            IntLongPair other = (IntLongPair) obj;
            if (this.count != other.count) {
                return false;
            }
            if (this.totalBytes != other.totalBytes) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.count * 31;
        return IntUtils.combineHash(this.totalBytes, result);
    }

    /**
     * The int parameter is ignored, so both constructors leave both fields at zero.
     */
    public IntLongPair(int i) {
    }
}
