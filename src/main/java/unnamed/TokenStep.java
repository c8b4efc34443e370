package unnamed;

import com.dorradex.chat.View.LoginActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** The token step of onNewToken: keeps the new token in LoginActivity.FCMToken, which login and logout send. */
public final class TokenStep implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    private final String token;

    public TokenStep(String token) {
        this.token = token;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Overwrites any earlier token, so the latest onNewToken wins. A null token is stored as
        // is.
        LoginActivity.FCMToken = token;
        // Completes without suspending.
        return Unit.INSTANCE;
    }
}
