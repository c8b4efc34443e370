package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import com.dorradex.chat.fcm.DorradexFirebaseMessagingService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs on the main thread: the chat open in the WebView is the "chat" parameter of its current
 * URL (the form MainActivity.buildChatUrl gives); the notification is posted only for another chat.
 */
public final class ActiveChatCheck implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final WebView webView;
    private final String chatId;
    private final DorradexFirebaseMessagingService service;
    private final String sid;
    private final String title;
    private final String body;

    public ActiveChatCheck(WebView webView, String chatId, DorradexFirebaseMessagingService service, String sid,
                           String title, String body) {
        this.webView = webView;
        this.chatId = chatId;
        this.service = service;
        this.sid = sid;
        this.title = title;
        this.body = body;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        String url = webView.getUrl();
        // A page with no URL yet gives null, which never equals chatId, so the notification is
        // posted.
        String openChat = url == null ? null : Uri.parse(url).getQueryParameter("chat");
        // chatId must be non-null. A URL without a "chat" parameter also counts as another chat.
        if (!chatId.equals(openChat)) {
            service.showNotification(chatId, sid, title, body);
        }
        // The block finishes without suspending.
        return Unit.INSTANCE;
    }
}
