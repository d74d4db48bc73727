/*
 * Lists the analytics event kinds: Moshi writes each kind under its @Json name, and toString gives
 * the lower-cased constant name, so SIGN_UP prints as sign_up.
 */
package co.brimevio.plus.analytics.events;

import com.squareup.moshi.Json;

import java.util.Locale;

public enum EventType {
    @Json(name = "custom")
    CUSTOM,
    @Json(name = "sign_up")
    SIGN_UP,
    @Json(name = "login")
    LOGIN,
    @Json(name = "purchase")
    PURCHASE,
    @Json(name = "achievement")
    ACHIEVEMENT,
    @Json(name = "level")
    LEVEL;

    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ROOT);
    }
}
