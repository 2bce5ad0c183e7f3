// Stand-in for the host app's class androidx.recyclerview.widget.LinearLayoutManager (as the host ships it,
// with renamed members): the list's scroll anchor and pending scroll.
package androidx.recyclerview.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class LinearLayoutManager {
    /** The first shown row and its offset. */
    public int anchorPosition;
    public int anchorOffset;
    public int mPendingScrollPosition = -1;
    public int mPendingScrollPositionOffset;
    public SavedState mPendingSavedState;

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollPositionOffset = offset;
    }

    public SavedState onSaveInstanceState() {
        SavedState state = new SavedState();
        state.A01 = anchorPosition;
        state.A00 = anchorOffset;
        return state;
    }

    /** The anchor: position A01, offset A00, from the end A02. */
    public static class SavedState implements Parcelable {
        public int A01;
        public int A00;
        public boolean A02;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(A01);
            out.writeInt(A00);
            out.writeInt(A02 ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                SavedState state = new SavedState();
                state.A01 = in.readInt();
                state.A00 = in.readInt();
                state.A02 = in.readInt() != 0;
                return state;
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
