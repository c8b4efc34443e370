/*
 * Hosts one remembered WebView in Compose and publishes it through WebViewHolder while it is in
 * the composition. It loads the view model's URL, replacing that URL with each new UrlEvent's.
 */
package unnamed

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import java.lang.ref.WeakReference

/** The web chat page in a WebView with [bridge] as its "Android" JavaScript object; loads each pending link. */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
@Composable
fun WebChatScreen(viewModel: MainViewModel, pendingLink: MutableState<UrlEvent?>, bridge: Any) {
    val context = LocalContext.current
    // remember keeps the same WebView, page and JavaScript bridge across recompositions instead of
    // building a new one each time.
    val webView = remember {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(bridge, "Android")
        }
    }
    DisposableEffect(webView) {
        // A weak reference lets the view be read from outside without keeping it alive; onDispose
        // clears it when the screen leaves the composition.
        WebViewHolder.currentWebView = WeakReference(webView)
        onDispose { WebViewHolder.currentWebView = null }
    }
    val event = pendingLink.value
    // This is keyed on the event object, so it runs once on first composition (event null: the
    // stored URL, e.g. the chat list) and again for each new UrlEvent. UrlEvent has identity
    // equality, so asking for the same URL twice still reloads.
    LaunchedEffect(event) {
        if (event != null) viewModel.url = event.url
        webView.loadUrl(viewModel.url)
    }
    AndroidView(factory = { webView }, modifier = Modifier.fillMaxSize())
}
