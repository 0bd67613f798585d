package app.delivery

import app.quavano.ClickDeliveryReceipt
import app.quavano.ClickDeliveryResult
import app.quavano.ProtocolUnconfirmed
import app.quavano.QuavaNoEventValidator
import app.quavano.Rejected
import app.quavano.Retry
import app.quavano.Stored
import com.belreza.nativeandroidapp.stats.quavano.QuavaNoEvent
import com.google.gson.JsonElement
import java.util.regex.Pattern
import app.util.AppEnterUtils

/**
 * The app's members of an object that R8 merged with library code: how a delivery receipt becomes
 * a click or app-enter result, and when a stored click may take a re-captured one. The library
 * members are in AppHelpers.kt.
 */
object AppHelpers {
    fun buildEventResult(
        eventId: String,
        statusCode: Int?,
        receipt: ClickDeliveryReceipt?
    ): ClickDeliveryResult {
        // The checks run in order, and each one needs schema 1 and a matching eventId. Stored also
        // needs status 0 and a traceId of "clk" plus 1 to 61 allowed characters.
        if (
            receipt != null &&
            receipt.schema == 1 &&
            receipt.eventId == eventId &&
            statusCode != null &&
            statusCode == 0 &&
            receipt.stored == true
        ) {
            val traceId = receipt.traceId
            if (traceId != null && Pattern.compile("^clk[A-Za-z0-9._:-]{1,61}$").matcher(traceId).matches()) {
                return Stored(
                    traceId,
                    if (receipt.navigationAllowed == true) {
                        // The redirect is kept only when navigationAllowed is true. False or null
                        // yields an empty string.
                        receipt.redirectUrl
                    } else {
                        ""
                    },
                    receipt.navigationAllowed
                )
            }
        }

        if (
            receipt != null &&
            receipt.schema == 1 &&
            receipt.eventId == eventId &&
            receipt.stored == false &&
            receipt.retryable == false &&
            receipt.deliveryStatus == "rejected"
        ) {
            // The flag is true only for status code 4104. Rejection itself needs no particular
            // code.
            return Rejected(statusCode == 4104)
        }

        // Retry ignores the status code.
        if (
            receipt != null &&
            receipt.schema == 1 &&
            receipt.eventId == eventId &&
            receipt.stored == false &&
            receipt.retryable == true
        ) {
            return Retry("SERVER_RETRYABLE")
        }

        // Any other receipt, including a stored one with a non-matching traceId, is unconfirmed.
        return ProtocolUnconfirmed
    }

    fun resolveDeliveryResult(
        eventId: String,
        body: JsonElement
    ): AppEnterReceipt {
        val parsed = AppEnterUtils.parseDeliveryResponse(body)
        val code = parsed.code
        val receipt = parsed.receipt
        // Branch order matters: a missing or mismatched receipt is PROTOCOL_WAIT before any status
        // is looked at.
        val outcome = when {
            receipt == null ||
                receipt.schema != 1 ||
                receipt.eventId != eventId -> UploadOutcome.PROTOCOL_WAIT
            // STORED needs a traceId of "ent_av1_" followed by exactly 56 lowercase hex digits.
            code == 0 &&
                receipt.stored == true &&
                receipt.traceId?.let { Pattern.compile("^ent_av1_[a-f0-9]{56}$").matcher(it).matches() } == true -> UploadOutcome.STORED
            // Unlike buildEventResult, REJECTED here needs a non-null, non-zero code.
            code != null &&
                code != 0 &&
                receipt.stored == false &&
                receipt.retryable == false &&
                receipt.deliveryStatus == "rejected" -> UploadOutcome.REJECTED
            receipt.stored == false &&
                receipt.retryable == true -> UploadOutcome.RETRY
            else -> UploadOutcome.PROTOCOL_WAIT
        }
        return AppEnterReceipt(code, outcome)
    }


    @JvmStatic
    fun shouldMergeClickEvent(
        existing: QuavaNoEvent,
        candidate: QuavaNoEvent?
    ): Boolean {
        if (candidate == null) {
            return false
        }
        if (
            !QuavaNoEventValidator.isValidEvent(existing) ||
            !QuavaNoEventValidator.isValidEvent(candidate)
        ) {
            return false
        }
        // An exact duplicate of a valid event always merges.
        if (candidate == existing) {
            return true
        }
        // Only an unfrozen event with claim id 0 can take a frozen candidate carrying a positive
        // claim id.
        if (
            existing.bindingFrozen ||
            existing.identity.installClaimId != 0L ||
            !candidate.bindingFrozen ||
            candidate.identity.installClaimId <= 0L ||
            !existing.identity.canBindTo(candidate.identity)
        ) {
            return false
        }

        val identity = candidate.identity
        @Suppress("UNCHECKED_CAST")
        val updatedAttributes =
            existing.attributes + QuavaNoEventValidator.identityAttributes(candidate.identity) as Map<String, String>
        val existingCandidateMetadata = candidate.attributes.filter { (key, _) ->
            key == "install_trace_id"
        }
        // Merges only when the candidate differs just by its identity, the identity attributes
        // plus its install_trace_id, and the frozen flag.
        return candidate == existing.copy(
            identity = identity,
            attributes = updatedAttributes + existingCandidateMetadata,
            bindingFrozen = true
        )
    }
}
