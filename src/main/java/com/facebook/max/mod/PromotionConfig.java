package com.facebook.max.mod;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The promotion campaigns the update server last sent. Telemetry stores the "promotions" object of
 * each update answer in the prefs; current() reads it back.
 */
public final class PromotionConfig {
    private static final String PREFS = "facebookmax_mod";
    private static final String KEY = "promotions";
    private static final Config DISABLED = new Config(false, Collections.<Campaign>emptyList());
    /** The last parsed value and the raw text it came from, so rotation ticks do not re-parse. */
    private static String parsedRaw;
    private static Config parsed = DISABLED;

    private PromotionConfig() {}

    /** Never null: no stored or no readable answer means disabled with no campaigns. */
    public static synchronized Config current(Context context) {
        String raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (raw == null) return DISABLED;
        if (raw.equals(parsedRaw)) return parsed;
        parsedRaw = raw;
        parsed = parse(raw);
        return parsed;
    }

    /**
     * Keeps the campaigns of an update answer. The answer replaces what was stored before; one
     * without a "promotions" object turns promotions off.
     */
    static void remember(Context context, JSONObject answer) {
        JSONObject promotions = answer.optJSONObject("promotions");
        android.content.SharedPreferences.Editor edit =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (promotions == null) edit.remove(KEY);
        else edit.putString(KEY, promotions.toString());
        edit.apply();
    }

    /**
     * Campaigns without an id, a title or a valid link are skipped; a config without any campaign
     * is disabled.
     */
    private static Config parse(String raw) {
        try {
            JSONObject object = new JSONObject(raw);
            JSONArray list = object.optJSONArray("campaigns");
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) continue;
                Campaign campaign = new Campaign(item.optString("id", "").trim(),
                        item.optString("title", "").trim(), item.optString("text", "").trim(),
                        item.optString("link", "").trim(), item.optString("icon_type", "").trim(),
                        item.optString("icon_url", "").trim());
                if (campaign.id.isEmpty() || campaign.title.isEmpty() || !validUrl(campaign.link)) continue;
                campaigns.add(campaign);
            }
            return new Config(object.optBoolean("enabled", true) && !campaigns.isEmpty(),
                    Collections.unmodifiableList(campaigns));
        } catch (Exception error) {
            return DISABLED;
        }
    }

    /** https only, at most 2048 characters, with a host and without user info. */
    public static boolean validUrl(String value) {
        if (value == null || value.length() > 2048) return false;
        try {
            URI uri = new URI(value);
            return "https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null
                    && uri.getRawUserInfo() == null;
        } catch (Exception error) {
            return false;
        }
    }

    public static final class Config {
        public final boolean enabled;
        public final List<Campaign> campaigns;

        Config(boolean enabled, List<Campaign> campaigns) {
            this.enabled = enabled;
            this.campaigns = campaigns;
        }
    }

    public static final class Campaign {
        public final String id;
        public final String title;
        public final String text;
        public final String link;
        public final String iconType;
        public final String iconUrl;

        Campaign(String id, String title, String text, String link, String iconType, String iconUrl) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.link = link;
            this.iconType = iconType;
            this.iconUrl = iconUrl;
        }
    }
}
