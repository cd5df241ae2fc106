/*
 * Converts a throwable's full stack trace, causes included, into a string. If writing fails, the
 * error is printed and the text gathered so far is returned.
 */
package com.brironia.utils.crash

import java.io.PrintWriter
import java.io.StringWriter

/**
 *   异常信息记录
 */

object ThrowableFormatter{

    fun format(throwable:Throwable):String{
        val sw=StringWriter()
        try{
            val pw=PrintWriter(sw)
            pw.print(throwable.stackTraceToString())
            pw.close()
            sw.close()
        }catch(e:Exception){
            e.printStackTrace()
        }
        return sw.toString()
    }
}
