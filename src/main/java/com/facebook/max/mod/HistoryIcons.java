/*
 * Builds small icon buttons whose images are drawn in code rather than loaded from resources. Each
 * button gets a Glyph drawable, 12dp padding on every side, and the description as both
 * accessibility text and tooltip. Its background is a rounded ripple whose colours follow
 * ModStyle.dark. Glyph maps a 24-unit design grid onto its bounds and either strokes or fills one
 * of three shapes.
 */
package com.facebook.max.mod;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageButton;

public final class HistoryIcons {
    private HistoryIcons() {}

    /**
     * true selects the SHARE glyph and false the PLAY glyph; CLOSE is reachable only through the
     * int overload.
     */
    public static ImageButton button(Context context, boolean share, String description) {
        return button(context, share ? Glyph.SHARE : Glyph.PLAY, description);
    }

    /**
     * glyph is expected to be Glyph.PLAY, SHARE or CLOSE. Any other value draws the PLAY triangle
     * with the non-CLOSE colour, because Glyph.draw falls through to its last branch.
     */
    public static ImageButton button(Context context, int glyph, String description) {
        ImageButton button = new ImageButton(context);
        button.setImageDrawable(new Glyph(context, glyph));
        int pad = ModStyle.dp(context, 12);
        button.setPadding(pad, pad, pad, pad);
        button.setContentDescription(description);
        button.setTooltipText(description);
        GradientDrawable content = new GradientDrawable();
        content.setColor(ModStyle.dark(context) ? -14078151 : -1117449);
        content.setCornerRadius(ModStyle.dp(context, 12));
        // Only PLAY draws a filled background. Other glyphs pass null content, so the shape serves
        // only as the ripple mask, which keeps the ripple inside the rounded corners.
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(ModStyle.dark(context)
                ? 872415231 : 570425344), glyph == Glyph.PLAY ? content : null, content));
        return button;
    }

    /**
     * Paints one of three shapes on a 24 by 24 unit grid. The single Paint is shared by every
     * draw, so each branch of draw sets its own style before drawing.
     */
    static final class Glyph extends Drawable {
        static final int PLAY = 0;
        static final int SHARE = 1;
        static final int CLOSE = 2;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int glyph;

        Glyph(Context context, int glyph) {
            this.glyph = glyph;
            // The conditional groups as CLOSE ? text colour : (dark ? first : second), so CLOSE
            // ignores dark mode here and PLAY and SHARE share one colour pair.
            paint.setColor(glyph == CLOSE ? ModStyle.text(context) : ModStyle.dark(context)
                    ? -4730113 : -14393414);
            // The width is in grid units and is scaled with the canvas. In 48 px bounds the scale
            // is 2, so lines are 3.6 px wide.
            paint.setStrokeWidth(1.8F);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int save = canvas.save();
            // The smaller side keeps the glyph square and centred. Bounds 0..100 by 0..60 give
            // size 60, left 50-30=20 and top 0, and a scale of 60/24=2.5.
            float size = Math.min(bounds.width(), bounds.height());
            float left = bounds.centerX() - size / 2.0F;
            float top = bounds.centerY() - size / 2.0F;
            canvas.translate(left, top);
            canvas.scale(size / 24.0F, size / 24.0F);
            if (glyph == CLOSE) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(6, 6, 18, 18, paint);
                canvas.drawLine(18, 6, 6, 18, paint);
            } else if (glyph == SHARE) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(8.2F, 10.6F, 15.8F, 6.6F, paint);
                canvas.drawLine(8.2F, 13.4F, 15.8F, 17.4F, paint);
                canvas.drawCircle(6, 12, 2.6F, paint);
                canvas.drawCircle(18, 5.4F, 2.6F, paint);
                canvas.drawCircle(18, 18.6F, 2.6F, paint);
            } else {
                // PLAY is a filled triangle pointing right; the other glyphs are stroked.
                paint.setStyle(Paint.Style.FILL);
                Path play = new Path();
                play.moveTo(9, 5);
                play.lineTo(19, 12);
                play.lineTo(9, 19);
                play.close();
                canvas.drawPath(play, paint);
            }
            // Restoring to the saved count undoes the translate and scale, so the caller's canvas
            // is left as it was received.
            canvas.restoreToCount(save);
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
            // Only the shape's pixels are painted and the rest of the bounds stays transparent, so
            // the drawable reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
