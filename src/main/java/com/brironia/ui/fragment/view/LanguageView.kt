/*
 * Callbacks that LanguagePresenter calls for loading, the language list, or an error.
 */
package com.brironia.ui.fragment.view

import com.brironia.model.net.bean.ApiException
import com.brironia.ui.base.RootView
import com.brironia.ui.bean.LanguageBean

interface LanguageView : RootView {

    fun showLanguages(languages: List<LanguageBean>)
    fun showError(error: ApiException)
    fun showLoading()
}
