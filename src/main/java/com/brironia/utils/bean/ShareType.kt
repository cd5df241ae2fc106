/*
 * Pairs each share kind with the MIME type string it stands for.
 */
package com.brironia.utils.bean

/**
 * 分享类型枚举
 */
enum class ShareType(val mimeType: String) {
    All("*/*"),
    Image("image/*"),
    Text("text/plain"),
    Email("message/rfc822")
}
