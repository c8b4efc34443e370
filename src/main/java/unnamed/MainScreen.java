package unnamed;

import androidx.compose.runtime.Composer;

import com.dorradex.chat.MainActivity;
import com.dorradex.chat.View.LoginActivity;
import com.dorradex.chat.webview.WebAppInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The root MainActivity's content: the web chat page with the activity's view model, pending link and JavaScript bridge. */
public final class MainScreen implements Function2<Composer, Integer, Unit> {

    private final MainActivity activity;
    private final WebAppInterface bridge;

    public MainScreen(MainActivity activity) {
        this.activity = activity;
        // The token goes in as a supplier, not a value, so the bridge can read a token that
        // TokenStep stores later.
        this.bridge = new WebAppInterface(activity, () -> LoginActivity.FCMToken);
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // A changed mask of 0 tells Compose nothing is known about the arguments, so it compares
        // them itself.
        WebChatScreenKt.WebChatScreen(activity.viewModel.getValue(), activity.pendingLink, bridge, composer, 0);
        return Unit.INSTANCE;
    }
}
