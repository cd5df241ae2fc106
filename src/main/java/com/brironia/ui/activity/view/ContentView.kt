/*
 * View contract that adds no members beyond RootView.
 */
package com.brironia.ui.activity.view

import com.brironia.ui.base.RootView

interface ContentView : RootView
