/*
 * Shows toasts from text or string resources; they are short unless a caller asks otherwise.
 */
package com.brironia.utils.totast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    fun show(context: Context, text: CharSequence, duration: Duration = Duration.Short) {
        Toast.makeText(context, text, duration.value).show()
    }

    /**
     * getText keeps any styling in the resource; the duration is Short.
     */
    fun show(context: Context, @StringRes resId: Int) = show(context, context.getText(resId))
}
