/*
 * Glide calls build to get a loader; for each model the loader is asked handles first and then
 * buildLoadData, and every fetch shares the one OkHttpClient.
 */
package com.brironia.model.net.gilde.loader

import com.brironia.utils.io.UrlUtils
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * Fetches a model's http(s) URL over OkHttp as a stream; each subclass says how its model gives the
 * URL.
 */
open class UrlStreamFactory<T : Any>(private val toUrl: (T) -> String) : ModelLoaderFactory<T, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<T, InputStream> = object : ModelLoader<T, InputStream> {
        override fun buildLoadData(model: T, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
            // The GlideUrl serves both as the cache key and as the address that
            // OkHttpStreamFetcher requests.
            val url = GlideUrl(toUrl(model))
            return ModelLoader.LoadData(url, OkHttpStreamFetcher(client, url))
        }

        // Models whose URL is not http or https are refused, so Glide tries its other loaders for
        // them.
        override fun handles(model: T) = UrlUtils.isHttpUrl(toUrl(model))
    }

    override fun teardown() {}

    private companion object {
        val client = OkHttpClient()
    }
}
