package com.brironia.ui.bean

/**
 * A row of the language list: the language and whether it is the saved one.
 */
class LanguageBean(var isSelected: Boolean, val language: Language)
