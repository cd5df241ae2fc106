package com.brironia.utils.io

import androidx.core.content.FileProvider

/**
 * 自定义FileProvider
 */
class CustomFileProvider : FileProvider()
