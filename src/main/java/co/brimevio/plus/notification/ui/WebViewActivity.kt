/*
 * Fills the screen with a WebView that loads the URL extra, such as a web address from
 * WebViewAction or a file URI for a page DownloadAndWebViewAction saved.
 */
package co.brimevio.plus.notification.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.notification.dagger.NotificationInjector

/**
 * Shows a notification's web page ([EXTRA_URL])
 */
class WebViewActivity : Activity() {
    lateinit var internalSettings: InternalSettings
    lateinit var messagingService: MessagingService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection is attempted first; the page itself does not depend on it.
        ServiceLocator.getComponent(NotificationInjector::class.java)?.inject(this)
        setContentView(WebView(this).apply {
            // Links open in this view rather than in a browser
            webViewClient = WebViewClient()
            // The extra is required, and both of those actions put it under EXTRA_URL.
            loadUrl(intent.getStringExtra(EXTRA_URL)!!)
        })
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}
