package stats

import com.belreza.nativeandroidapp.network.content.model.ApiResponse

/**
 * The install report's response mapper, an app lambda group ([kind] tells its lambdas apart):
 * [map] maps an answer to a success, or to a failure with the answer's message.
 */
class ReportResponseMapper(val kind: Int) {
    enum class Status { SUCCESS, FAILURE }

    class Result(val status: Status, val message: String)

    companion object {
        @JvmStatic
        fun map(response: ApiResponse<*>): Result =
            if (response.isBusinessSuccess) Result(Status.SUCCESS, "") else Result(Status.FAILURE, response.displayMessage())
    }
}
