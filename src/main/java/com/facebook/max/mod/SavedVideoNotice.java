/*
 * Tracks in-progress video downloads and the most recently saved video, and shows one of them as a
 * single notice row pinned near the top of the current activity's decor view. Callers report
 * begin, progress, failure and completion. Each report replaces an immutable Transfer in an
 * insertion-ordered map under the class lock, then posts a refresh to the main thread, which
 * re-attaches the notice to the activity held in DialogMenus.active. attach rebuilds the row only
 * when its owner, theme or language changes, and rewrites its texts only when the byte counts or
 * checking flag change, tracking both with weak maps keyed by the row. A completed download is
 * stored in shared preferences, so its saved notice can be rebuilt on later attaches until the
 * user closes it.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.WeakHashMap;

public final class SavedVideoNotice {

    /**
     * Keyed by transfer id and guarded by the class lock. Insertion order lets visible() pick the
     * last non-hidden entry, and re-putting an existing id keeps its original position.
     */
    private static final LinkedHashMap<String, Transfer> transfers = new LinkedHashMap<>();
    // Key describing what a notice view was built for; a mismatch forces a rebuild.
    private static final WeakHashMap<View, String> rendered = new WeakHashMap<>();
    // Key describing the texts last shown; a mismatch forces a text update.
    private static final WeakHashMap<View, String> contents = new WeakHashMap<>();
    /**
     * View work must run on the main looper, while the public reporters may be called from any
     * thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    private SavedVideoNotice() { }

    /**
     * A total of -1 marks the size as unknown, so attach shows an indeterminate bar. Calling begin
     * again with the same id resets the counts and clears hidden.
     */
    public static synchronized void begin(String id) {
        transfers.put(id, new Transfer(id, 0L, -1L, false, false));
        refresh();
    }

    /**
     * Unknown ids are ignored, so late updates after failed or completed cannot bring a finished
     * transfer back. The hidden flag is carried over, so a closed notice stays closed.
     */
    public static synchronized void progress(String id, long bytes, long total, boolean checking) {
        Transfer old = transfers.get(id);
        if (old == null) return;
        transfers.put(id, new Transfer(id, bytes, total, old.hidden, checking));
        refresh();
    }

    /**
     * Dropping the entry lets the refresh fall back to another visible transfer, to the saved
     * notice, or to removing the row.
     */
    public static synchronized void failed(String id) {
        transfers.remove(id);
        refresh();
    }

    /**
     * Returns the last non-hidden transfer in map order, or null when every transfer is hidden or
     * none exist.
     */
    private static synchronized Transfer visible() {
        Transfer visible = null;
        for (Transfer transfer : transfers.values()) {
            if (!transfer.hidden) visible = transfer;
        }
        return visible;
    }

    /**
     * The entry is kept and only marked hidden, so later progress calls still find it and keep it
     * hidden instead of ignoring or re-showing it.
     */
    private static synchronized void hide(String id) {
        Transfer old = transfers.get(id);
        if (old != null) {
            transfers.put(id, new Transfer(id, old.bytes, old.total, true, old.checking));
        }
        refresh();
    }

    /**
     * Not synchronized itself; attach reads transfer state through the synchronized visible().
     * Nothing is drawn when no activity is active.
     */
    private static void refresh() {
        main.post(() -> {
            Activity activity = DialogMenus.active.get();
            if (activity != null) attach(activity);
        });
    }

    /**
     * The transfer removed is the one whose id equals name, so a download clears its progress
     * notice here only if begin was called with the same string.
     */
    public static synchronized void completed(Context context, String name, String uri, long bytes) {
        context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE)
                .edit()
                .putString("saved_notice",
                        DownloadHistory.record(name, uri, System.currentTimeMillis()))
                .putLong("saved_notice_bytes", bytes)
                .apply();
        transfers.remove(name);
        refresh();
    }

    /**
     * Below 1 MiB the value is shown in kilobytes, otherwise in megabytes, with one decimal in the
     * app language's locale: 1536 bytes gives 1.5 kb, and 3145728 gives 3.0 mb.
     */
    private static String size(Context context, long bytes) {
        String unit = bytes < 1024L * 1024L ? "size_kb" : "size_mb";
        double value = bytes < 1024L * 1024L ? bytes / 1024.0 : bytes / 1048576.0;
        String text = String.format(new Locale(I18n.language(context)), "%.1f", value);
        return text + " " + I18n.t(context, unit);
    }

    /**
     * Must run on the main thread because it adds and removes views; it returns early for
     * finishing or destroyed activities.
     */
    public static void attach(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        View root = activity.getWindow().getDecorView();
        if (!(root instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) root;
        SharedPreferences preferences = activity.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);
        Transfer transfer = visible();
        DownloadHistory.Entry saved = DownloadHistory.parse(
                preferences.getString("saved_notice", null));
        // A visible transfer takes precedence over the saved entry; a null owner means there is
        // nothing to show.
        String owner = transfer != null ? "transfer:" + transfer.name :
                saved == null ? null : "saved:" + saved.uri;
        View notice = group.findViewWithTag("facebookmax_saved_notice");
        // The key joins owner, theme and language, so switching item, dark mode or language
        // rebuilds the row with new colours and strings.
        String style = owner + "|" + ModStyle.dark(activity)
                + "|" + I18n.language(activity);
        LinearLayout row;
        if (notice != null && style.equals(rendered.get(notice))) {
            row = (LinearLayout) notice;
        } else {
            // The old row's cache entries are dropped with it, so a rebuilt row has no content key
            // and always gets its texts filled below.
            if (notice != null) {
                contents.remove(notice);
                rendered.remove(notice);
                if (notice.getParent() instanceof ViewGroup) {
                    ((ViewGroup) notice.getParent()).removeView(notice);
                }
            }
            // Reached only after any stale row is gone, so an empty state leaves no notice on
            // screen.
            if (owner == null) return;
            row = new LinearLayout(activity);
            ModStyle.direction(row);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag("facebookmax_saved_notice");
            rendered.put(row, style);
            row.setBackgroundColor(ModStyle.surface(activity));
            int padding = ModStyle.dp(activity, 10);
            row.setPadding(padding, padding, padding, padding);
            row.setElevation(ModStyle.dp(activity, 12));
            LinearLayout text = new LinearLayout(activity);
            text.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setTag("download_title");
            title.setTextSize(15);
            title.setTextColor(ModStyle.text(activity));
            text.addView(title);
            TextView name = new TextView(activity);
            // The name is set only at build time; this is enough because the owner key contains
            // the item, so a different item forces a rebuild.
            name.setText(transfer != null ? transfer.name : saved.name);
            name.setTextSize(11);
            name.setMaxLines(2);
            name.setTextColor(ModStyle.text(activity));
            text.addView(name);
            TextView detail = new TextView(activity);
            detail.setTag("download_detail");
            detail.setTextSize(12);
            detail.setTextColor(ModStyle.text(activity));
            text.addView(detail);
            ProgressBar progress = new ProgressBar(activity, null,
                    android.R.attr.progressBarStyleHorizontal);
            progress.setTag("download_progress");
            progress.setMax(100);
            progress.setProgressTintList(ColorStateList.valueOf(ModStyle.text(activity)));
            text.addView(progress, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ModStyle.dp(activity, 6)));
            row.addView(text, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            int buttonSize = ModStyle.dp(activity, 48);
            // Open and share buttons exist only for the saved notice, since a transfer has no
            // finished file yet.
            if (transfer == null) {
                ImageButton open = HistoryIcons.button(activity, HistoryIcons.Glyph.PLAY,
                        I18n.t(activity, "open_video"));
                open.setOnClickListener(v -> open(activity, saved));
                row.addView(open, new LinearLayout.LayoutParams(buttonSize, buttonSize));
                ImageButton share = HistoryIcons.button(activity, HistoryIcons.Glyph.SHARE,
                        I18n.t(activity, "share_video"));
                share.setOnClickListener(v -> SavedVideoActions.share(activity, saved));
                row.addView(share, new LinearLayout.LayoutParams(buttonSize, buttonSize));
            }
            ImageButton close = HistoryIcons.button(activity, HistoryIcons.Glyph.CLOSE,
                    I18n.t(activity, "close"));
            // Captured at build time. Closing a transfer hides it so progress updates keep it off
            // screen; closing a saved notice clears its preferences so the next attach does not
            // rebuild it.
            String hiddenId = transfer == null ? null : transfer.name;
            LinearLayout shown = row;
            close.setOnClickListener(v -> {
                if (hiddenId != null) hide(hiddenId);
                else preferences.edit().remove("saved_notice")
                        .remove("saved_notice_bytes").apply();
                // The row is removed directly, without waiting for a refresh, and its cache
                // entries are cleared with it.
                group.removeView(shown);
                rendered.remove(shown);
                contents.remove(shown);
            });
            row.addView(close, new LinearLayout.LayoutParams(
                    ModStyle.dp(activity, 48), ModStyle.dp(activity, 48)));
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            // An identifier of 0 means the system dimension was not found, so 24dp is used as the
            // status bar height; 8dp more keeps the row just below it.
            int statusId = activity.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            int base = statusId == 0
                    ? ModStyle.dp(activity, 24)
                    : activity.getResources().getDimensionPixelSize(statusId);
            layout.topMargin = base + ModStyle.dp(activity, 8);
            layout.leftMargin = padding;
            layout.rightMargin = padding;
            group.addView(row, layout);
        }
        // The content key is, for example, "1048576|4194304|false" for a transfer or "saved:2048"
        // for a saved file; an equal key skips all text updates.
        String content = (transfer != null ? transfer.bytes + "|" + transfer.total + "|"
                + transfer.checking : "saved:" + preferences.getLong(
                "saved_notice_bytes", -1L));
        if (content.equals(contents.get(row))) return;
        contents.put(row, content);
        TextView title = row.findViewWithTag("download_title");
        TextView detail = row.findViewWithTag("download_detail");
        ProgressBar progress = row.findViewWithTag("download_progress");
        if (transfer != null) {
            title.setText(I18n.t(activity,
                    transfer.checking ? "checking_video" : "downloading_video"));
            // Percent is capped at 99, so a transfer never reads 100% before completed runs: 3 MiB
            // of 4 MiB gives 75. An unknown total gives 0 and an indeterminate bar.
            int value = transfer.total > 0L
                    ? (int) Math.min(99.0, transfer.bytes * 100.0 / transfer.total) : 0;
            detail.setText(transfer.total > 0L
                    ? size(activity, transfer.bytes) + " / " + size(activity, transfer.total)
                    + " · " + value + "%" : size(activity, transfer.bytes));
            progress.setVisibility(View.VISIBLE);
            progress.setIndeterminate(transfer.total <= 0L);
            progress.setProgress(value);
        } else {
            title.setText(I18n.t(activity, "video_saved"));
            long bytes = preferences.getLong("saved_notice_bytes", -1L);
            // -1 means no byte count was stored, so the detail line is hidden instead of showing
            // an empty size.
            detail.setText(bytes >= 0L ? size(activity, bytes) + " · 100%" : "");
            detail.setVisibility(bytes < 0L ? View.GONE : View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
        // Gives accessibility services a single spoken summary of the row.
        row.setContentDescription(title.getText() + ": " + detail.getText());
    }

    /**
     * The ClipData and read grant let the chosen player read the content URI. The RuntimeException
     * catch covers the case where no activity handles the intent, which is reported with a toast.
     */
    public static void open(Activity activity, DownloadHistory.Entry saved) {
        try {
            Uri video = Uri.parse(saved.uri);
            Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(
                    video, "video/mp4");
            open.setClipData(ClipData.newRawUri(saved.name, video));
            open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(open);
            Log.i("FacebookMax", "saved-notice local player opened");
        } catch (RuntimeException ignored) {
            Toast.makeText(activity,
                    I18n.t(activity, "no_player"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Immutable snapshot; each update replaces the whole entry. A total of 0 or less means the
     * size is unknown.
     */
    private static final class Transfer {
        final String name;
        final long bytes;
        final long total;
        final boolean hidden;
        final boolean checking;
        Transfer(String name, long bytes, long total,
                 boolean hidden, boolean checking) {
            this.name = name;
            this.bytes = bytes;
            this.total = total;
            this.hidden = hidden;
            this.checking = checking;
        }
    }
}
