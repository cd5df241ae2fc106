package com.brironia.utils.log

import i.d.a.a
import i.d.a.b
import i.d.a.h_2

class AppLogAdapter(formatStrategy:h_2?,logStrategy:b?):a(logStrategy){

    // nothing is loggable
    override fun a(priority:Int,tag:String?):Boolean{
        return false
    }
}
