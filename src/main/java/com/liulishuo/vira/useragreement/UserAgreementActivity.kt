/*
 * Shows the user service or privacy agreement from a bundled HTML asset inside a WebView. The
 * toolbar title comes from the agreement type carried in the launching intent. The companion
 * stores that type under a private key, and initView reads it back, closing the screen if it is
 * absent. Only in dark mode does the screen install AgreementWebViewClient, which reports load
 * events and errors to WebViewPerformanceHandler and recolors the page body to white on black.
 */
package com.liulishuo.vira.useragreement

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.liulishuo.model.common.AgreementType
import com.liulishuo.thanos.webview.WebViewPerformanceHandler
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.setViraTitle
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.R

import kotlinx.android.synthetic.main.activity_user_agreement.*

import unnamed.ScriptResultCallback

class UserAgreementActivity : BaseActivity() {
    companion object {
        fun start(context: Context, agreementType: AgreementType) {
            context.startActivity(createIntent(context, agreementType))
        }

        /**
         * The enum is stored as a Serializable extra because initView reads it back with
         * getSerializableExtra, and both sides must use AGREEMENT_KEY.
         */
        fun createIntent(context: Context, agreementType: AgreementType): Intent {
            return Intent(context, UserAgreementActivity::class.java).apply {
                putExtra(AGREEMENT_KEY, agreementType)
            }
        }

        private const val AGREEMENT_KEY = "key.agreement"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

    override fun initView() {
        // A missing or mismatched extra makes the safe cast yield null, so the screen closes at
        // once and the return skips all view setup.
        val type = intent?.getSerializableExtra(AGREEMENT_KEY) as? AgreementType ?: run {
            finish()
            return
        }

        initToolbarWithNav(findViewById<Toolbar>(R.id.toolbar), View.OnClickListener {
            onBackPressed()
        })

        // The when covers both enum values, so a new AgreementType forces a new title branch here.
        val title = when (type) {
            AgreementType.USER_SERVICE -> getString(R.string.app_user_agreement_service_title)
            AgreementType.USER_PRIVACY -> getString(R.string.app_user_agreement_privacy_title)
        }

        tv_toolbar_title.setViraTitle(title)

        // The WebView is built in code and added to web_view_container, and its transparent
        // background lets the container show through before the page paints.
        val webView = WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT)
        web_view_container.addView(webView)
        webView.run {
            isVerticalScrollBarEnabled = false
            settings.run {
                setSupportZoom(false)
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = false
                // Fixed at 100 so that the system font size setting does not scale the page text.
                textZoom = 100
                javaScriptEnabled = true
            }
            // The asset name is the enum name in lower case, so USER_PRIVACY loads
            // html/user_privacy.html from the app assets.
            loadUrl("file:///android_asset/html/" + type.name.lowercase() + ".html");
        }
        // Without dark mode no custom client is set, so neither the performance reporting nor the
        // body recoloring below takes place.
        if (DarkModeUtil.isDarkModeOn) {
            webView.webViewClient = AgreementWebViewClient(webView)
        }
    }

    private class AgreementWebViewClient(
        private val webView: WebView
    ) : WebViewClient() {

        /**
         * Each navigated URL starts a new measurement before the engine description is recorded.
         */
        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            WebViewPerformanceHandler.onNavigationRequest(url)
            WebViewPerformanceHandler
                .setKernelDescription("Android WebKit WebView")
            super.onPageStarted(view, url, favicon)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            WebViewPerformanceHandler.onContentArriving()
            super.onLoadResource(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError
        ) {
            // The errorCode and description getters need API 23, and the older overload below
            // reports on earlier versions, so each error is reported once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WebViewPerformanceHandler
                    .onError(error.errorCode, error.description.toString())
            }
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebViewPerformanceHandler
                    .onError(errorResponse.statusCode, errorResponse.reasonPhrase)
            }
            super.onReceivedHttpError(view, request, errorResponse)
        }

        /**
         * Reports the primary error code and the SslError's text; super then applies the default
         * handling, which cancels the load.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
            WebViewPerformanceHandler.onError(error.primaryError, "$error")
            super.onReceivedSslError(view, handler, error)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WebViewPerformanceHandler.onError(errorCode, description)
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On API 19 and up, when the page exposes the performance APIs, the script returns
                // a JSON array of resource entries, paint entries and the timing object, which is
                // passed to ScriptResultCallback with the page URL.
                view.evaluateJavascript(
                    "if(window.performance && window.performance.timing && window.performance.getEntriesByType){" +
                        "JSON.stringify([" + "window" + "." + "performance" + "." + "getEntriesByType('resource')" + "," + "window" + "." + "performance" + "." + "getEntriesByType('paint')" + ", window" + "." + "performance" + "." + "timing])" +
                        "}",
                    ScriptResultCallback(url) as ValueCallback<String>
                )
            }
            // Forces white text on a black body after every finished load to match dark mode; no
            // result is needed, so the callback is null.
            webView.evaluateJavascript(
                """
                        document.getElementsByTagName('body')[0].style.backgroundColor="#000000";
                        document.getElementsByTagName('body')[0].style.color="#ffffff";
                    """.trimIndent(),
                null
            )
            super.onPageFinished(view, url)
        }
    }
}
