/*
 * Each entry gives a tab its title resource and its analytics name; for example, Hot_Game_24 is
 * reported as frag_hot_game_24h.
 */
package com.brironia.ui.bean

import androidx.annotation.StringRes
import com.brironia.R

/**
 * The lists of the Home and Ranking tabs: tab title and screen name for analytics.
 */
enum class FragmentType(@StringRes val titleResId: Int, val analyticsParam: String) {
    Recommend(R.string.recommend, "frag_recommend"),
    News(R.string.news, "frag_news"),
    Hot_Game_24(R.string.hot_games, "frag_hot_game_24h"),
    Hot_App_24(R.string.hot_apps, "frag_hot_app_24h")
}
