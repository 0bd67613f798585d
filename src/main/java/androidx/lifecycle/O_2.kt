package androidx.lifecycle

import com.belreza.nativeandroidapp.network.content.model.ApiResponse

/**
 * The install report's response mapper, an app lambda group that the minified build placed in this package ([kind]
 * tells its lambdas apart): [i] maps an answer to a success, or to a failure with the answer's message.
 */
class O_2(val kind: Int) {
    enum class Status { SUCCESS, FAILURE }

    class Result(val status: Status, val message: String)

    companion object {
        @JvmStatic
        fun i(response: ApiResponse<*>): Result =
            if (response.isBusinessSuccess) Result(Status.SUCCESS, "") else Result(Status.FAILURE, response.displayMessage())
    }
}
