/*
 * Builds a tabbed pager with one CmsFragment page per FragmentType passed to setFragmentTypes. The
 * types must be set first. onLazyLoad then turns each type's title resource into a string, pairs
 * it with a new CmsFragment, and gives both arrays to MainPagerAdapter on the child fragment
 * manager. The TabLayout is bound to the pager and chooses fixed or scrollable mode by tab count.
 * onLazyLoad reads the two lateinit view fields, so initView must have filled them by then.
 */
package com.brironia.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.brironia.R
import com.brironia.ui.base.BaseFragment
import com.brironia.ui.bean.FragmentType
import com.brironia.ui.misc.adapter.MainPagerAdapter
import com.brironia.ui.widget.viewpager.CustomViewPager
import com.google.android.material.tabs.TabLayout

class MainTabFragment : BaseFragment() {

    private var fragmentTypes: Array<FragmentType>? = null
    private lateinit var mCustomViewPager: CustomViewPager
    private lateinit var mTabLayout: TabLayout

    fun setFragmentTypes(vararg fragmentTypes: FragmentType) {
        // Copies the vararg array into a new array, so later writes to the caller's array do not
        // change the tabs.
        this.fragmentTypes = fragmentTypes.toList().toTypedArray()
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // If the types are null or empty, the method returns early and the pager gets no adapter
        // or tabs.
        if (fragmentTypes.isNullOrEmpty()) {
            return
        }
        val tabTitles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        for (fragmentType in fragmentTypes!!) {
            val title = mContext.getString(fragmentType.titleResId)
            tabTitles.add(title)
            val cmsFragment = CmsFragment.newInstance()
            cmsFragment.setFragmentType(fragmentType)
            fragments.add(cmsFragment)
        }
        if (tabTitles.size != fragments.size) {
            return
        }
        val fragmentsArray = fragments.toTypedArray()
        val tabTitlesArray = tabTitles.toTypedArray()

        mCustomViewPager.adapter = MainPagerAdapter(childFragmentManager, fragmentsArray, tabTitlesArray)

        mTabLayout.setupWithViewPager(mCustomViewPager)

        // Five or more tabs scroll sideways. Up to four share the bar's width evenly, so three
        // tabs each take a third.
        if (fragments.size > 4) {
            mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            mTabLayout.tabGravity = TabLayout.GRAVITY_FILL
            mTabLayout.tabMode = TabLayout.MODE_FIXED
        }

        // A limit equal to the page count keeps every page alive once it is created. With 3 tabs,
        // for example, no page is destroyed while swiping between them.
        mCustomViewPager.offscreenPageLimit = fragments.size
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mCustomViewPager = rootView.findViewById(R.id.view_pager)
        mTabLayout = rootView.findViewById(R.id.tab_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    companion object {
        fun newInstance(): MainTabFragment {
            val args = Bundle()
            val fragment = MainTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
