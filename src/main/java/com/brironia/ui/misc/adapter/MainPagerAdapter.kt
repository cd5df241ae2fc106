/*
 * getItem hands back the same fragment instances that were passed in, so this adapter never
 * creates fragments itself.
 */
package com.brironia.ui.misc.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fixed pages, with tab titles when given. The shown page gets setUserVisibleHint(true) and the
 * others false, which drives BaseFragment's lazy load.
 */
@Suppress("DEPRECATION")
class MainPagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: Array<Fragment>,
    private val titles: Array<String>? = null
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    /**
     * With no titles every tab title is null; a titles array shorter than fragments throws for the
     * extra pages.
     */
    override fun getPageTitle(position: Int) = titles?.get(position)
}
