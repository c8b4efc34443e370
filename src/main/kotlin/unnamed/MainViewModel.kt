package unnamed

import androidx.lifecycle.ViewModel

/** Keeps the URL the web chat screen shows across activity re-creation: the chat list until a link asks for another page. */
class MainViewModel : ViewModel() {
    /**
     * This is a plain var, not Compose state, so setting it alone reloads nothing.
     */
    var url: String = "https://my.chatapp.example/app/chatlist/"
}
