/*
 * Names the two Toast lengths so callers pass a typed duration.
 */
package com.brironia.utils.totast

import android.widget.Toast

enum class Duration(val value: Int) {
    Short(Toast.LENGTH_SHORT),
    Long(Toast.LENGTH_LONG)
}
