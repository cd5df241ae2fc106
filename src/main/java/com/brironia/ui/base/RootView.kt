package com.brironia.ui.base

/**
 * 顶层view的接口
 */
interface RootView
