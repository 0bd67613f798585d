/*
 * Checks how a delivery response body becomes a result. For clicks,
 * AppEnterUtils.parseDeliveryResponse extracts the code and receipt, and
 * AppHelpers.buildEventResult turns them into Stored, Rejected, Retry or ProtocolUnconfirmed. For
 * app-enter events, AppHelpers.resolveDeliveryResult maps the body to an UploadOutcome. Every body
 * from body() carries event schema 1 and the test's event id, so an id mismatch appears only where
 * a body names another event.
 */
package app.delivery

import app.quavano.ProtocolUnconfirmed
import app.quavano.Rejected
import app.quavano.Retry
import app.quavano.Stored
import app.util.AppEnterUtils
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a delivery answer becomes a click or app-enter result, field types checked strictly. */
@RunWith(RobolectricTestRunner::class)
class DeliveryReceiptTest {
    private val id = "0b7f8a52-3c1e-4d7a-9a0e-5d6c7b8a9f01"
    /**
     * An app-enter trace id: the ent_av1_ prefix followed by 56 hex characters. The click-style
     * clk_1 is not accepted for an entry.
     */
    private val enterTrace = "ent_av1_" + "ab".repeat(28)

    /**
     * code is spliced in raw, so a caller can pass a non-integer number such as 0.0. data supplies
     * the fields that follow event_schema and event_id.
     */
    private fun body(code: String, data: String) = JsonParser.parseString("""{"code":$code,"data":{"event_schema":1,"event_id":"$id",$data}}""")

    private fun click(code: String, data: String) = AppEnterUtils.parseDeliveryResponse(body(code, data)).let {
        AppHelpers.buildEventResult(id, it.code, it.receipt)
    }

    private fun enter(code: String, data: String) = AppHelpers.resolveDeliveryResult(id, body(code, data)).result

    @Test
    fun clickReceipts() {
        val stored = """"stored":true,"trace_id":"clk_1","redirect_url":"https://x.example/p""""
        assertEquals(Stored("clk_1", "https://x.example/p", true), click("0", "$stored,\"navigation_allowed\":true"))
        // The redirect is handed back only when navigation is allowed.
        assertEquals(Stored("clk_1", "", false), click("0", "$stored,\"navigation_allowed\":false"))
        // A stored answer whose trace id contains a space is not confirmed.
        assertEquals(ProtocolUnconfirmed, click("0", "\"stored\":true,\"trace_id\":\"bad trace\""))
        // Rejected's flag is true here with code 4104 and false on the next line with code 0, even
        // though the data is the same.
        assertEquals(Rejected(true), click("4104", "\"stored\":false,\"retryable\":false,\"delivery_status\":\"rejected\""))
        assertEquals(Rejected(false), click("0", "\"stored\":false,\"retryable\":false,\"delivery_status\":\"rejected\""))
        assertEquals(Retry("SERVER_RETRYABLE"), click("5000", "\"stored\":false,\"retryable\":true"))
        // JSON types are not coerced: a string "true" is no boolean.
        assertEquals(ProtocolUnconfirmed, click("0", "\"stored\":\"true\",\"trace_id\":\"clk_1\""))
    }

    @Test
    fun appEnterReceipts() {
        assertEquals(UploadOutcome.STORED, enter("0", "\"stored\":true,\"trace_id\":\"$enterTrace\""))
        // A click-style trace id doesn't confirm an entry, so the outcome waits.
        assertEquals(UploadOutcome.PROTOCOL_WAIT, enter("0", "\"stored\":true,\"trace_id\":\"clk_1\""))
        // The code must be a JSON integer.
        assertEquals(UploadOutcome.PROTOCOL_WAIT, enter("0.0", "\"stored\":true,\"trace_id\":\"$enterTrace\""))
        assertEquals(UploadOutcome.REJECTED, enter("4104", "\"stored\":false,\"retryable\":false,\"delivery_status\":\"rejected\""))
        // A rejection of an entry needs a non-zero code.
        assertEquals(UploadOutcome.PROTOCOL_WAIT, enter("0", "\"stored\":false,\"retryable\":false,\"delivery_status\":\"rejected\""))
        // A retryable answer with code 5000 gives RETRY rather than a protocol wait.
        assertEquals(UploadOutcome.RETRY, enter("5000", "\"stored\":false,\"retryable\":true"))
        // This is the same stored answer with a valid entry trace, but for event id x. Because it
        // doesn't match the expected id, nothing is confirmed.
        val otherEvent = JsonParser.parseString("""{"code":0,"data":{"event_schema":1,"event_id":"x","stored":true,"trace_id":"$enterTrace"}}""")
        assertEquals(UploadOutcome.PROTOCOL_WAIT, AppHelpers.resolveDeliveryResult(id, otherEvent).result)
    }
}
