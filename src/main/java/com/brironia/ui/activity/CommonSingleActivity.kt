/*
 * Hosts one fragment chosen at runtime. createIntent puts a CommonSingleParams into the intent.
 * setupData relies on the views bound in setupViews: it reads the params back, instantiates their
 * fragmentClass, sets the toolbar title, passes the params to the fragment and shows it in the
 * frame. If instantiation throws, an ErrorFragment is shown instead.
 */
package com.brironia.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.brironia.R
import com.brironia.ui.base.BaseToolbarActivity
import com.brironia.ui.base.ErrorFragment
import com.brironia.ui.base.ToolbarFragment
import com.brironia.ui.bean.CommonSingleParams
import com.brironia.utils.FragmentSwitcher

class CommonSingleActivity : BaseToolbarActivity() {
    companion object {
        fun createIntent(context: Context, fragSingleConfigBean: CommonSingleParams): Intent {
            val intent = Intent(context, CommonSingleActivity::class.java)
            // The key must match the one read in setupData, or no fragment is shown.
            intent.putExtra("key_single_fragment_param", fragSingleConfigBean)
            return intent
        }
    }

    private lateinit var toolbar: Toolbar
    private lateinit var frameLayout: FrameLayout

    private var fragment: ToolbarFragment? = null

    override fun setupViews() {
        super.setupViews()

        toolbar = findViewById(R.id.tool_bar)
        frameLayout = findViewById(R.id.frame_layout)
    }

    override fun setupData() {
        super.setupData()

        setupToolbar(toolbar)

        intent?.getParcelableExtra<CommonSingleParams>("key_single_fragment_param")?.let { param ->

            val fragment = try {
                // Needs a no-argument constructor; any failure falls through to the catch and the
                // error fragment.
                param.fragmentClass.newInstance()
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorFragment.newInstance()
            }

            this.fragment = fragment

            toolbar.title = param.title

            fragment.setSingleConfig(param)

            FragmentSwitcher(supportFragmentManager).show(frameLayout, fragment)
        }

        // Acts only when the extra was present; without it, fragment stays null and the toolbar is
        // left untouched.
        fragment?.clearToolbarMenu(mContext, toolbar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_single
    }
}
