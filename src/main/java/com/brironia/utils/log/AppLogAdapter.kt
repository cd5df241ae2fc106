/*
 * A Logger adapter whose isLoggable always returns false, so Logger writes none of its messages.
 */
package com.brironia.utils.log

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.PrettyFormatStrategy

/**
 * logStrategy must be non-null, or the !! throws NullPointerException.
 */
class AppLogAdapter(formatStrategy:PrettyFormatStrategy?,logStrategy:FormatStrategy?):AndroidLogAdapter(logStrategy!!){

    // nothing is loggable
    override fun isLoggable(priority:Int,tag:String?):Boolean{
        return false
    }
}
