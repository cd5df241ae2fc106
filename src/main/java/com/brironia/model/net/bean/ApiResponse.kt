package com.brironia.model.net.bean

/**
 * The envelope of every API answer: success with data, or success false with a message. Paged
 * lists say in hasMore whether another page follows.
 */
class ApiResponse<T>(
    var success: Boolean? = null,
    var message: String? = null,
    var hasMore: Boolean? = null,
    var data: T? = null
)
