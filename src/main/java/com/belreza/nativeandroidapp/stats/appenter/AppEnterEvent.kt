package com.belreza.nativeandroidapp.stats.appenter

import app.quavano.QuavaNoContext
import app.quavano.QuavaNoEventValidator
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoIdentity

/**
 * One entry into the app (splash, main or deeplink) as stored in the app-enter outbox (Gson JSON in
 * app_enter_outbox.event_json) and sent to postAppEnter. Built by AppEnterEventFactory.
 */
data class AppEnterEvent(
    val eventId: String,
    val occurredAtMs: Long,
    val entryPage: String,
    val identity: QuavaNoIdentity,
    val attributes: Map<String, String>,
) {
    /** The rules of QuavaNoEventValidator.isValidEvent, for an entry instead of a click. */
    fun valid(): Boolean {
        if (!QuavaNoEvent.UUID_V4.matches(eventId) || occurredAtMs <= 0L ||
            entryPage.isBlank() || entryPage.length > 64 || entryPage.any { it < ' ' } ||
            !identity.hasCaptureAnchor() || identity.installClaimId < 0L ||
            (identity.installClaimId > 0L && !identity.hasStableBinding())
        ) {
            return false
        }
        if (!ATTRIBUTES.containsAll(attributes.keys) || attributes.values.any { it.length > 1024 }) {
            return false
        }
        // An identity attribute that is present must agree with the identity.
        return QuavaNoEventValidator.identityAttributes(identity).all { (key, value) ->
            attributes[key] == null || attributes[key] == value
        }
    }

    /** Binds an unclaimed event to the claimed identity of the snapshot, as the click outbox does. */
    fun freezeWith(snapshot: QuavaNoContext): AppEnterEvent {
        @Suppress("UNCHECKED_CAST")
        val identityAttributes = QuavaNoEventValidator.identityAttributes(snapshot.identity) as Map<String, String>
        val traceAttributes = (snapshot.attributes as Map<String, String>).filter { it.key == "install_trace_id" }
        return copy(identity = snapshot.identity, attributes = attributes + identityAttributes + traceAttributes)
    }

    /** The flat body of postAppEnter: the attributes, the five identity fields and the entry. */
    @Suppress("UNCHECKED_CAST")
    fun wirePayload(): Map<String, Any?> =
        LinkedHashMap<String, Any?>(attributes).apply {
            putAll(QuavaNoEventValidator.identityAttributes(identity) as Map<String, Any?>)
            put("event_schema", 1)
            put("event_id", eventId)
            put("client_event_at_ms", occurredAtMs)
            put("entry_page", entryPage)
        }

    companion object {
        /** Product fields are kept only when they hold a positive number. */
        @JvmField
        val PRODUCT_FIELDS: Set<String> = setOf("product_id", "channel_product_id")

        /** The attribute keys an app-enter event may carry. */
        @JvmField
        val ATTRIBUTES: Set<String> = setOf(
            "app_install_id", "install_claim_id", "device_id", "channel_no", "sub_channel_no",
            "product_id", "channel_product_id", "install_trace_id", "visitor_hash", "visit_trace_id",
            "download_click_trace_id", "walle_channel", "op_channel", "attribution_source",
            "package_name", "version_code", "version_name", "apk_sha256",
        )
    }
}
