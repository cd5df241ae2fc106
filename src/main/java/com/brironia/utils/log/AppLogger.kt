/*
 * Registers a single adapter built from a pretty format tagged with the class name, with thread
 * info and method lines off. It then sends debug messages under a tag chosen for each call.
 */
package com.brironia.utils.log

import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

object AppLogger{
    private val TAG=AppLogger::class.java.simpleName

    fun init(){
        // build the format strategy tagged with TAG
        val formatStrategy=PrettyFormatStrategy.newBuilder().run{
            showThreadInfo(false)
            methodCount(0)
            methodOffset(5)
            tag(TAG)
            build()
        }
        Logger.addLogAdapter(AppLogAdapter(formatStrategy,formatStrategy))
    }

    fun log(tag:String,msg:String,vararg args:Any?){
        // Logger.t applies the tag to this one log call only.
        Logger.t(tag)
                .d(msg,*args)

    }
}
