package util

/**
 * Result codes of the network calls, as BaseActivity.showErrorToast shows them.
 */
object ResponseCode {
    const val SUCCESS = 0
    const val NO_NETWORK = 1001
    const val NETWORK_ERROR = 1002
    const val REQUEST_ERROR = 1003
    const val REQUEST_DUPLICATE = 1004

    @JvmStatic
    fun isError(code: Int) = code != SUCCESS
}
