/*
 * Marker type with no members, implemented by BrowseImageItem.
 */
package com.brironia.ui.activity.misc

interface BrowseItem
