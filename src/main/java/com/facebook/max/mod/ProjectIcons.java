/*
 * Shows a project icon in an ImageView: a vector placeholder drawn in code is set first, and then,
 * if the promoted URL passes validation and a fixed host check, a remote bitmap is loaded on a
 * small thread pool. Downloaded bitmaps go into a byte-bounded LRU cache shared by all calls, and
 * a shared set stops the same URL from being fetched twice at once. The view's tag holds the URL
 * it currently expects, so a result posted back to the main thread is applied only while the tag
 * still matches. Decoding tries BitmapFactory directly, then falls back to parsing an ICO
 * container, and downsamples anything larger than 192 pixels.
 */
package com.facebook.max.mod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProjectIcons {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Three worker threads shared by every load, so downloads never run on the main thread.
     */
    private static final ExecutorService REMOTE_EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * URLs with a download in flight; a concurrent set because worker threads remove entries while
     * the main thread adds them.
     */
    private static final Set<String> LOADING =
            Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Capacity is counted in bytes through sizeOf, so 2 MiB holds about 32 icons of 128x128
     * ARGB_8888 at 65,536 bytes each.
     */
    private static final LruCache<String, Bitmap> REMOTE_CACHE =
            new LruCache<String, Bitmap>(2 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static void load(Context ctx, ImageView view, String iconType,
                            String promotedIconUrl) {
        // Setting the placeholder first means a recycled view never keeps an earlier image when
        // the URL is rejected or still loading.
        view.setImageDrawable(icon(ctx, iconType));
        String url = safeIconUrl(promotedIconUrl);
        // The tag is set even to null, so a pending result for an older URL no longer matches this
        // view and is dropped.
        view.setTag(url);
        if (url == null) return;
        Bitmap cached = REMOTE_CACHE.get(url);
        if (cached != null) {
            view.setImageDrawable(new BitmapDrawable(ctx.getResources(), cached));
            return;
        }
        // If another call is already fetching this URL, that task only updates its own view, so
        // this view keeps the placeholder until load runs again and hits the cache.
        if (!LOADING.add(url)) return;
        // A weak reference, so a queued or running task does not keep a discarded view alive.
        WeakReference<ImageView> weak = new WeakReference<>(view);
        try {
            REMOTE_EXECUTOR.execute(() -> {
                Bitmap bitmap = download(url);
                if (bitmap != null) REMOTE_CACHE.put(url, bitmap);
                // Removed on success and failure alike, so a failed URL can be retried on the next
                // call.
                LOADING.remove(url);
                if (bitmap != null) {
                    MAIN.post(() -> {
                        ImageView target = weak.get();
                        // Only apply if the view still shows this url
                        if (target != null && url.equals(target.getTag())) {
                            target.setImageDrawable(new BitmapDrawable(target.getResources(), bitmap));
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            // execute can reject the task, for example after the pool is shut down; the URL is
            // released so later calls can try again.
            LOADING.remove(url);
            android.util.Log.i("FacebookMax", "project icon load unavailable: "
                    + e.getClass().getSimpleName());
        }
    }

    /** The placeholder shown until a remote icon loads; every icon type draws the project mark. */
    public static Drawable icon(Context ctx, String iconType) {
        return new Vstat();
    }

    private static String safeIconUrl(String value) {
        if (value == null || value.isEmpty() || !PromotionConfig.validUrl(value)) {
            return null;
        }
        try {
            URI uri = new URI(value);
            String host = uri.getHost();
            if (host == null || !(host.equalsIgnoreCase("promo.example")
                    || host.equalsIgnoreCase("www.promo.example"))) {
                return null;
            }
            return uri.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so a 3xx answer fails the status check below and yields
            // null.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5_000);
            connection.setReadTimeout(5_000);
            connection.setRequestProperty("Accept", "image/png,image/*;q=0.8");
            connection.setRequestProperty("User-Agent", "FacebookMax-Promotions/1");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            long length = connection.getContentLengthLong();
            // The 512 KiB cap is checked here against the declared length and again while reading,
            // because the length may be -1 or differ from the body.
            if (length > 512 * 1024L) return null;
            ByteArrayOutputStream out =
                    new ByteArrayOutputStream(length > 0 ? (int) length : 8192);
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // For example, at 522,000 bytes a further 4096-byte read would pass 524,288,
                    // so the download is abandoned.
                    if (out.size() + read > 512 * 1024) return null;
                    out.write(buffer, 0, read);
                }
            }
            Bitmap decoded = decodeIcon(out.toByteArray());
            if (decoded == null) {
                android.util.Log.i("FacebookMax", "project icon decode failed");
            }
            return decoded;
        } catch (Exception e) {
            android.util.Log.i("FacebookMax", "project icon request failed: "
                    + e.getClass().getSimpleName());
            return null;
        } finally {
            // Runs on every path, including the early returns inside the try.
            if (connection != null) connection.disconnect();
        }
    }

    private static Bitmap decodeIcon(byte[] data) {
        Bitmap direct = decodeSampled(data, 0, data.length);
        if (direct != null) return direct;

        // Fall back to parsing an ICO container and picking its largest entry
        if (data.length < 22 || little16(data, 0) != 0 || little16(data, 2) != 1) return null;
        int count = little16(data, 4);
        int bestOffset = -1;
        int bestSize = 0;
        int bestArea = -1;
        for (int i = 0; i < count; i++) {
            // Entry i sits at 6 + 16i; its bytes 8 to 11 hold the data size and 12 to 15 the data
            // offset.
            int entry = 6 + i * 16;
            if (entry + 16 > data.length) break;
            int size = (int) little32(data, entry + 8);
            int offset = (int) little32(data, entry + 12);
            if (size < 1 || offset < 0 || offset + size > data.length) continue;
            // A stored width or height of 0 means 256, so a 256x256 entry (area 65,536) beats a
            // 48x48 one (2,304); equal areas keep the earlier entry.
            int width = data[entry] == 0 ? 256 : data[entry] & 0xff;
            int height = data[entry + 1] == 0 ? 256 : data[entry + 1] & 0xff;
            int area = width * height;
            if (area > bestArea) {
                bestArea = area;
                bestOffset = offset;
                bestSize = size;
            }
        }
        if (bestOffset < 0) return null;
        // An entry that begins with the PNG signature is decoded as it stands; any other entry is
        // treated as a headerless DIB.
        if (bestSize >= 8
                && data[bestOffset] == (byte) 0x89
                && data[bestOffset + 1] == 'P'
                && data[bestOffset + 2] == 'N'
                && data[bestOffset + 3] == 'G') {
            return decodeSampled(data, bestOffset, bestSize);
        }
        return decodeBmpIcon(data, bestOffset, bestSize);
    }

    // Wraps an ICO DIB entry in a BMP file header so BitmapFactory can decode it
    private static Bitmap decodeBmpIcon(byte[] data, int offset, int size) {
        if (size < 40) return null;
        int headerSize = (int) little32(data, offset);
        if (headerSize < 40 || headerSize > size) return null;
        int width = (int) little32(data, offset + 4);
        int doubleHeight = (int) little32(data, offset + 8);
        int bpp = little16(data, offset + 14);
        int compression = (int) little32(data, offset + 16);
        int colors = (int) little32(data, offset + 32);
        if (width < 1 || doubleHeight < 2 || bpp < 1 || bpp > 32 || compression != 0) {
            return null;
        }
        // ICO entries store XOR and AND masks, so the header height is doubled
        int height = doubleHeight / 2;
        if (height < 1) return null;
        int palette = 0;
        if (bpp <= 8) {
            // Palette size is the header's color count if nonzero, else 2^bpp, at 4 bytes per
            // color: 8 bpp with a count of 0 gives 1,024 bytes.
            int entries = colors > 0 ? colors : (1 << bpp);
            palette = entries * 4;
        }
        // Offset of the pixel data in the rebuilt file: a 14-byte file header, then the DIB
        // header, then the palette, so a 40-byte header at 4 bpp gives 14 + 40 + 64 = 118.
        int pixels = 14 + headerSize + palette;
        int totalSize = 14 + size;
        if (pixels > totalSize) return null;
        byte[] bmp = new byte[totalSize];
        bmp[0] = 'B';
        bmp[1] = 'M';
        // Bytes 2 to 5 hold the total file size and 10 to 13 the pixel offset; the reserved bytes
        // 6 to 9 stay zero.
        put32(bmp, 2, totalSize);
        put32(bmp, 10, pixels);
        System.arraycopy(data, offset, bmp, 14, size);
        // Overwrites the DIB height (file offset 14 + 8) with the halved value, so a 32x32 entry
        // stored as height 64 decodes as 32 rows of color.
        put32(bmp, 22, height);
        return decodeSampled(bmp, 0, bmp.length);
    }

    /**
     * Reads only the bounds first, then decodes with a power-of-two sample size until both sides
     * are at most 192: a 1000x600 image tries 2, 4, then 8, giving 125x75.
     */
    private static Bitmap decodeSampled(byte[] data, int offset, int size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, size, bounds);
        if (bounds.outWidth < 1 || bounds.outHeight < 1) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / sample > 192 || bounds.outHeight / sample > 192) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(data, offset, size, options);
    }

    private static int little16(byte[] data, int offset) {
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8);
    }

    /**
     * Returns a long so 32-bit values above Integer.MAX_VALUE stay positive; callers cast to int.
     */
    private static long little32(byte[] data, int offset) {
        return (data[offset] & 0xffL)
                | ((data[offset + 1] & 0xffL) << 8)
                | ((data[offset + 2] & 0xffL) << 16)
                | ((data[offset + 3] & 0xffL) << 24);
    }

    private static void put32(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >>> 8);
        data[offset + 2] = (byte) (value >>> 16);
        data[offset + 3] = (byte) (value >>> 24);
    }

    /**
     * Draws three filled quadrilaterals laid out in a 30x26 design space, scaled uniformly to fit
     * the bounds and centered.
     */
    private static final class Vstat extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas c) {
            Rect r = getBounds();
            // Saving and restoring keeps the translate and scale from leaking into later drawing
            // on the same canvas.
            int save = c.save();
            // For 60x60 bounds the scale is min(2, 2.31) = 2, so the 60x52 mark is shifted down by
            // 30 - 26 = 4 to center it.
            float scale = Math.min(r.width() / 30f, r.height() / 26f);
            c.translate(r.centerX() - 15f * scale, r.centerY() - 13f * scale);
            c.scale(scale, scale);
            polygon(c, 0xFF9CD5FF, 4.836f, .555f, 0, 7.13f, 4.154f, 12.522f, 9.177f, 5.815f);
            polygon(c, 0xFF55AEFF, 14.944f, .62f, 5.27f, 13.64f, 9.425f, 18.966f, 19.346f, 5.88f);
            polygon(c, 0xFF017BFF, 14.633f, 25.937f, 29.143f, 6.539f, 24.740f, 1.279f, 10.479f, 20.611f);
            c.restoreToCount(save);
        }

        /**
         * Points are x,y pairs: the first pair starts the path, each later pair adds a line, and
         * the path is closed back to the start.
         */
        private void polygon(Canvas c, int color, float... points) {
            paint.setColor(color);
            Path path = new Path();
            path.moveTo(points[0], points[1]);
            for (int i = 2; i < points.length; i += 2) path.lineTo(points[i], points[i + 1]);
            path.close();
            c.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent because everything outside the three polygons is left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
