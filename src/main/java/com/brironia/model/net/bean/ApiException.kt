package com.brironia.model.net.bean

/**
 * A failed request as the screens show it: displayMessage is the text for the user.
 */
class ApiException(val displayMessage: String?, cause: Throwable? = null) : Exception(displayMessage, cause)
