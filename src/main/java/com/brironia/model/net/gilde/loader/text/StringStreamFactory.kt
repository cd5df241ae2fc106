/*
 * Loads a plain string model over OkHttp, treating it as the URL.
 */
package com.brironia.model.net.gilde.loader.text

import com.brironia.model.net.gilde.loader.UrlStreamFactory

class StringStreamFactory : UrlStreamFactory<String>({ it })
