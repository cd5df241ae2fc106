/*
 * Each value picks one kind of related-app list.
 */
package com.brironia.ui.bean

/** Which apps AppRecommendActivity lists for an app. */
enum class RecommendType {
    Developer,
    Similar
}
