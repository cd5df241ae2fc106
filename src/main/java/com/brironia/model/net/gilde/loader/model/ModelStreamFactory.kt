/*
 * Loads GlideUrl models over OkHttp using their string URL.
 */
package com.brironia.model.net.gilde.loader.model

import com.brironia.model.net.gilde.loader.UrlStreamFactory
import com.bumptech.glide.load.model.GlideUrl

class ModelStreamFactory : UrlStreamFactory<GlideUrl>({ it.toStringUrl() })
