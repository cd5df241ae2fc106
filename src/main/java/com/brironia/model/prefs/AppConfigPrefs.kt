/*
 * Stores the app's settings in a preferences file through the base helper. Language and debug IP
 * are saved as an enum's value or id and mapped back on read, while hot search and search history
 * are saved as JSON strings. Access goes through a lazily created singleton bound to the
 * application context. addSearchHistory reads the history, removes a duplicate, keeps the newest
 * 15 entries and writes the list back through the setter.
 */
package com.brironia.model.prefs

import android.annotation.SuppressLint
import android.content.Context
import com.brironia.app.App
import com.brironia.ui.bean.CategoryItem
import com.brironia.ui.bean.DownloadItem
import com.brironia.ui.bean.IpConfig
import com.brironia.ui.bean.Language
import com.brironia.utils.JsonUtils
import com.google.gson.reflect.TypeToken

class AppConfigPrefs private constructor(context: Context) : BasePreferencesHelper(context, "app_config_preferences") {

    @SuppressLint("StaticFieldLeak")
    companion object {
        @Volatile @get:JvmName("instanceOrCreate") private var instance: AppConfigPrefs? = null
            set(value) {
                field = value
            }
            get() {
                // Double-checked locking: the outer check skips the lock once the instance exists,
                // and the inner check stops two threads that both passed the first check from each
                // creating one.
                if (field == null) {
                    synchronized(AppConfigPrefs::class.java) {
                        if (field == null) {
                            instance = AppConfigPrefs(App.getAppContext())
                        }
                    }
                }
                return field
            }

        fun getInstance(): AppConfigPrefs {
            return instance!!
        }
    }

    var language: Language
        get() {
            val value = getString("pref_app_language", Language.Auto.value)
            // A stored value that matches no Language falls back to Auto.
            return Language.values().filter { it.value == value }.firstOrNull()
                    ?: Language.Auto
        }
        set(value) {
            putString("pref_app_language", value.value)
        }

    var debugIp: IpConfig
        get() {
            val id = getInt("pref_app_debug_ip", IpConfig.IP_REPLACE.id)
            // An id that matches no IpConfig falls back to IP_REPLACE.
            return IpConfig.values().filter { it.id == id }.firstOrNull() ?: IpConfig.IP_REPLACE
        }
        set(value) {
            putInt("pref_app_debug_ip", value.id)
        }

    var hotSearch: CategoryItem?
        get() {
            return JsonUtils.fromJson(getString("pref_hot_search", ""), CategoryItem::class.java)
        }
        set(hotSearchBean) {
            putString("pref_hot_search", JsonUtils.toJson(hotSearchBean))
        }

    var searchHistory: List<DownloadItem>?
        get() {
            return JsonUtils.fromJson(getString("pref_search_history_list", ""), object : TypeToken<List<DownloadItem>>() {}.type)
        }
        set(searchHistoryList) {
            putString("pref_search_history_list", JsonUtils.toJson(searchHistoryList))
        }

    fun addSearchHistory(searchStr: String) {
        var searchHistoryList = searchHistory?.toMutableList() ?: ArrayList()

        // 去除重复的历史搜索记录
        var foundIndex = -1
        // Scans the whole list, so if several entries match, the last matching index wins. The
        // match is replaced in place, so a repeated search keeps its old position and is not moved
        // to the end.
        searchHistoryList.forEachIndexed { index, data ->
            if (data.searchStr == searchStr) {
                foundIndex = index
            }
        }
        if (foundIndex != -1) {
            searchHistoryList[foundIndex] = DownloadItem(searchStr)
        } else {
            searchHistoryList.add(DownloadItem(searchStr))
        }

        //保存最后的15项历史搜索记录
        val lastCount = searchHistoryList.size
        val historyCount = 15
        if (lastCount > historyCount) {
            // Keeps the newest 15 entries; for example, 17 entries are cut to indices 2 through
            // 16.
            searchHistoryList = searchHistoryList.subList(lastCount - historyCount, lastCount)
        }

        this.searchHistory = searchHistoryList
    }
}
