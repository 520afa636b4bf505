/*
 * Serves bundled font assets to web pages in place of network downloads. The companion's init
 * fills fontMap with file names mapped to asset paths. Each public entry point takes a URL or
 * request and looks up its last path segment in that map. It returns null so the web view fetches
 * the font as usual, or it wraps the opened asset stream in a response for either the platform
 * WebView or the second, external-interface WebView API.
 */
package com.liulishuo.vira.web.utils

import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.annotation.RequiresApi
import com.liulishuo.sdk.runtime.ContextHolder

class FontResourceHandler {
    companion object {
        /**
         * The responses from the interception methods and loadTbsFontResponse are all given this
         * one map, so the wildcard CORS header lets pages from any origin use the fonts.
         */
        val headers = mutableMapOf("Access-Control-Allow-Origin" to "*")
        // font file name -> asset path
        val fontMap = HashMap<String, String>()

        /**
         * Runs once on first companion access, after headers and fontMap are initialised, because
         * companion properties initialise in declaration order; moving those properties below this
         * block would leave fontMap unset here.
         */
        init {
            addFontMapping("RobotoSlab-Bold", "svg", "ttf", "woff", "woff2")
            addFontMapping("RobotoSlab-Regular", "svg", "ttf", "woff", "woff2")
            addFontMapping("SourceHanSansSC-Regular", "svg", "ttf", "woff")
            addFontMapping("SourceSansPro-Regular", "ttf")
        }

        /**
         * Registers one key per extension. For example, ("SourceSansPro-Regular", "ttf") maps
         * SourceSansPro-Regular.ttf to font/SourceSansPro-Regular.ttf. With no extensions, the
         * bare name is mapped.
         */
        private fun addFontMapping(fontFileNameWithoutType: String, vararg extensions: String) {
            if (extensions.isNotEmpty()) {
                extensions.forEach {
                    val fontFileName = "$fontFileNameWithoutType.$it"
                    fontMap["$fontFileNameWithoutType.$it"] = "font/$fontFileName"
                }
            } else {
                fontMap[fontFileNameWithoutType] = "font/$fontFileNameWithoutType"
            }
        }

        private fun resolveFontPath(url: String?): String? {
            return url?.let { findFontFile(Uri.parse(url)) }
        }

        private fun findFontFile(uri: Uri?): String? {
            // Only the file name counts, matched exactly and case-sensitively: a path ending
            // /static/RobotoSlab-Bold.woff2 resolves to font/RobotoSlab-Bold.woff2 whatever the
            // host, directory or query.
            return uri?.lastPathSegment?.let { fontMap[it] }
        }

        fun loadFontResponse(url: String?): WebResourceResponse? {
            // A URL that is null or not in fontMap yields null, leaving the request to the web
            // view; every extension, svg and woff included, is served with the same TrueType MIME
            // type.
            val fontFile = resolveFontPath(url) ?: return null
            return WebResourceResponse(
                "application/x-font-ttf", "UTF8", ContextHolder.getAssets().open(fontFile))
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
            return request.url?.let { findFontFile(it) }?.let {
                WebResourceResponse("application/x-font-ttf", "UTF8", ContextHolder.getAssets().open(it))
                    .apply {
                        responseHeaders = headers
                    }
            }
        }

        fun loadTbsFontResponse(url: String?): com.tencent.smtt.export.external.interfaces.WebResourceResponse? {
            return url?.let { resolveFontPath(url) }?.let {
                com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                    "application/x-font-ttf",
                    "UTF8",
                    ContextHolder.getAssets().open(it)
                ).apply {
                    responseHeaders = headers
                }
            }
        }

        fun shouldInterceptTbsRequest(request: com.tencent.smtt.export.external.interfaces.WebResourceRequest)
            : com.tencent.smtt.export.external.interfaces.WebResourceResponse? {
            return request.url?.let { findFontFile(it) }?.let {
                com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                    "application/x-font-ttf",
                    "UTF8",
                    ContextHolder.getAssets().open(it))
                    .apply {
                        responseHeaders = headers
                    }
            }
        }
    }
}
