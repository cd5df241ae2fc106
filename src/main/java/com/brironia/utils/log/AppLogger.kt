package com.brironia.utils.log

import i.d.a.f
import i.d.a.h_2

object AppLogger{
    private val TAG=AppLogger::class.java.simpleName

    fun init(){
        // build the format strategy tagged with TAG
        val formatStrategy=h_2.a().run{
            a(false)
            a(0)
            b(5)
            a(TAG)
            a()
        }
        // The same strategy object is passed for both constructor parameters.
        f.a(AppLogAdapter(formatStrategy,formatStrategy))
    }

    fun log(tag:String,msg:String,vararg args:Any?){
        // args is spread so each element is passed as a separate vararg argument.
        f.a(tag)
                .a(msg,*args)

    }
}
