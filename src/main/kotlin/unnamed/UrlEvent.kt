package unnamed

/** A request to show [url] in the web chat screen; each event is distinct, so the same URL can be asked for again. */
class UrlEvent(val url: String)
