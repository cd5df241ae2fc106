/*
 * ApiManager builds its Retrofit client with the chosen entry's ipValueRes string as its base URL.
 */
package com.brironia.ui.bean

import androidx.annotation.StringRes
import com.brironia.R

/**
 * The API servers to choose from; ipValueRes holds the base URL.
 */
enum class IpConfig(val id: Int, @StringRes val ipValueRes: Int) {
    IP_REPLACE(0, R.string.ip_value_replace),
    IP_LOCAL(1, R.string.ip_value_local)
}
