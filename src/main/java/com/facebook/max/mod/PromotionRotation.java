package com.facebook.max.mod;

import android.content.Context;

import java.util.List;

/** Which campaign comes next. The video menu records the one it showed in menu_promotion_last. */
public final class PromotionRotation {
    private PromotionRotation() {}

    public static long intervalMillis() {
        return 8_000L;
    }

    /** The campaign after the one last shown, or the first when none was shown or it is gone. */
    public static PromotionConfig.Campaign initial(Context context) {
        String last = context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE)
                .getString("menu_promotion_last", null);
        return after(context, last);
    }

    /**
     * The campaign after currentId; null when there is nothing to rotate to (promotions off or
     * fewer than two campaigns).
     */
    public static PromotionConfig.Campaign next(Context context, String currentId) {
        PromotionConfig.Config config = PromotionConfig.current(context);
        if (!config.enabled || config.campaigns.size() < 2) return null;
        return after(context, currentId);
    }

    private static PromotionConfig.Campaign after(Context context, String id) {
        PromotionConfig.Config config = PromotionConfig.current(context);
        List<PromotionConfig.Campaign> campaigns = config.campaigns;
        if (!config.enabled || campaigns.isEmpty()) return null;
        for (int i = 0; i < campaigns.size(); i++) {
            if (campaigns.get(i).id.equals(id)) return campaigns.get((i + 1) % campaigns.size());
        }
        return campaigns.get(0);
    }
}
