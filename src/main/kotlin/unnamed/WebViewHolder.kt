package unnamed

import android.webkit.WebView
import java.lang.ref.WeakReference

/** The WebView the web chat screen currently shows, read by the messaging service. */
object WebViewHolder {
    /**
     * Volatile: it is set on the main thread and read from others.
     */
    @JvmField
    @Volatile
    var currentWebView: WeakReference<WebView>? = null
}
