/*
 * Loads an ImageRequest over OkHttp from its url; position plays no part.
 */
package com.brironia.model.net.gilde.loader.request

import com.brironia.model.net.gilde.ImageRequest
import com.brironia.model.net.gilde.loader.UrlStreamFactory

class ImageRequestStreamFactory : UrlStreamFactory<ImageRequest>({ it.url })
