/*
 * Only the title and the fragment class name are parcelled; when the object is read back, the
 * class is looked up again by its name.
 */
package com.brironia.ui.bean

import android.os.Parcel
import android.os.Parcelable
import com.brironia.ui.base.ToolbarFragment

/**
 * What CommonSingleActivity shows: its title and the fragment class it creates.
 */
class CommonSingleParams(val title: String, val fragmentClass: Class<out ToolbarFragment>) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(fragmentClass.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CommonSingleParams> {
        /**
         * Reads in the same order as writeToParcel; a missing string throws NullPointerException,
         * and an unknown class name throws ClassNotFoundException.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel) =
            CommonSingleParams(source.readString()!!, Class.forName(source.readString()!!) as Class<out ToolbarFragment>)

        override fun newArray(size: Int) = arrayOfNulls<CommonSingleParams>(size)
    }
}
