/*
 * Builds click events from a context and checks finished events against the same rules.
 * createEvent rejects bad input by throwing IllegalArgumentException with a short code, filters
 * the caller's attributes, then layers identity attributes and fixed fields on top. isValidEvent
 * re-checks a finished event and returns false instead of throwing. Both paths use
 * identityAttributes for the identity keys and isValidChannelProductId for the optional channel
 * product id, so changing either helper changes both paths.
 */
package app.quavano;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import app.runtime.Intrinsics;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent;
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoIdentity;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class QuavaNoEventValidator {

    /**
     * Returns the five identity keys in a fixed order. The claim id is turned into its decimal
     * string (42 becomes "42"), so all event attribute values stay String. isValidEvent later
     * compares an event's attributes against exactly these values.
     */
    public static Map identityAttributes(QuavaNoIdentity identity) {
        Intrinsics.checkNotNullParameter("identity", (Object) identity);
        Pair[] keyValuePairArr = new Pair[5];
        Pair keyValuePair = new Pair("app_install_id", (Object) identity.getAppInstallId());
        keyValuePairArr[0] = keyValuePair;
        Pair keyValuePair2 = new Pair("install_claim_id", (Object) String.valueOf(identity.getInstallClaimId()));
        keyValuePairArr[1] = keyValuePair2;
        Pair keyValuePair3 = new Pair("device_id", (Object) identity.getDeviceId());
        keyValuePairArr[2] = keyValuePair3;
        Pair keyValuePair4 = new Pair("channel_no", (Object) identity.getChannelNo());
        keyValuePairArr[3] = keyValuePair4;
        Pair keyValuePair5 = new Pair("sub_channel_no", (Object) identity.getSubChannelNo());
        keyValuePairArr[4] = keyValuePair5;
        Map map = MapsKt.mapOf(keyValuePairArr);
        return map;
    }

    /**
     * Checks run in order and each throws a distinct code: argument ranges, then identity binding,
     * page source, attribute sizes and channel product id. The binding rule needs a capture anchor
     * and a claim id of at least 0; a non-zero claim id also needs a stable binding.
     */
    public static QuavaNoEvent createEvent(QuavaNoContext context, int productId, String pageSource, long clientEventAtMs, String eventId) {
        Intrinsics.checkNotNullParameter("context", (Object) context);
        int i = productId;
        String s = eventId;
        // productId and clientEventAtMs must be positive, and eventId must match
        // QuavaNoEvent.UUID_V4.
        if (i <= 0 || clientEventAtMs <= 0L || !QuavaNoEvent.UUID_V4.matches(s)) {
            throw new IllegalArgumentException("INVALID_CLICK_EVENT".toString());
        }
        QuavaNoIdentity quavaNoIdentity = context.identity;
        if (!quavaNoIdentity.hasCaptureAnchor() || quavaNoIdentity.getInstallClaimId() < 0L
                || quavaNoIdentity.getInstallClaimId() != 0L && !quavaNoIdentity.hasStableBinding()) {
            throw new IllegalArgumentException("CLICK_BINDING_UNAVAILABLE".toString());
        }
        // Page source: at most 64 characters and no control characters
        boolean validPageSource = pageSource.length() <= 64;
        for (int index = 0; validPageSource && index < pageSource.length(); index++) {
            // Any char below space (code 32) counts as a control character, for example a tab or
            // newline. The loop condition stops scanning at the first hit.
            if (pageSource.charAt(index) < ' ') {
                validPageSource = false;
            }
        }
        if (!validPageSource) {
            throw new IllegalArgumentException("INVALID_PAGE_SOURCE".toString());
        }
        if (!"product_click".equals("product_click")) {
            throw new IllegalArgumentException("CLICK_OUTBOX_PRODUCT_ACTION_ONLY".toString());
        }
        // Only caller keys listed in QuavaNoEvent.ATTRIBUTES survive, and they keep the source
        // map's iteration order.
        AbstractMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) context.attributes.entrySet()) {
            if (QuavaNoEvent.ATTRIBUTES.contains((String) entry.getKey())) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        LinkedHashMap attributes = new LinkedHashMap((Map) linkedHashMap);
        // The order of these puts matters. Identity keys, then product_id, page_source,
        // action_type and platform are written after the caller's entries, so any caller value
        // under one of those keys is replaced.
        attributes.putAll(identityAttributes(quavaNoIdentity));
        attributes.put("product_id", String.valueOf(i));
        attributes.put("page_source", (Object) pageSource);
        attributes.put("action_type", (Object) "product_click");
        attributes.put("platform", (Object) "android");
        // Every value, whether from the caller or fixed, is cast to String and limited to 1024
        // chars. A non-String caller value fails here with ClassCastException.
        Iterator iter = attributes.values().iterator();
        while (iter.hasNext()) {
            if (((String) iter.next()).length() > 1024) {
                throw new IllegalArgumentException("CLICK_ATTRIBUTE_TOO_LARGE".toString());
            }
        }
        // channel_product_id can only come from the caller's attributes. If it is absent the check
        // passes; if present, it must satisfy isValidChannelProductId.
        if (!isValidChannelProductId((String) attributes.get("channel_product_id"))) {
            throw new IllegalArgumentException("INVALID_CHANNEL_PRODUCT_ID".toString());
        }
        // bindingFrozen is true only for a positive claim id, the same relation isValidEvent
        // requires. The attributes go into a new map via toMap.
        return new QuavaNoEvent(s, clientEventAtMs, context.identity, MapsKt.toMap(attributes), quavaNoIdentity.getInstallClaimId() > 0L);
    }

    /**
     * An absent id passes. A present id must be 1 to 10 digits with no leading zero and must also
     * fit in an Int. For example, "2147483647" passes; "4294967295" matches the pattern but
     * toIntOrNull returns null, so it fails; "0123" fails the pattern.
     */
    public static boolean isValidChannelProductId(String channelProductId) {
        if (channelProductId == null) {
            return true;
        }
        Pattern pattern = Pattern.compile("^[1-9][0-9]{0,9}$");
        Intrinsics.checkNotNullExpressionValue("compile(...)", (Object) pattern);
        String value = channelProductId;
        if (!pattern.matcher(value).matches()) {
            return false;
        }
        Number intValue = StringsKt.toIntOrNull(value);
        if (intValue == null || intValue.intValue() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Re-applies createEvent's rules to a finished event and returns false at the first breach.
     * Any exception thrown along the way, such as a ClassCastException from a non-String value, is
     * caught and also yields false.
     */
    public static boolean isValidEvent(QuavaNoEvent event) {
        Intrinsics.checkNotNullParameter("event", (Object) event);
        Object result;
        try {
            String eventId = event.getEventId();
            // In addition to createEvent's checks, bindingFrozen must equal installClaimId > 0,
            // and a frozen binding needs a stable binding. With claim id 0, the event must not be
            // frozen.
            if (!QuavaNoEvent.UUID_V4.matches(eventId) || event.getClientEventAtMs() <= 0L || !event.getIdentity().hasCaptureAnchor()
                    || event.getIdentity().getInstallClaimId() < 0L
                    || event.getBindingFrozen() != (event.getIdentity().getInstallClaimId() > 0L)
                    || (event.getBindingFrozen() && !event.getIdentity().hasStableBinding())) {
                return false;
            }
            // Unlike createEvent, which silently drops unknown keys, any unknown key here rejects
            // the whole event.
            Iterator iter = event.getAttributes().keySet().iterator();
            while (iter.hasNext()) {
                if (!QuavaNoEvent.ATTRIBUTES.contains((String) iter.next())) {
                    return false;
                }
            }
            Iterator iter2 = event.getAttributes().values().iterator();
            while (iter2.hasNext()) {
                if (((String) iter2.next()).length() > 1024) {
                    return false;
                }
            }
            // Each identity key must be present with exactly the value identityAttributes
            // produces, so an event whose identity no longer matches its attributes fails.
            Iterator iter3 = identityAttributes(event.getIdentity()).entrySet().iterator();
            while (iter3.hasNext()) {
                Map.Entry entry = (Map.Entry) iter3.next();
                if (!Intrinsics.areEqual(event.getAttributes().get((String) entry.getKey()), entry.getValue())) {
                    return false;
                }
            }
            String productId = (String) event.getAttributes().get("product_id");
            // A missing or unparsable product_id counts as 0 and fails. "7" passes; "-3" and "abc"
            // do not.
            Integer parsedProductId = productId != null ? StringsKt.toIntOrNull(productId) : null;
            if ((parsedProductId == null ? 0 : parsedProductId.intValue()) <= 0 || !isValidChannelProductId((String) event.getAttributes().get("channel_product_id"))) {
                return false;
            }
            // Page source: present, at most 64 characters and no control characters
            String pageSource = (String) event.getAttributes().get("page_source");
            // Unlike createEvent, a missing page_source is rejected here instead of throwing.
            if (pageSource == null || pageSource.length() > 64) {
                return false;
            }
            for (int index = 0; index < pageSource.length(); index++) {
                if (pageSource.charAt(index) < ' ') {
                    return false;
                }
            }
            if (!Intrinsics.areEqual(event.getAttributes().get("platform"), (Object) "android")) {
                return false;
            }
            // If nothing earlier returned, the Boolean result of this last check becomes the
            // answer.
            result = Intrinsics.areEqual(event.getAttributes().get("action_type"), (Object) "product_click");
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A caught failure maps to false, so callers never see an exception from this method.
        return result instanceof Result.Failure ? false : ((Boolean) result).booleanValue();
    }
}
