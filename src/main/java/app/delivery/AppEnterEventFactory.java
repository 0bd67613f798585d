/*
 * Builds app-enter events from a context's identity and attributes, giving each event a random
 * UUID as its id. createEvent first passes the context's attributes through filterAttributes, then
 * builds the event. It returns the event only if AppEnterEvent.valid() accepts it, so callers get
 * a valid event or an IllegalArgumentException.
 */
package app.delivery;

import com.belreza.nativeandroidapp.stats.appenter.AppEnterEvent;

import app.quavano.QuavaNoContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AppEnterEventFactory {
    public static AppEnterEvent createEvent(QuavaNoContext quavaNoContext, String entryPage, long occurredAtMs) {
        String uuid = UUID.randomUUID().toString();
        AppEnterEvent appEnterEvent = new AppEnterEvent(uuid, occurredAtMs, entryPage, quavaNoContext.identity, filterAttributes(quavaNoContext.attributes));
        if (appEnterEvent.valid()) {
            return appEnterEvent;
        }
        String message = "INVALID_APP_ENTER_EVENT".toString();
        throw new IllegalArgumentException(message);
    }

    public static LinkedHashMap filterAttributes(Map map) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            boolean keep = false;
            // An entry is considered only if its key is in AppEnterEvent.ATTRIBUTES and its value
            // is non-blank and at most 1024 characters; a 2000-character value is dropped even
            // when its key is allowed.
            if (AppEnterEvent.ATTRIBUTES.contains(key) && !kotlin.text.StringsKt.isBlank(value) && value.length() <= 1024) {
                if (AppEnterEvent.PRODUCT_FIELDS.contains(key)) {
                    // Product fields are only kept when they hold a positive number.
                    Integer parsed = kotlin.text.StringsKt.toIntOrNull(value);
                    // A value that does not parse as an int counts as 0 and is dropped. That
                    // covers "abc", "2.5" and an overflowing "99999999999", as well as "0" and
                    // "-3"; "7" is kept.
                    if ((parsed != null ? parsed.intValue() : 0) > 0) {
                        keep = true;
                    }
                } else {
                    keep = true;
                }
            }
            if (keep) {
                // Kept entries appear in the order the input map iterates them.
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return linkedHashMap;
    }
}
