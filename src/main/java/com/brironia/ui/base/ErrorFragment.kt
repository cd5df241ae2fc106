/*
 * Toolbar fragment whose layout's LoadingLayout is switched to its error state. initView finds the
 * layout on each view creation, before onViewCreated can trigger onLazyLoad. That way
 * loadingLayout is set when showError runs, on the first visible load.
 */
package com.brironia.ui.base

import android.os.Bundle
import android.view.View

import com.brironia.R

import ezy.ui.layout.LoadingLayout

class ErrorFragment : ToolbarFragment() {
    companion object {
        fun newInstance(): ErrorFragment {
            val args = Bundle()
            val fragment = ErrorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var loadingLayout: LoadingLayout

    override fun getLayoutId(): Int {
        return R.layout.fragment_error
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        loadingLayout = rootView.findViewById(R.id.loading_layout)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        loadingLayout.showError()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
