// Stand-in for the host app's class androidx.recyclerview.widget.RecyclerView (as the host ships it, with
// renamed members): a scrolling list of rows.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;

/**
 * Extends LinearLayout, unlike the AndroidX RecyclerView, which extends ViewGroup and lays out
 * rows through its layout manager.
 */
public class RecyclerView extends LinearLayout {
    /** The adapter. */
    public Adapter A0E;
    public LinearLayoutManager mLayout = new LinearLayoutManager();
    /** A pending layout transaction; null when none. */
    public Object A0L;
    public boolean pendingAdapterUpdates;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Whether adapter updates are pending. */
    public boolean A1Y() {
        return pendingAdapterUpdates;
    }

    /** Scrolls to a position. */
    public void A14(int position) {
        mLayout.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // This SavedState holds only the layout state; the AndroidX one extends AbsSavedState and
        // also keeps the parent view's state.
        SavedState state = new SavedState();
        state.A00 = mLayout.onSaveInstanceState();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The parent's state is neither saved nor restored here.
        mLayout.mPendingSavedState = ((SavedState) state).A00;
        requestLayout();
    }

    public static class Adapter {
        public int itemCount;

        public Adapter(int itemCount) {
            this.itemCount = itemCount;
        }

        public int getItemCount() {
            return itemCount;
        }
    }

    /** The list's saved state; A00 is the layout manager's. */
    public static class SavedState implements Parcelable {
        public LinearLayoutManager.SavedState A00;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(A00, flags);
        }

        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                SavedState state = new SavedState();
                state.A00 = in.readParcelable(loader);
                return state;
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
