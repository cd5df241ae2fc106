/*
 * Swaps the single fragment shown in a container view through the given FragmentManager.
 */
package com.brironia.utils

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentSwitcher(private val fragmentManager: FragmentManager) {

    /** Shows the fragment in the container, in place of what it showed. */
    fun show(container: ViewGroup, fragment: Fragment) {
        // The container is found by its id, which must be set. commit() applies the change
        // asynchronously and throws if the host's state is already saved.
        fragmentManager.beginTransaction().replace(container.id, fragment).commit()
    }
}
