/*
 * Gathers unrelated helpers in one object: flow terminal operators, walks over composition slot
 * tables that build trace frames, modifier builders, packing of colors into 64-bit values,
 * download file naming and MIME resolution, link routing for a web view, and ViewModel and
 * SavedStateHandle plumbing. The flow helpers seed a ValueRef, collect until their own collector
 * aborts with an exception tagged by itself, then read the ref. chatScreen ties many helpers
 * together: it resolves a ChatViewModel, remembers the web view's state, registers result
 * launchers and hosts the WebView with an optional picker dialog. The key objects, converters and
 * modifiers declared as fields are built once and shared by every caller.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.webkit.MimeTypeMap
import android.webkit.WebView

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.regex.Pattern

import org.json.JSONObject
import org.json.JSONTokener

object AppUtils {

    var context: Context? = null

    var bool: Boolean? = null

    var flag: Boolean = false

    var counter: Int = 0

    val sharedHolder: SharedHolder = SharedHolder()
    val resumeToken = Symbol(0x16, "RESUME_TOKEN")
    /**
     * Shared zero-length arrays; an empty array has no elements to write, so one instance can be
     * handed to any caller.
     */
    val emptyIntArray: IntArray = IntArray(0)

    val emptyLongArray: LongArray = LongArray(0)

    val emptyObjectArray: Array<Any?> = arrayOfNulls(0)

    val staticHolder: StaticHolder = StaticHolder()

    val emptyStackTrace: Array<StackTraceElement> = arrayOf<StackTraceElement>()

    /**
     * Keys into a CreationExtras map; createSavedStateHandle looks up the registry owner, store
     * owner and default arguments under these keys, so whoever fills the extras must use the same
     * ones.
     */
    val savedStateRegistryOwnerKey: ExtrasKey = ExtrasKey(19)

    val viewModelStoreOwnerKey: StoreOwnerKey = StoreOwnerKey(20)

    val defaultArgsKey: ExtrasKey = ExtrasKey(20)

    /**
     * fillHorizontal is reused by fillWidth whenever the fraction is exactly 1, and fillBoth is
     * the modifier chatScreen applies to its Box and its AndroidView.
     */
    val fillHorizontal: FillElement = FillElement(Direction.Horizontal, 1f)

    val fillBoth: FillElement = FillElement(Direction.Both, 1f)

    /**
     * Each converter bundles two IndexedLambda instances with the same first argument; all of them
     * are built once when the object is initialized and then reused.
     */
    val floatConverter: LambdaPair = LambdaPair(4, IndexedLambda(9), IndexedLambda(26))

    val intConverter: LambdaPair = LambdaPair(4, IndexedLambda(10), IndexedLambda(11))

    val dpConverter: LambdaPair = LambdaPair(4, IndexedLambda(12), IndexedLambda(13))

    val dpOffsetConverter: LambdaPair = LambdaPair(4, IndexedLambda(14), IndexedLambda(15))

    val sizeConverter: LambdaPair = LambdaPair(4, IndexedLambda(16), IndexedLambda(17))

    val offsetConverter: LambdaPair = LambdaPair(4, IndexedLambda(18), IndexedLambda(19))

    val intOffsetConverter: LambdaPair = LambdaPair(4, IndexedLambda(20), IndexedLambda(21))

    val intSizeConverter: LambdaPair = LambdaPair(4, IndexedLambda(22), IndexedLambda(23))

    val rectConverter: LambdaPair = LambdaPair(4, IndexedLambda(24), IndexedLambda(25))

    val lock: Any = Any()

    /**
     * Depth-first search over a slot table's groups in [start, end) for the first group whose
     * remembered CompositionContextHolder has a ref that is target itself (identity, not
     * equality). Each group record takes five ints in groups. A group matches only if it has an
     * object key equal to ComposerKeys.reference, the given group key, and a first slot wrapping
     * the holder. A group is checked before its children and its children before its next sibling,
     * so the result is the first match in pre-order; null means no match in the range.
     */
    fun findFirstTagged(
        table: SlotReader,
        target: CompositionContextImpl,
        start: Int,
        end: Int
    ): Int? {
        val data = table.groups
        var i = start
        while (i < end) {
            // The fourth int of the record is added to i to get the index just past this group and
            // its nested groups; for example i = 2 with a stored 3 gives 5, where the next sibling
            // starts.
            val groupEnd = data[i * 5 + 3] + i
            var matched = false

            if (table.hasKeyObject(i) &&
                table.groupKey(i) == 0xCE &&
                table.objectKey(data, i) == ComposerKeys.reference) {
                // groupGet(i, 0) reads the group's first slot; a value that is not a
                // RememberObserverHolder wrapping a CompositionContextHolder is simply not a
                // match, never an error.
                val key = table.groupGet(i, 0)
                val holder = key as? RememberObserverHolder
                val observer = holder?.wrapped
                val contextHolder = observer as? CompositionContextHolder
                if (contextHolder != null && contextHolder.ref === target) {
                    matched = true
                }
            }

            if (matched) {
                return i
            }

            // Only groups flagged by containsMark are descended into, starting at the first child
            // i + 1; an unmarked group is skipped in one jump to groupEnd, so its nested groups
            // are never visited.
            if (table.containsMark(i)) {
                val result = findFirstTagged(table, target, i + 1, groupEnd)
                if (result != null) return result
            }

            i = groupEnd
        }
        return null
    }

    /**
     * Returns the first element the predicate accepts and stops the flow early. If collection ends
     * with an AbortFlowException owned by this collector, that counts as a normal stop; the result
     * is then read from ref, so the collector must leave its match there. Every other exception
     * from the flow propagates unchanged. If ref still holds the sentinel afterwards, no element
     * matched and NoSuchElementException is thrown.
     */
    suspend fun firstMatchingOrThrow(
        flow: FlowSource,
        predicate: Action2
    ): Any? {
        val nullSymbol = CoreHelpers.nullSymbol
        val ref = ValueRef()
        // The sentinel, not null, means nothing was found, so a flow whose matching element is
        // itself null returns null instead of throwing.
        ref.element = nullSymbol
        val collector = PredicateCollector(1, predicate, ref)
        try {
            flow.collect(collector)
        } catch (e: AbortFlowException) {
            // Comparing owners by identity lets each collector swallow only its own abort; an
            // abort raised for another collector, nested inside or around this one, is rethrown so
            // it reaches that collector.
            if (e.owner !== collector) {
                throw e
            }
        }
        val value = ref.element
        if (value === nullSymbol) {
            throw NoSuchElementException("Expected at least one element matching the predicate $predicate")
        }
        return value
    }

    /**
     * Same shape as firstMatchingOrThrow without a predicate: whatever the collector leaves in ref
     * before its own abort is returned, and an empty flow leaves the sentinel in place, which
     * becomes NoSuchElementException.
     */
    suspend fun firstOrThrow(flow: SharedFlowSource): Any? {
        val nullSymbol = CoreHelpers.nullSymbol
        val ref = ValueRef()
        ref.element = nullSymbol
        val collector = ValueCollector(ref, 0)
        try {
            flow.collect(collector)
        } catch (e: AbortFlowException) {
            if (e.owner !== collector) {
                throw e
            }
        }
        val value = ref.element
        if (value === nullSymbol) {
            throw NoSuchElementException("Expected at least one element")
        }
        return value
    }

    /**
     * No sentinel is seeded here, so an empty flow, or one that never writes ref, returns ref's
     * initial element instead of throwing; only foreign aborts and real failures propagate.
     */
    suspend fun invokeAndGet(flow: FlowSource): Any? {
        val ref = ValueRef()
        val collector = ValueCollector(ref, 1)
        try {
            flow.collect(collector)
        } catch (e: AbortFlowException) {
            if (e.owner !== collector) {
                throw e
            }
        }
        return ref.element
    }

    /**
     * Returns 1 when the weight reaches the bold threshold, 2 for style 1, 3 for both, else 0.
     */
    fun indexOfFirstLessThan(fontWeight: FontWeight, fontStyle: Int): Int {
        val threshold = FontWeight.boldThreshold
        // compareTo >= 0 means a weight exactly equal to the threshold already counts as bold.
        val isBold = fontWeight.weight.compareTo(threshold.weight) >= 0
        val isItalic = fontStyle == 1
        // The combined case must be tested before the single flags, otherwise a bold italic font
        // would return 1 from the next check.
        if (isItalic && isBold) {
            return 3
        }
        if (isBold) {
            return 1
        }
        if (isItalic) {
            return 2
        }
        return 0
    }

    /**
     * Extracts a sane file name from a URL, Content-Disposition header, or MIME type.
     */
    fun fileNameFrom(url: String, disposition: String?, mimeType: String?): String {
        // Try Content-Disposition first
        if (disposition != null && !TextUtil.isBlank(disposition)) {
            // Group 1 captures the name after filename= or filename*=, skipping an optional
            // UTF-8'' prefix or an opening quote and stopping at the next quote or semicolon. For
            // attachment; filename="a b.pdf" it captures a b.pdf, and for
            // filename*=UTF-8''a%20b.txt it captures a%20b.txt. The pattern is compiled again on
            // every call.
            val pattern = Pattern.compile("filename\\*?=(?:UTF-8''|\")?([^\";]+)")
            val matcher = pattern.matcher(disposition)
            val mr = if (matcher.find(0)) MatchResultImpl(matcher, disposition) else null

            if (mr != null) {
                // The group list is built on first use and cached on the match result; group 1 is
                // read only when the list has at least two entries, otherwise raw is null and the
                // header is ignored.
                val groups = mr.groupValues ?: GroupValuesList(mr).also { mr.groupValues = it }
                val raw = (if (1 < groups.size) groups[1] else null) as String?
                if (raw != null) {
                    val trimmed = TextUtil.trim(raw).toString()
                    val unquoted = if (trimmed.length >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
                        trimmed.substring(1, trimmed.length - 1)
                    } else trimmed
                    // Percent-decoding turns the extended form's a%20b.txt into a b.txt; a decoded
                    // name that is blank falls through to the URL path instead of being returned.
                    val decoded = Uri.decode(unquoted)
                    if (decoded != null && !TextUtil.isBlank(decoded)) {
                        return sanitizeFileName(decoded)
                    }
                }
            }
        }

        // Try URL path
        val pathSegment = Uri.parse(url).lastPathSegment
        // The last path segment is used only if it contains a '.', so a URL ending in /download
        // with no extension falls through to the MIME-type fallback.
        if (pathSegment != null && !TextUtil.isBlank(pathSegment)
            && TextUtil.indexOf(2, pathSegment, ".", false) >= 0
        ) {
            // Everything from the first '?' in the segment onward is dropped; with no '?' the
            // whole segment is kept, so report.pdf stays report.pdf.
            val clean = pathSegment.substring(
                0,
                TextUtil.indexOf(6, pathSegment, "?", false).let { if (it != -1) it else pathSegment.length }
            )
            return sanitizeFileName(clean)
        }

        // Fallback: generate name with extension from MIME type
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

        // Generated names are download_ followed by the current epoch milliseconds, for example
        // download_<millis>.pdf when the extension is pdf.
        return if (ext != null && !TextUtil.isBlank(ext)) {
            "download_${System.currentTimeMillis()}.$ext"
        } else {
            "download_${System.currentTimeMillis()}"
        }
    }

    /**
     * Fetches the SavedStateHandlesVM from the owner's ViewModelStore under a fixed key, passing a
     * fresh SavedStateHandlesFactory for the case where it must be created. Owners that supply
     * default extras have them passed to the provider; all others get the shared empty instance.
     * Because the key is fixed, every call for the same store addresses the same slot, which
     * createSavedStateHandle relies on to find earlier handles.
     */
    fun savedStateHandlesViewModel(owner: ViewModelStoreOwner): SavedStateHandlesVM {
        val factory = SavedStateHandlesFactory()
        val extras: CreationExtras = if (owner is HasDefaultFactory) {
            owner.defaultExtras()
        } else {
            EmptyExtras.instance
        }
        val store = owner.viewModelStore()
        return ViewModelProviderImpl(store, factory, extras).getViewModel(
            ClassRefs.kotlinClass(SavedStateHandlesVM::class.java),
            "androidx.lifecycle.internal.SavedStateHandlesVM"
        ) as SavedStateHandlesVM
    }

    /**
     * Opens a URL in an external app (browser, mail client, etc.) via Intent.
     */
    fun openUri(context: Context, uri: Uri) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity,
            // such as the application context; Android refuses to start an activity from such a
            // context without it.
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Failures, such as no installed app able to handle the URI, are logged and swallowed,
            // so callers receive no signal that nothing was opened.
            Log.e("ChatWebView", "Could not open URL: $uri", e)
        }
    }

    /**
     * Returns false when the web view should load the link itself (images and chat hosts);
     * other http(s), mail and phone links are handed to an external app.
     */
    fun isWebLink(context: Context, uri: Uri): Boolean {
        // Scheme and host are lowercased so HTTPS or mixed-case hosts route like their lowercase
        // forms; a missing scheme or host stays null and matches none of the comparisons below.
        val scheme = uri.scheme?.lowercase()
        val host = uri.host?.lowercase()
        // Subdomains match only through the leading dot, so a.widget-host.example counts as a chat
        // host while xwidget-host.example does not.
        val isChatHost = host == "widget-host.example" ||
            (host != null && host.endsWith(".widget-host.example")) ||
            host == "widget-short.example" ||
            (host != null && host.endsWith(".widget-short.example"))
        val path = (uri.path ?: "").lowercase()
        // The extension is taken after the last dot of the whole lowercased path: /img/Photo.JPG
        // gives jpg, /a.b/c gives b/c (not an image), and a path with no dot gives an empty string
        // that becomes null.
        val ext = path.lastIndexOf('.', path.length - 1)
        val fileExt: String? = if (ext == -1) "" else path.substring(ext + 1, path.length)
        val imageExt = if (fileExt != null && fileExt.length > 0) fileExt else null
        val imageExtensions = arrayOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "svg")
        // The lookup set is rebuilt on every call from the seven-entry array, sized through
        // MapSizing for seven items.
        val imageSet = LinkedHashSet<String>(MapSizing.capacity(7))
        for (index in 0 until 7) {
            imageSet.add(imageExtensions[index])
        }
        val isImage = imageExt != null && imageSet.contains(imageExt)
        if (scheme != "mailto" && scheme != "tel") {
            if (scheme != "http" && scheme != "https") {
                return true
            } else if (isImage || isChatHost) {
                return false
            } else {
                openUri(context, uri)
                return true
            }
        } else {
            openUri(context, uri)
            return true
        }
    }

    /**
     * Strip characters unsafe for file system paths.
     */
    fun sanitizeFileName(name: String): String {
        // Each of \ / : * ? " < > | becomes an underscore before trimming, so a/b:c.txt turns into
        // a_b_c.txt; a name that ends up blank, such as one made only of spaces, is replaced by a
        // timestamped download name.
        val pattern = Pattern.compile("[\\\\/:*?\"<>|]")
        val sanitized = pattern.matcher(name).replaceAll("_")
        val trimmed = TextUtil.trim(sanitized).toString()
        return if (TextUtil.isBlank(trimmed)) "download_${System.currentTimeMillis()}" else trimmed
    }

    fun withPadding(modifier: UiModifier, padding: Float): UiModifier =
        modifier.then(PaddingElement(padding, 0f, padding, 5))

    /**
     * The layer is invalidated only for an attached node; for a detached node the call does
     * nothing.
     */
    fun runIfNeeded(node: DelegatableNode) {
        if ((node as ModifierNode).node.attached) {
            UiHelpers.requireCoordinator(node, 1).invalidateLayer()
        }
    }

    /**
     * The composer and the integer 1 are passed straight to content; no group is opened and
     * nothing is remembered around the call.
     */
    fun launch(composer: ComposerImpl, content: Action2) {
        content.call(composer, 1)
    }

    fun toComposable(measure: Action3): UiModifier {
        return LayoutElement(measure)
    }

    /**
     * localToRoot packs the root position into one Long, x as float bits in the high 32 bits and y
     * in the low 32; each is rounded to the nearest int, so 10.6 becomes 11. The view is then
     * placed there at its current measured size, so it must already have been measured.
     */
    fun layoutAt(view: HostView, node: LayoutNode) {
        val rawPos = node.nodes.innerCoordinator.localToRoot(0L)
        val x = Math.round(Float.fromBits((rawPos shr 32).toInt()))
        val y = Math.round(Float.fromBits((rawPos and 0xFFFFFFFFL).toInt()))
        val right = view.measuredWidth + x
        val bottom = view.measuredHeight + y
        view.layout(x, y, right, bottom)
    }

    /**
     * Piecewise-linear lookup of |f| in the table xs to ys, with the sign of f reapplied, so
     * negative inputs mirror positive ones. xs must be sorted ascending, non-empty and no longer
     * than ys. Below xs[0] the segment from the origin to the first point is used; past the last
     * point the line through the origin and that point is extended. Example: xs = [1, 2], ys =
     * [10, 30], f = -1.5 gives t = 0.5, then 20, then -20; f = 4 gives 30 / 2 * 4 = 60.
     */
    fun interpolate(f: Float, xs: FloatArray, ys: FloatArray): Float {
        val absF = kotlin.math.abs(f)
        val sign = kotlin.math.sign(f)

        val index = java.util.Arrays.binarySearch(xs, absF)

        val y: Float = if (index >= 0) {
            ys[index] * sign
        } else {
            // binarySearch reports a miss as -(insertion point) - 1, so this recovers the index of
            // the first x larger than absF.
            val insertionPoint = -index - 1

            val lowerIndex = insertionPoint - 1
            val upperIndex = insertionPoint

            if (lowerIndex >= xs.size - 1) {
                val lastX = xs[xs.size - 1]
                val lastY = ys[xs.size - 1]
                // The extension multiplies by the signed f, so no separate sign factor is applied
                // here; a last x of 0 yields 0 instead of a division by zero.
                if (lastX == 0f) 0f else (lastY / lastX) * f
            } else {
                val (x0, y0, x1, y1) = when (lowerIndex) {
                    -1 -> listOf(0f, 0f, xs[0], ys[0])
                    else -> listOf(xs[lowerIndex], ys[lowerIndex], xs[upperIndex], ys[upperIndex])
                }

                // Equal neighbouring x values give t = 0 rather than dividing by zero, and t is
                // clamped to [0, 1] before blending.
                val tRaw = if (x0 == x1) 0f else (absF - x0) / (x1 - x0)
                val t = kotlin.math.max(0f, kotlin.math.min(1f, tRaw))

                val interpolated = y0 + (y1 - y0) * t
                interpolated * sign
            }
        }
        return y
    }

    fun withTransform(modifier: UiModifier, callback: Action1): UiModifier =
        modifier.then(CallbackElement(callback))

    /**
     * Formats the first three values extracted from the given text as a #RRGGBB color.
     */
    fun parseHexColor(s: String?): String? {
        // Null or blank input skips parsing and returns null.
        if (s != null && !TextUtil.isBlank(s)) {
            try {
                val regex = ColorRegex()
                val matches: SequenceNode?
                if (s.length >= 0) {
                    // The matches form a lazy sequence that starts from the first ColorRegex match
                    // and steps with NextMatch; each match is then mapped to a value and the whole
                    // sequence collected into a list.
                    val firstMatch = CapturingLambda(13, regex, s)
                    val nextMatch = NextMatch.instance
                    matches = SequenceNode(firstMatch, nextMatch, 0)
                } else {
                    Errors.indexOutOfBounds(0, s.length, ", input length: ", "Start index out of bounds: ")
                    matches = null
                }
                val toValue = SimpleLambda(11)
                val result = SequenceUtils.toList(SequenceNode(matches, toValue, 1))
                // At least three values are required and only the first three are used, each
                // printed as uppercase hex padded to two digits, so 255, 128 and 0 give #FF8000. A
                // value that is not an integer type makes String.format throw, which the catch
                // turns into null.
                if (result.size >= 3) {
                    return String.format("#%02X%02X%02X", result[0], result[1], result[2])
                }
            } catch (e: Exception) {
                // unparsable input yields no color
            }
        }
        return null
    }

    /**
     * Accumulates values into one slot: a null holder is replaced by the new value itself, an
     * ArrayList holder gets the value appended in place and is returned, and any other single
     * value is promoted to a new list holding both. Appending a, then b, then c gives a, then [a,
     * b], then the same list as [a, b, c]. A first value that is itself an ArrayList is always
     * treated as the accumulator.
     */
    fun appendValue(o: Any?, o1: Any?): Any? = when (o) {
        null -> o1
        is ArrayList<*> -> {
            @Suppress("UNCHECKED_CAST")
            (o as ArrayList<Any?>).add(o1)
            o
        }
        else -> {
            val arrayList = ArrayList<Any?>(4)
            arrayList.add(o)
            arrayList.add(o1)
            arrayList
        }
    }

    /**
     * Resolve MIME type from filename or website-provided mime type.
     */
    fun mimeTypeFor(filename: String, webMimeType: String?): String? {
        // A generic application/octet-stream is treated as unknown, so the file extension decides
        // instead of the server's label.
        if (webMimeType != null && !TextUtil.isBlank(webMimeType) && webMimeType != "application/octet-stream") {
            return webMimeType
        } else {
            val raw: String = filename
            // The extension after the last dot is lowercased, so Report.PDF maps to
            // application/pdf; a name without a dot gives an empty extension, which goes to the
            // platform map just like any extension missing from the table.
            val i = raw.lastIndexOf(".", raw.length - 1)
            val ext = if (i == -1) "" else raw.substring(i + 1, raw.length)
            val normalized = ext.lowercase()
            return when (normalized) {
                "pdf" -> "application/pdf"
                "zip" -> "application/zip"
                "rar" -> "application/vnd.rar"
                "7z" -> "application/x-7z-compressed"
                "doc" -> "application/msword"
                "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                "xls" -> "application/vnd.ms-excel"
                "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                "ppt" -> "application/vnd.ms-powerpoint"
                "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                "txt" -> "text/plain"
                "json" -> "application/json"
                "xml" -> "application/xml"
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                "gif" -> "image/gif"
                "webp" -> "image/webp"
                "svg" -> "image/svg+xml"
                "bmp" -> "image/bmp"
                else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(normalized)
            }
        }
    }

    /**
     * The same padding on all four sides, appended after the existing elements of the chain.
     */
    fun withInsets(modifier: UiModifier, padding: Float): UiModifier =
        modifier.then(PaddingElement(padding, padding, padding, padding))

    /**
     * The first and third arguments take the horizontal value and the second and fourth the
     * vertical one.
     */
    fun insetsOf(horizontal: Float, vertical: Float): UiModifier =
        PaddingElement(horizontal, vertical, horizontal, vertical)

    fun defaultContentPadding(end: Float): UiModifier =
        PaddingElement(40.0f, 24.0f, end, Float.NaN)

    /**
     * Converting to sRGB first leaves an ARGB int in the high 32 bits of the packed color, the
     * layout colorFromArgb produces, and the unsigned shift brings it down to an Int.
     */
    fun toArgb(color: Long): Int {
        return (ColorOps.convert(color, ColorSpaces.srgb) ushr 32).toInt()
    }

    /**
     * Builds trace frames from a group up to the root by following parent links in the reader.
     * Each frame records the group key, its object key or the empty marker, its source information
     * and a position value: the given child for the first frame, then for each parent the anchor
     * of the group just below it. Frames are added innermost first, and the walk ends once the
     * parent index is negative.
     */
    fun collectReaderTrace(reader: SlotReader, group: Int, child: Int?): ArrayList<*> {
        var index = group
        var current: Any? = child
        val builder: TraceBuilder = SlotTraceBuilder(reader)
        var parent = reader.parent(index)
        var anchor: Anchor = reader.anchor(index)
        while (index >= 0) {
            val objectKey = if (reader.hasObjectKey(index)) reader.objectKey(reader.groups, index) else ComposerMarkers.empty
            builder.addFrame(reader.groupKey(index), objectKey, reader.table.sourceInformation(index), current)
            // Shifting anchor, index and parent together keeps current one level behind, so every
            // parent frame records where its child group sits.
            if (parent >= 0) {
                val parentAnchor = reader.anchor(parent)
                val grandParent = reader.parent(parent)
                val previousAnchor = anchor
                anchor = parentAnchor
                index = parent
                parent = grandParent
                current = previousAnchor
                continue
            }
            index = parent
            current = anchor
        }
        return builder.frames as ArrayList<*>
    }

    fun withVerticalPadding(modifier: UiModifier, padding: Float): UiModifier =
        modifier.then(PaddingElement(0f, padding, 0f, 10))

    /**
     * Packs a color into a Long. For sRGB each component is clamped to [0, 1], scaled by 255 with
     * +0.5 rounding and packed as an ARGB int in the high 32 bits, leaving the low 32 bits zero.
     * Other spaces must have three components and a known id; each component is clamped to the
     * space's own range and stored as a 16-bit half float: red in bits 48 to 63, green 32 to 47,
     * blue 16 to 31, alpha as a 10-bit value in bits 6 to 15, and the id in bits 0 to 5.
     */
    fun colorOf(red: Float, green: Float, blue: Float, alpha: Float, colorSpace: ColorSpaceRef): Long {
        var r = red
        var g = green
        var a = alpha
        val isSrgb = colorSpace.isSrgb()
        val one = 1.0f
        var clamped = 0.0f
        if (isSrgb) {
            if (a < 0.0f) {
                a = 0.0f
            }
            // Example: r = 1, g = 0.5, b = 0, a = 1 gives alpha 255, red 255, green 0.5 * 255 +
            // 0.5 = 128, blue 0, so the int is 0xFFFF8000 and the result is that value shifted
            // left by 32.
            val alphaBits = ((if (a > 1.0f) 1.0f else a) * 255.0f + 0.5f).toInt() shl 24
            if (r < 0.0f) {
                r = 0.0f
            }
            val redBits = alphaBits or (((if (r > 1.0f) 1.0f else r) * 255.0f + 0.5f).toInt() shl 16)
            if (g < 0.0f) {
                g = 0.0f
            }
            val greenBits = redBits or (((if (g > 1.0f) 1.0f else g) * 255.0f + 0.5f).toInt() shl 8)
            // Blue goes through the shared variable clamped, which starts at 0, so a negative blue
            // stays 0 and anything above 1 is cut to 1.
            if (!(blue < 0.0f)) {
                clamped = blue
            }
            return (greenBits or ((if (!(clamped > 1.0f)) clamped else one) * 255.0f + 0.5f).toInt()).toLong() shl 32
        }
        // The component count sits in the high 32 bits of model; any count other than three is
        // reported through Preconditions.fail before packing.
        if ((colorSpace.model shr 32).toInt() != 3) {
            Preconditions.fail("Color only works with ColorSpaces with 3 components")
        }
        val id = colorSpace.id
        // An id of -1 is reported through Preconditions.fail, because the id is written into the
        // low six bits of the result.
        if (id == -1) {
            Preconditions.fail("Unknown color space, please use a color space in ColorSpaces")
        }

        // Each component is clamped to the color space range and packed as a half float.
        var redValue = colorSpace.minValue(0)
        // The clamp is written as two negated comparisons: a value below the minimum takes the
        // minimum, a value above the maximum takes the maximum, and anything else passes through.
        val redMax = colorSpace.maxValue(0)
        if (!(red < redValue)) {
            redValue = red
        }
        // Float-to-half conversion: the exponent bias of 127 becomes 15 by subtracting 112, and
        // the 23-bit mantissa is cut to 10 bits. Example: 1.0f has raw exponent 127, giving 15 and
        // half bits 15 << 10 = 0x3C00; 0.5f gives exponent 14 and 0x3800.
        val redRaw = (if (!(redValue > redMax)) redValue else redMax).toRawBits()
        val redSign = redRaw ushr 31
        var redExp = (redRaw ushr 23) and 0xff
        val redMantissa = redRaw and 0x7fffff
        var redOutMantissa: Int
        val redHalf: Int
        // An all-ones exponent means infinity or NaN; a NaN keeps a nonzero mantissa by setting
        // 512, and both take the half's all-ones exponent 31.
        if (redExp == 255) {
            redOutMantissa = if (redMantissa != 0) 512 else 0
            redExp = 31
            redHalf = redOutMantissa or ((redSign shl 15) or (redExp shl 10))
        } else {
            redExp -= 112
            if (redExp >= 31) {
                redOutMantissa = 0
                redExp = 49
                redHalf = redOutMantissa or ((redSign shl 15) or (redExp shl 10))
            } else if (redExp <= 0) {
                if (redExp >= -10) {
                    val shifted = (redMantissa or 0x800000) shr (1 - redExp)
                    redOutMantissa = (if ((shifted and 0x1000) != 0) shifted + 8192 else shifted) shr 13
                    redExp = 0
                } else {
                    redOutMantissa = 0
                    redExp = 0
                }
                redHalf = redOutMantissa or ((redSign shl 15) or (redExp shl 10))
            } else {
                // Normal range: the top 10 mantissa bits are kept and one is added when bit 12,
                // the highest dropped bit, is set; exponent and mantissa are added as one number,
                // so a carry out of the mantissa moves into the exponent.
                redOutMantissa = redMantissa shr 13
                if ((redRaw and 0x1000) != 0) {
                    redHalf = (((redExp shl 10) or redOutMantissa) + 1) or (redSign shl 15)
                } else {
                    redHalf = redOutMantissa or ((redSign shl 15) or (redExp shl 10))
                }
            }
        }
        val redShort = redHalf.toShort()

        // Green and blue repeat the same clamp and conversion, using the range of component index
        // 1 and 2.
        var greenValue = colorSpace.minValue(1)
        val greenMax = colorSpace.maxValue(1)
        if (!(green < greenValue)) {
            greenValue = green
        }
        val greenRaw = (if (!(greenValue > greenMax)) greenValue else greenMax).toRawBits()
        val greenSign = greenRaw ushr 31
        var greenExp = (greenRaw ushr 23) and 0xff
        val greenMantissa = greenRaw and 0x7fffff
        var greenOutMantissa: Int
        val greenHalf: Int
        if (greenExp == 255) {
            greenOutMantissa = if (greenMantissa != 0) 512 else 0
            greenExp = 31
            greenHalf = greenOutMantissa or ((greenSign shl 15) or (greenExp shl 10))
        } else {
            greenExp -= 112
            if (greenExp >= 31) {
                greenOutMantissa = 0
                greenExp = 49
                greenHalf = greenOutMantissa or ((greenSign shl 15) or (greenExp shl 10))
            } else if (greenExp <= 0) {
                if (greenExp >= -10) {
                    val shifted = (greenMantissa or 0x800000) shr (1 - greenExp)
                    greenOutMantissa = (if ((shifted and 0x1000) != 0) shifted + 8192 else shifted) shr 13
                    greenExp = 0
                } else {
                    greenOutMantissa = 0
                    greenExp = 0
                }
                greenHalf = greenOutMantissa or ((greenSign shl 15) or (greenExp shl 10))
            } else {
                greenOutMantissa = greenMantissa shr 13
                if ((greenRaw and 0x1000) != 0) {
                    greenHalf = (((greenExp shl 10) or greenOutMantissa) + 1) or (greenSign shl 15)
                } else {
                    greenHalf = greenOutMantissa or ((greenSign shl 15) or (greenExp shl 10))
                }
            }
        }
        val greenShort = greenHalf.toShort()

        var blueValue = colorSpace.minValue(2)
        val blueMax = colorSpace.maxValue(2)
        if (!(blue < blueValue)) {
            blueValue = blue
        }
        val blueRaw = (if (!(blueValue > blueMax)) blueValue else blueMax).toRawBits()
        val blueSign = blueRaw ushr 31
        var blueExp = (blueRaw ushr 23) and 0xff
        val blueMantissa = 0x7fffff and blueRaw
        var blueOutMantissa: Int
        var blueOutExp = 0
        val blueHalf: Int
        if (blueExp == 255) {
            if (blueMantissa != 0) {
                blueOutExp = 512
            }
            blueOutMantissa = blueOutExp
            blueOutExp = 31
            blueHalf = blueOutMantissa or ((blueSign shl 15) or (blueOutExp shl 10))
        } else {
            blueExp -= 112
            if (blueExp >= 31) {
                blueOutMantissa = 0
                blueOutExp = 49
                blueHalf = blueOutMantissa or ((blueSign shl 15) or (blueOutExp shl 10))
            } else if (blueExp <= 0) {
                if (blueExp >= -10) {
                    val shifted = (blueMantissa or 0x800000) shr (1 - blueExp)
                    blueOutMantissa = (if ((shifted and 0x1000) != 0) shifted + 8192 else shifted) shr 13
                } else {
                    blueOutMantissa = 0
                }
                blueHalf = blueOutMantissa or ((blueSign shl 15) or (blueOutExp shl 10))
            } else {
                blueOutMantissa = blueMantissa shr 13
                if ((blueRaw and 0x1000) != 0) {
                    blueHalf = (((blueExp shl 10) or blueOutMantissa) + 1) or (blueSign shl 15)
                } else {
                    blueOutExp = blueExp
                    blueHalf = blueOutMantissa or ((blueSign shl 15) or (blueOutExp shl 10))
                }
            }
        }
        val blueShort = blueHalf.toShort()

        // Alpha is clamped to [0, 1] and scaled by 1023 with +0.5 rounding, so alpha 1 becomes
        // 1023 and 0.5 becomes 512, filling the 10-bit field.
        if (!(alpha < 0.0f)) {
            clamped = alpha
        }
        // The id is masked to six bits and each half to 16 bits before shifting, so the sign
        // extension from toLong on a negative short cannot spill into the neighbouring fields.
        return (id.toLong() and 0x3fL) or (
            ((redShort.toLong() and 0xffffL) shl 48) or
                ((greenShort.toLong() and 0xffffL) shl 32) or
                ((0xffffL and blueShort.toLong()) shl 16) or
                ((((if (!(clamped > 1.0f)) clamped else one) * 1023.0f + 0.5f).toInt().toLong() and 0x3ffL) shl 6)
            )
    }

    /**
     * Decides whether a FileNotFoundException came from credential-encrypted storage that is still
     * locked. It reads the current user's ce_available system property through reflection; if that
     * says true, or no directory is given, the original exception is returned. Otherwise it tests
     * the directory by creating a file there, and an IOException from that test yields
     * LockedStorageException wrapping the original.
     */
    fun wrapDirectBootException(directory: String?, exception: FileNotFoundException): Exception {
        var unlocked = false
        try {
            val method = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java, String::class.java)
            // The current user id is obtained by writing the process's UserHandle into a Parcel
            // and reading back the first int it wrote; if that fails, user 0 is assumed and a
            // debug message logged.
            val userId: Int = try {
                val parcel = Parcel.obtain()
                android.os.Process.myUserHandle().writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                parcel.readInt()
            } catch (t: Throwable) {
                Log.d("DirectBootExceptionUtil", "Error when reading current user id. Selected default user id `0`.")
                0
            }
            val value = method.invoke(null, "sys.user.$userId.ce_available", "false")
            // Only the exact string "true" counts as unlocked; the default "false" is returned
            // when the property is unset.
            unlocked = (value as String) == "true"
        } catch (t: Throwable) {
            // Any reflection or cast failure is attached to the original exception as suppressed,
            // and unlocked stays false, so the directory test still runs.
            CoreHelpers.addSuppressed(exception, t)
        }
        if (unlocked || directory == null) {
            return exception
        }
        // The test file is deleted before the attempt and again in finally, so no copy is left
        // behind; only an IOException from createNewFile leads to the locked-storage result, and
        // any other outcome returns the original exception.
        val file = File(directory, "siblingTestFile.txt")
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            return LockedStorageException(exception)
        } finally {
            file.delete()
        }
        return exception
    }

    /**
     * Puts the ARGB int in the high 32 bits; the sign extension from toLong is shifted out, so
     * 0xFF000000 becomes 0xFF00000000000000.
     */
    fun colorFromArgb(argb: Int): Long {
        return argb.toLong() shl 32
    }

    /**
     * Shifts the low 32 bits into the high half; any bits already above the low 32 are lost.
     */
    fun colorFromBits(value: Long): Long {
        return value shl 32
    }

    /**
     * Alpha is forced to 0xFF and each channel masked to its low 8 bits, so rgbColor(255, 128, 0)
     * packs 0xFFFF8000 and a channel of 256 becomes 0.
     */
    fun rgbColor(red: Int, green: Int, blue: Int): Long {
        return colorFromArgb(((red and 0xff) shl 16) or 0xff000000.toInt() or ((green and 0xff) shl 8) or (blue and 0xff))
    }

    /**
     * Remembers a DisposableEffectImpl for effect, replacing it when key changed or the slot is
     * still empty on first composition. changed and rememberedValue read consecutive composer
     * slots, so the sequence must run the same way on every composition. The final cast only
     * checks the stored type; nothing is returned.
     */
    fun disposableEffect(key: Any?, effect: Action1, composer: ComposerImpl) {
        val changed = composer.changed(key)
        var remembered = composer.rememberedValue()
        if (changed || remembered === ComposerMarkers.empty) {
            remembered = DisposableEffectImpl(effect)
            composer.updateRememberedValue(remembered)
        }
        remembered as DisposableEffectImpl
    }

    fun disposableEffectPair(key1: Any?, key2: Any?, effect: Action1, composer: ComposerImpl) {
        // or, unlike ||, evaluates both changed calls every time, so both keys keep their slots
        // even when the first one changed.
        val changed = composer.changed(key1) or composer.changed(key2)
        var remembered = composer.rememberedValue()
        if (changed || remembered === ComposerMarkers.empty) {
            remembered = DisposableEffectImpl(effect)
            composer.updateRememberedValue(remembered)
        }
        remembered as DisposableEffectImpl
    }

    /**
     * Composable for the chat web view screen, written directly against the composer API. It
     * computes dirty bits for its parameters, resolves the ChatViewModel when defaults apply,
     * remembers nine mutable states in a fixed order, starts effects keyed on the url, web view
     * and context, registers four result launchers, and emits a Box node hosting the WebView plus
     * an optional picker dialog. When the composer allows skipping, the existing group is kept as
     * is. When endRestartGroup returns a scope, it gets a RestartLambda built from the same
     * arguments.
     */
    fun chatScreen(
        modifier: UiModifier,
        callbacks: ScreenCallbacks,
        viewModel: ChatViewModel?,
        composer: ComposerImpl,
        changed: Int
    ) {
        composer.startRestartGroup(-1989219219)
        var dirty: Int
        // For each parameter whose bits in changed are clear, the composer is asked directly:
        // modifier adds 4 when changed and 2 when not, callbacks adds 32 or 16, and viewModel is
        // always marked with 0x80 without a comparison.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(modifier)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(callbacks)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or 0x80
        }
        val resolvedViewModel: ChatViewModel?
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            composer.startDefaults()
            val dirtyAfterDefaults: Int
            // With bit 1 of changed set and valid defaults, the defaults group is skipped and the
            // passed viewModel kept; otherwise the ViewModel is resolved below. Both paths clear
            // the viewModel bits 0x380 from dirty.
            if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                composer.skipToGroupEnd()
                dirtyAfterDefaults = dirty and 0x380.inv()
                resolvedViewModel = viewModel
            } else {
                composer.start(1890788296, 0, null, null)
                // Without a ViewModelStoreOwner in the composition the screen reports through
                // Errors.illegalState and returns.
                val owner = composer.consume(LocalOwners.viewModelStoreOwner) as ViewModelStoreOwner?
                if (owner == null) {
                    Errors.illegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    return
                }
                composer.start(1770922558, 0, null, null)
                val hasDefaults = owner is HasDefaultFactory
                var factory: ViewModelFactory? = null
                if (hasDefaults) {
                    var hostContext = composer.consume(AndroidLocals.localContext) as Context
                    val defaultFactory = (owner as HasDefaultFactory).defaultFactory()
                    // Walk the context wrappers up to the hosting activity.
                    while (true) {
                        // Follows baseContext links until a BaseActivity is found, whose entry
                        // point supplies the ViewModel keys and the two suppliers for the factory;
                        // reaching a context that is not a ContextWrapper reports the unexpected
                        // context and returns.
                        if (hostContext !is ContextWrapper) {
                            Failures.unexpectedContext(
                                hostContext,
                                "Expected an activity context for creating a HiltViewModelFactory but instead found: "
                            )
                            return
                        }
                        if (hostContext is BaseActivity) {
                            val entryPoint = Interop.entryPoint(hostContext, ViewModelFactoryEntryPoint::class.java) as ViewModelFactoryEntryPoint
                            val component = entryPoint as ActivityComponent
                            factory = HiltFactory(
                                component.viewModelKeys(),
                                defaultFactory,
                                IndexedSupplier(9, component.singleton, component.retained)
                            )
                            break
                        }
                        hostContext = hostContext.baseContext
                    }
                }
                composer.end(false)
                composer.start(1729797275, 0, null, null)
                val extras: CreationExtras = if (hasDefaults) {
                    (owner as HasDefaultFactory).defaultExtras()
                } else {
                    EmptyExtras.instance
                }
                val viewModelClass = ClassRefs.kotlinClass(ChatViewModel::class.java)
                // When no activity factory was built, the owner's default factory is used if it
                // has one, otherwise the shared DefaultViewModelFactory.
                if (factory == null) {
                    factory = if (hasDefaults) (owner as HasDefaultFactory).defaultFactory() else DefaultViewModelFactory.instance
                }
                val store = owner.viewModelStore()
                val provider = ViewModelProviderImpl(store, factory, extras)
                val qualifiedName = viewModelClass.qualifiedName()
                if (qualifiedName == null) {
                    Errors.illegalArgument("Local and anonymous classes can not be ViewModels")
                    return
                }
                // The key joins the fixed DefaultKey prefix with the class's qualified name, so
                // every lookup of ChatViewModel in the same store uses one key; classes without a
                // qualified name are rejected just above.
                val created: ViewModel = provider.getViewModel(viewModelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName)
                composer.end(false)
                composer.end(false)
                resolvedViewModel = created as ChatViewModel
                dirtyAfterDefaults = dirty and 0x380.inv()
            }
            composer.endDefaults()
            val context = composer.consume(AndroidLocals.localContext) as Context
            val urlState = StateCollector.collectAsState(resolvedViewModel!!.urlFlow, composer)
            val empty: EmptyMarker = ComposerMarkers.empty

            // Nine states are remembered in a fixed order with no keys, so each is created once
            // and later read back from the same slot; adding, removing or reordering one shifts
            // every slot after it.
            var loaded = composer.rememberedValue()
            if (loaded === empty) {
                loaded = StateFactory.mutableStateOf(false)
                composer.updateRememberedValue(loaded)
            }
            val loadedState = loaded as MutableValue
            var page = composer.rememberedValue()
            if (page === empty) {
                page = StateFactory.mutableStateOf(null)
                composer.updateRememberedValue(page)
            }
            val pageState = page as MutableValue
            var fileCallback = composer.rememberedValue()
            if (fileCallback === empty) {
                fileCallback = StateFactory.mutableStateOf(null)
                composer.updateRememberedValue(fileCallback)
            }
            val fileCallbackState = fileCallback as MutableValue
            var captureUri = composer.rememberedValue()
            if (captureUri === empty) {
                captureUri = StateFactory.mutableStateOf(null)
                composer.updateRememberedValue(captureUri)
            }
            val captureUriState = captureUri as MutableValue
            var dialogVisible = composer.rememberedValue()
            if (dialogVisible === empty) {
                dialogVisible = StateFactory.mutableStateOf(false)
                composer.updateRememberedValue(dialogVisible)
            }
            val dialogVisibleState = dialogVisible as MutableValue
            var pendingDownload = composer.rememberedValue()
            if (pendingDownload === empty) {
                pendingDownload = StateFactory.mutableStateOf(null)
                composer.updateRememberedValue(pendingDownload)
            }
            val pendingDownloadState = pendingDownload as MutableValue
            var webViewHolder = composer.rememberedValue()
            if (webViewHolder === empty) {
                webViewHolder = StateFactory.mutableStateOf(null)
                composer.updateRememberedValue(webViewHolder)
            }
            val webViewState = webViewHolder as MutableValue
            var bridge = composer.rememberedValue()
            if (bridge === empty) {
                bridge = StateFactory.mutableStateOf(null)
                composer.updateRememberedValue(bridge)
            }
            val bridgeState = bridge as MutableValue
            var setup = composer.rememberedValue()
            if (setup === empty) {
                setup = StateFactory.mutableStateOf(null)
                composer.updateRememberedValue(setup)
            }
            val setupState = setup as MutableValue

            val webView = webViewState.getValue() as WebView?
            val isLoaded = loadedState.getValue() as Boolean
            val url = urlState.getValue() as String?
            val urlChanged = composer.changed(urlState)
            var pageEffect = composer.rememberedValue()
            if (urlChanged || pageEffect === empty) {
                pageEffect = PageStateEffect(webViewState, loadedState, urlState, pageState, null)
                composer.updateRememberedValue(pageEffect)
            }
            val pageBlock = pageEffect as Action2
            val effectContext = composer.parentContext
            val keysChanged = composer.changed(webView) or composer.changed(isLoaded)
            val anyChanged = composer.changed(url) or keysChanged
            var launched = composer.rememberedValue()
            if (anyChanged || launched === empty) {
                launched = LaunchedEffectImpl(effectContext, pageBlock)
                composer.updateRememberedValue(launched)
            }
            launched as LaunchedEffectImpl

            val currentWebView = webViewState.getValue() as WebView?
            val contextChanged = composer.changedInstance(context)
            var setupEffect = composer.rememberedValue()
            // The setup effect is rebuilt for a new context instance and launched keyed on the
            // current web view, so it runs again when the web view held in state is replaced.
            if (contextChanged || setupEffect === empty) {
                setupEffect = WebViewSetupEffect(context, webViewState, setupState, null, 0)
                composer.updateRememberedValue(setupEffect)
            }
            launchedEffect(setupEffect as Action2, composer, currentWebView)

            val backContextChanged = composer.changedInstance(context)
            var backAction = composer.rememberedValue()
            if (backContextChanged || backAction === empty) {
                // The back action captures the web view state and the context, and is rebuilt only
                // when the context instance changes.
                backAction = CapturingLambda(8, webViewState, context)
                composer.updateRememberedValue(backAction)
            }
            UiHelpers.backHandler(backAction as Action0, composer, 6)

            // Four launchers are registered in this order: contentLauncher, captureLauncher,
            // cameraPermissionLauncher and storageLauncher. The permission handler receives
            // captureLauncher, so that launcher must exist first and the handler is rebuilt
            // whenever the launcher instance changes.
            val contentContract = ResultContract(0)
            var contentResult = composer.rememberedValue()
            if (contentResult === empty) {
                contentResult = CallbackSetter(fileCallbackState, 0)
                composer.updateRememberedValue(contentResult)
            }
            val contentLauncher = ComposeCompat.rememberLauncher(contentContract, contentResult as Action1, composer, 48)

            val captureContract = ResultContract(3)
            var captureResult = composer.rememberedValue()
            if (captureResult === empty) {
                // The capture result handler works on captureUriState and fileCallbackState, the
                // same states passed to the permission handler and the picker dialog.
                captureResult = TwoStateLambda(5, captureUriState, fileCallbackState)
                composer.updateRememberedValue(captureResult)
            }
            val captureLauncher = ComposeCompat.rememberLauncher(captureContract, captureResult as Action1, composer, 48)

            val permissionContract = ResultContract(2)
            val permissionChanged = composer.changedInstance(context) or composer.changedInstance(captureLauncher)
            var permissionResult = composer.rememberedValue()
            if (permissionChanged || permissionResult === empty) {
                permissionResult = ChooserResultHandler(context, captureUriState, captureLauncher, fileCallbackState)
                composer.updateRememberedValue(permissionResult)
            }
            val cameraPermissionLauncher = ComposeCompat.rememberLauncher(permissionContract, permissionResult as Action1, composer, 0)

            val storageContract = ResultContract(1)
            val storageChanged = composer.changedInstance(context)
            var storageResult = composer.rememberedValue()
            if (storageChanged || storageResult === empty) {
                // The storage result handler works on pendingDownloadState, which the web view
                // factory also receives.
                storageResult = TwoStateLambda(6, pendingDownloadState, context)
                composer.updateRememberedValue(storageResult)
            }
            val storageLauncher = ComposeCompat.rememberLauncher(storageContract, storageResult as Action1, composer, 0)

            var disposeEffect = composer.rememberedValue()
            if (disposeEffect === empty) {
                // Remembered without a key and passed to disposableEffect with the Unit key, so it
                // is created once for this call site and never replaced.
                disposeEffect = SimpleLambda(12)
                composer.updateRememberedValue(disposeEffect)
            }
            val disposeAction = disposeEffect as Action1
            disposableEffect(UnitValue.instance, disposeAction, composer)

            // The Box node is emitted inline: a new node is created while inserting, otherwise the
            // existing one is reused, and then the measure policy, locals, key hash, initializer
            // and materialized modifier are applied to it.
            val fill = fillBoth
            val boxModifier = modifier.then(fill)
            val measurePolicy: MeasurePolicy = BoxLayout.measurePolicyFor(Alignments.topStart, false)
            val keyHash = composer.compoundKeyHash.hashCode()
            val locals: LocalsMap = composer.currentLocals()
            val materialized = ModifierSupport.materialize(composer, boxModifier)
            val nodeFactory: NodeFactory = UiNodeOps.constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            RuntimeOps.setValue(UiNodeOps.setMeasurePolicy, composer, measurePolicy)
            RuntimeOps.setValue(UiNodeOps.setLocals, composer, locals)
            RuntimeOps.setKeyHash(composer, keyHash, UiNodeOps.setCompositeKeyHash)
            RuntimeOps.applyInit(composer, UiNodeOps.initializer)
            RuntimeOps.setValue(UiNodeOps.setModifier, composer, materialized)

            // The web view factory is rebuilt when the url state, context or storage launcher
            // changes, or when callbacksDirty equals 32, the value the dirty bits carry for
            // callbacks reported as changed.
            val factoryInputsChanged = composer.changed(urlState) or composer.changedInstance(context) or composer.changedInstance(storageLauncher)
            val callbacksDirty = dirtyAfterDefaults and 0x70
            val recreateFactory = factoryInputsChanged or (callbacksDirty == 32)
            var viewFactory = composer.rememberedValue()
            if (recreateFactory || viewFactory === empty) {
                val created = WebViewFactory(
                    callbacks, webViewState, urlState, loadedState, pageState, setupState, context,
                    fileCallbackState, dialogVisibleState, storageLauncher, pendingDownloadState, bridgeState
                )
                composer.updateRememberedValue(created)
                viewFactory = created
            }
            val factoryLambda = viewFactory as Action1
            val callbacksChanged = callbacksDirty == 32
            var viewUpdate = composer.rememberedValue()
            if (callbacksChanged || viewUpdate === empty) {
                // The update lambda depends only on callbacks and two states, so it is rebuilt
                // only when callbacks changed.
                viewUpdate = WebViewUpdater(callbacks, webViewState, bridgeState, 3)
                composer.updateRememberedValue(viewUpdate)
            }
            ComposeCompat.androidView(factoryLambda, fill, viewUpdate as Action1, composer, 48)
            if (dialogVisibleState.getValue() as Boolean) {
                // Each branch opens a replace group with its own key, so the dialog's slots are
                // inserted or removed as one unit; the single end(false) after the branches closes
                // whichever group was opened.
                composer.startReplaceGroup(1714310864)
                var dismiss = composer.rememberedValue()
                if (dismiss === empty) {
                    dismiss = CapturingLambda(6, dialogVisibleState, fileCallbackState)
                    composer.updateRememberedValue(dismiss)
                }
                Dialogs.alertDialog(
                    dismiss as Action0, null, null, 0.0f, false, null, 0L, 0L, 0L, null, null, null,
                    Interop.composableLambda(
                        265669868,
                        PickerDialogContent(context, captureLauncher, cameraPermissionLauncher, contentLauncher, dialogVisibleState, captureUriState),
                        composer
                    ),
                    composer, 6
                )
            } else {
                composer.startReplaceGroup(1689829327)
            }
            composer.end(false)
            // end(true) closes the Box node opened with startReusableNode.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
            resolvedViewModel = viewModel
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.block = RestartLambda(modifier, callbacks, resolvedViewModel, changed, 2)
        }
    }

    /**
     * Remembers a LaunchedEffectImpl for block in the parent composition context, replacing it
     * when key changed; as in disposableEffect, the result is only type-checked.
     */
    fun launchedEffect(block: Action2, composer: ComposerImpl, key: Any?) {
        val parentContext = composer.parentContext
        val changed = composer.changed(key)
        var remembered = composer.rememberedValue()
        if (changed || remembered === ComposerMarkers.empty) {
            remembered = LaunchedEffectImpl(parentContext, block)
            composer.updateRememberedValue(remembered)
        }
        remembered as LaunchedEffectImpl
    }

    /**
     * The effect is not run here; it is pushed onto the composer's pending change list as a
     * side-effect operation, with the action as its first object argument.
     */
    fun sideEffect(effect: Action0, composer: ComposerImpl) {
        val operations: OperationStack = composer.changeListWriter.changeList.operations
        operations.push(Operations.sideEffect)
        RuntimeOps.setObjectArg(operations, 0, effect)
    }

    /**
     * Applies edge-to-edge system bar styling matching the given background color.
     * Does nothing when the activity is missing or not a [BaseActivity].
     */
    fun applyBarColors(activity: Activity?, colorHex: String) {
        // A missing activity or blank hex does nothing, and an unparsable hex is logged and
        // ignored.
        if (activity != null && !TextUtil.isBlank(colorHex)) {
            val parsed = try {
                Color.parseColor(colorHex)
            } catch (e: Exception) {
                Log.e("ChatTheme", "Invalid color hex: " + colorHex, e)
                return
            }
            val red = Color.red(parsed)
            val green = Color.green(parsed)
            // Perceived brightness weighs red, green and blue by 0.299, 0.587 and 0.114, and a sum
            // under 140 counts as dark. For #336699 the sum is 15.249 + 59.874 + 17.442 = 92.565,
            // so it is dark, while white sums to 255.
            val isDark = Color.blue(parsed) * 0.114 + (green * 0.587 + red * 0.299) < 140.0
            if (activity is BaseActivity) {
                // -1 is opaque white as a color int and is kept for light backgrounds, while dark
                // backgrounds switch to black; the status and navigation arguments receive
                // identical styles.
                var barColor = -1
                if (isDark) {
                    try {
                        barColor = Color.parseColor("#000000")
                    } catch (e: Exception) {
                        if (isDark) {
                            barColor = Color.parseColor("#444444")
                        }
                    }
                }
                EdgeToEdgeHelper.enable(
                    activity,
                    if (isDark) BarStyle(barColor, barColor, 2, IndexedLambda(7)) else BarStyle(barColor, barColor, 1, IndexedLambda(6)),
                    if (isDark) BarStyle(barColor, barColor, 2, IndexedLambda(7)) else BarStyle(barColor, barColor, 1, IndexedLambda(6))
                )
            }
        }
    }

    /**
     * Binary search over the first size elements of an ascending array. It returns the index of a
     * match or the bitwise inverse of the insertion point, which equals -(insertion point) - 1.
     * Example: [1, 3, 5] with size 3 and value 4 ends with low = 2 and returns -3. ushr keeps the
     * midpoint correct even when low + high overflows Int. With duplicates, any matching index may
     * be returned.
     */
    fun binarySearchInt(array: IntArray, size: Int, value: Int): Int {
        var high = size - 1
        var low = 0
        while (low <= high) {
            val mid = (low + high) ushr 1
            val midValue = array[mid]
            if (midValue < value) {
                low = mid + 1
                continue
            }
            if (midValue <= value) {
                return mid
            }
            high = mid - 1
        }
        return low.inv()
    }

    /**
     * Same algorithm for a LongArray, with the same return convention.
     */
    fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
        var high = size - 1
        var low = 0
        while (low <= high) {
            val mid = (low + high) ushr 1
            val midValue = array[mid]
            if (midValue < value) {
                low = mid + 1
                continue
            }
            if (midValue <= value) {
                return mid
            }
            high = mid - 1
        }
        return low.inv()
    }

    /**
     * Builds trace frames on the writer side, from group up to the root. A closed writer or one
     * with no groups gives an empty list. The starting parent is parentGroup when given, else the
     * writer's current parent, else the stored parent of group. If group's address lies past the
     * groups array, the walk starts from that parent instead.
     */
    fun collectWriterTrace(writer: SlotWriter, child: Int?, group: Int, parentGroup: Int?): List<*> {
        var current: Any? = child
        var index = group
        if (!writer.closed && writer.groupCount() != 0) {
            val builder: TraceBuilder = SlotTraceBuilder(writer)
            var next: Int
            if (parentGroup != null) {
                next = parentGroup
            } else {
                next = writer.currentParent
                if (next < 0) {
                    next = writer.parentOf(writer.groups, index)
                }
            }
            if (child == null) {
                // Without a child, the first frame's position is the current slot's offset within
                // the group plus the source information offset: current slot 12, group data
                // starting at 9 and an offset of 2 give 5.
                val slotOffset = writer.currentSlot - writer.dataIndex(writer.groups, writer.groupAddress(index))
                val sourceMap: IntObjectMap? = writer.sourceInformationMap
                val info = if (sourceMap != null) sourceMap.get(index) as GroupSourceInfo? else null
                val offset = if (info != null) info.offset else 0
                current = slotOffset + offset
            }
            val address = writer.groupAddress(index) * 5
            val groups = writer.groups
            var key: Int
            if (address < groups.size) {
                key = writer.keyAt(index)
            } else {
                val nextParent = if (next >= 0) writer.parentOf(groups, next) else next
                key = writer.keyAt(next)
                index = next
                next = nextParent
            }
            while (index >= 0) {
                val groupAddress = writer.groupAddress(index)
                // A flag bit in the group's second int tells whether an object key exists;
                // otherwise the empty marker is recorded. After each frame the group's anchor
                // becomes the position for its parent's frame.
                builder.addFrame(
                    key,
                    if ((writer.groups[groupAddress * 5 + 1] and 0x20000000) != 0) writer.objectKeyAt(index) else ComposerMarkers.empty,
                    writer.sourceInformationAt(index),
                    current
                )
                current = writer.anchorAt(index)
                if (next >= 0) {
                    val nextParent = writer.parentOf(writer.groups, next)
                    key = writer.keyAt(next)
                    index = next
                    next = nextParent
                    continue
                }
                index = next
            }
            return builder.frames as ArrayList<*>
        }
        return EmptyCollections.emptyList
    }

    /**
     * Builds a Bundle from key/value pairs, choosing the typed put method by the value's runtime
     * type. Order matters: Bundle is tested before Parcelable, and strings go through
     * CharSequence. Object arrays are dispatched by component type to Parcelable, String,
     * CharSequence or Serializable. A null value is stored as a null String, and any unsupported
     * type throws IllegalArgumentException naming the type and key. Example: a Boolean goes to
     * putBoolean, an Array<String> to putStringArray.
     */
    fun bundleOf(vararg pairs: KeyValuePair): Bundle {
        val bundle = Bundle(pairs.size)
        for (pair in pairs) {
            val key = pair.first as String?
            val value = pair.second
            when (value) {
                null -> bundle.putString(key, null)
                is Boolean -> bundle.putBoolean(key, value)
                is Byte -> bundle.putByte(key, value)
                is Char -> bundle.putChar(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Short -> bundle.putShort(key, value)
                is Bundle -> bundle.putBundle(key, value)
                is CharSequence -> bundle.putCharSequence(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is BooleanArray -> bundle.putBooleanArray(key, value)
                is ByteArray -> bundle.putByteArray(key, value)
                is CharArray -> bundle.putCharArray(key, value)
                is DoubleArray -> bundle.putDoubleArray(key, value)
                is FloatArray -> bundle.putFloatArray(key, value)
                is IntArray -> bundle.putIntArray(key, value)
                is LongArray -> bundle.putLongArray(key, value)
                is ShortArray -> bundle.putShortArray(key, value)
                is Array<*> -> {
                    // An array class always has a component type, so the !! does not throw; arrays
                    // of any other component type are accepted only when that type is
                    // Serializable.
                    val componentType = value.javaClass.componentType!!
                    @Suppress("UNCHECKED_CAST")
                    if (Parcelable::class.java.isAssignableFrom(componentType)) {
                        bundle.putParcelableArray(key, value as Array<Parcelable>)
                    } else if (String::class.java.isAssignableFrom(componentType)) {
                        bundle.putStringArray(key, value as Array<String>)
                    } else if (CharSequence::class.java.isAssignableFrom(componentType)) {
                        bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                    } else {
                        if (!Serializable::class.java.isAssignableFrom(componentType)) {
                            val canonicalName = componentType.canonicalName
                            throw IllegalArgumentException("Illegal value array type $canonicalName for key \"$key\"")
                        }
                        bundle.putSerializable(key, value as Serializable)
                    }
                }
                is Serializable -> bundle.putSerializable(key, value)
                is IBinder -> bundle.putBinder(key, value)
                is Size -> bundle.putSize(key, value)
                else -> {
                    // A value reaching this branch is none of the earlier types, and only SizeF is
                    // accepted.
                    if (value !is SizeF) {
                        val canonicalName = value.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $canonicalName for key \"$key\"")
                    }
                    bundle.putSizeF(key, value)
                }
            }
        }
        return bundle
    }

    /**
     * Both sizes pack width as float bits in the high 32 bits and height in the low 32. The
     * smaller of the width and height ratios is returned, so scaling by it keeps src within dst:
     * 100 by 50 into 200 by 200 gives min(2, 4) = 2.
     */
    fun minScale(srcSize: Long, dstSize: Long): Float {
        return Math.min(
            Float.fromBits((dstSize shr 32).toInt()) / Float.fromBits((srcSize shr 32).toInt()),
            Float.fromBits((dstSize and 0xffffffffL).toInt()) / Float.fromBits((srcSize and 0xffffffffL).toInt())
        )
    }

    /**
     * The copy comes from newVector, and its size drives the loop, so vector must have at least
     * that many components.
     */
    fun copyVector(vector: AnimVector): AnimVector {
        val copy = vector.newVector()
        val size = copy.size()
        for (index in 0 until size) {
            copy.set(vector.get(index), index)
        }
        return copy
    }

    /**
     * Returns a Handler whose messages are asynchronous. From API 28 the public factory is used;
     * earlier it calls the hidden (Looper, Callback, boolean) constructor reflectively with async
     * set to true. If that constructor is missing or inaccessible, a warning is logged and an
     * ordinary Handler is returned. An exception thrown by the constructor itself is unwrapped:
     * runtime exceptions and errors are rethrown as they are, anything else wrapped in
     * RuntimeException.
     */
    fun createAsyncHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerApi28.createAsync(looper)
        }
        try {
            val parameterTypes = arrayOf(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
            return Handler::class.java.getDeclaredConstructor(*parameterTypes).newInstance(looper, null, true)
        } catch (e: IllegalAccessException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            return Handler(looper)
        } catch (e: InstantiationException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            return Handler(looper)
        } catch (e: NoSuchMethodException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            return Handler(looper)
        } catch (e: InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            }
            if (cause is Error) {
                throw cause
            }
            throw RuntimeException(cause)
        }
    }

    /**
     * A new scope bound to the parent context is created on every call; nothing is remembered.
     */
    fun compositionScope(composer: ComposerImpl): ScopeHandle {
        val parentContext = composer.parentContext
        return CompositionScope(parentContext)
    }

    /**
     * Returns the SavedStateHandle for the ViewModel key in extras, creating it on first request.
     * The extras must hold the registry owner, the store owner and the key, and each missing one
     * is reported through Errors.illegalArgument; a missing provider means enableSavedStateHandles
     * was not called first. Handles live in the store's SavedStateHandlesVM, so later calls with
     * the same key get the same handle back.
     */
    fun createSavedStateHandle(extras: MutableExtras): SavedStateHandle? {
        val map = extras.map
        val registryOwner = map[savedStateRegistryOwnerKey] as SavedStateRegistryOwner?
        var bundle: Bundle? = null
        if (registryOwner != null) {
            val storeOwner = map[viewModelStoreOwnerKey] as ViewModelStoreOwner?
            if (storeOwner != null) {
                val defaultArgs = map[defaultArgsKey] as Bundle?
                val key = map[ViewModelKeys.viewModelKey] as String?
                if (key != null) {
                    val provider = registryOwner.savedStateRegistry().getProvider("androidx.lifecycle.internal.SavedStateHandlesProvider")
                    val handlesProvider = provider as? SavedStateHandlesProvider
                    if (handlesProvider != null) {
                        val handles = savedStateHandlesViewModel(storeOwner).handles
                        val existing = handles[key] as SavedStateHandle?
                        if (existing == null) {
                            handlesProvider.performRestore()
                            val restored = handlesProvider.restoredState
                            // Restored state for the key is taken once: a key that maps to no
                            // bundle gets an empty one from bundleOf(), the entry is removed after
                            // use, and the whole map is dropped when empty, so a later handle for
                            // that key starts without it.
                            if (restored != null && restored.containsKey(key)) {
                                bundle = restored.getBundle(key)
                                if (bundle == null) {
                                    bundle = bundleOf()
                                }
                                restored.remove(key)
                                if (restored.isEmpty) {
                                    handlesProvider.restoredState = null
                                }
                            }
                            val handle = RuntimeOps.newSavedStateHandle(bundle, defaultArgs)
                            handles[key] = handle
                            return handle
                        }
                        return existing
                    }
                    Errors.illegalState("enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call")
                    return null
                }
                Errors.illegalArgument("CreationExtras must have a value by `VIEW_MODEL_KEY`")
                return null
            }
            Errors.illegalArgument("CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`")
            return null
        }
        Errors.illegalArgument("CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`")
        return null
    }

    /**
     * Creates a unique file in the cache directory (createTempFile adds its own random part after
     * JPEG_<millis>_) and returns a content URI for it. The authority is packageName +
     * ".fileprovider", which must match a FileProvider the app declares. Any failure is logged and
     * yields null.
     */
    fun createTempImageUri(context: Context): Uri? {
        try {
            val file = File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", context.cacheDir)
            file.createNewFile()
            file.deleteOnExit()
            return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: Exception) {
            Log.e("ChatWebView", "Could not create temp image", e)
            return null
        }
    }

    fun defaultSpacer(width: Float, height: Float): UiModifier =
        SizeElement(width, height)

    fun deleteFilesRecursively(file: File): Boolean {
        if (file.isDirectory) {
            val files = file.listFiles() ?: return false
            var success = true
            for (child in files) {
                // The recursive call comes before &&, so every child is attempted even after an
                // earlier failure, and success only records whether all of them returned true; a
                // directory whose listing fails returns false.
                success = deleteFilesRecursively(child) && success
            }
            return success
        }
        file.delete()
        return true
    }

    /**
     * Checks a component list for dependency cycles. Providers are indexed by interface plus a
     * flag that is true for components whose type is not 0; a type-0 component may not join a key
     * that already has a provider, else IllegalArgumentException. Each dependency with injection 0
     * links its node to every provider of the matching key, with dependency type 2 selecting the
     * flagged key; dependencies with no provider are ignored. Nodes that nobody depends on are
     * removed repeatedly, and any left over mean a cycle.
     */
    @Suppress("UNCHECKED_CAST")
    fun detectCycles(components: ArrayList<*>) {
        val map = HashMap<DependencyKey, HashSet<ComponentNode>>(components.size)
        val size = components.size
        var processed = 0
        var index = 0
        while (index < size) {
            val item = components[index]
            index++
            val component = item as ComponentSpec
            val node = ComponentNode(component)
            for (qualified in component.providedInterfaces as Set<Qualified>) {
                val isValue = component.type == 0
                val key = DependencyKey(qualified, !isValue)
                if (!map.containsKey(key)) {
                    map[key] = HashSet()
                }
                val set = map[key]!!
                if (set.isNotEmpty() && isValue) {
                    throw IllegalArgumentException("Multiple components provide $qualified.")
                }
                set.add(node)
            }
        }
        for (nodes in map.values) {
            for (node in nodes) {
                for (dependency in node.component.dependencies as Set<Dependency>) {
                    if (dependency.injection == 0) {
                        val set = map[DependencyKey(dependency.anInterface, dependency.type == 2)] ?: continue
                        for (other in set) {
                            node.dependencies.add(other)
                            other.dependents.add(node)
                        }
                    }
                }
            }
        }
        val all = HashSet<ComponentNode>()
        for (nodes in map.values) {
            all.addAll(nodes)
        }
        val pending = HashSet<ComponentNode>()
        for (node in all) {
            if (node.dependents.isEmpty()) {
                pending.add(node)
            }
        }
        // Example: if A depends on B and B on A, both nodes have a dependent, so nothing starts
        // pending, processed stays 0, and both are listed in DependencyCycleException.
        while (pending.isNotEmpty()) {
            val node = pending.iterator().next()
            pending.remove(node)
            processed++
            for (dependency in node.dependencies as Set<ComponentNode>) {
                dependency.dependents.remove(node)
                if (dependency.dependents.isEmpty()) {
                    pending.add(dependency)
                }
            }
        }
        if (processed == components.size) {
            return
        }
        val cycle = ArrayList<Any?>()
        for (node in all) {
            if (node.dependents.isNotEmpty() && node.dependencies.isNotEmpty()) {
                cycle.add(node.component)
            }
        }
        throw DependencyCycleException("Dependency cycle detected: " + Arrays.toString(cycle.toArray()))
    }

    /**
     * Registers the SavedStateHandlesProvider under the fixed key that createSavedStateHandle
     * later looks up. It must run while the lifecycle is INITIALIZED or CREATED, otherwise
     * IllegalArgumentException is thrown; a second call finds the provider already registered and
     * does nothing. The provider is also attached to the lifecycle through ObserverLambda.
     */
    fun enableSavedStateHandles(owner: SavedStateRegistryOwner) {
        val state = owner.lifecycle().currentState
        if (state != LifecycleState.INITIALIZED && state != LifecycleState.CREATED) {
            val message = "Failed to enable `SavedStateHandle` for `" + owner +
                "`. The `Lifecycle.State` must be `INITIALIZED` or `CREATED`, but was `" + state +
                "`. You must call `enableSavedStateHandles()` before the `Lifecycle.State` moves to `STARTED`."
            throw IllegalArgumentException(message.toString())
        }
        if (owner.savedStateRegistry().getProvider("androidx.lifecycle.internal.SavedStateHandlesProvider") == null) {
            val provider = SavedStateHandlesProvider(owner.savedStateRegistry(), owner as ViewModelStoreOwner)
            owner.savedStateRegistry().registerProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
            owner.lifecycle().addObserver(ObserverLambda(3, provider))
        }
    }

    /**
     * The input may be a JSON object or a JSON string holding one: nextValue yields a JSONObject
     * or a String, and toString gives object text in both cases, so the encoded string
     * "{\"bg\":\"#fff\"}" and the object {"bg":"#fff"} both yield bg. A missing or blank bg leads
     * to null through parseHexColor, and any parse error is logged and gives null.
     */
    fun themeBackgroundColor(json: String): String? {
        try {
            val text = JSONTokener(json).nextValue().toString()
            val background = JSONObject(text).optString("bg", "")
            return parseHexColor(if (TextUtil.isBlank(background)) null else background)
        } catch (e: Exception) {
            Log.e("ChatTheme", "Failed to parse theme bg", e)
            return null
        }
    }

    /**
     * A fraction of exactly 1 reuses the shared fillHorizontal instance; any other value builds a
     * new element.
     */
    fun fillWidth(modifier: UiModifier, fraction: Float): UiModifier =
        modifier.then(if (fraction == 1.0f) fillHorizontal else FillElement(Direction.Horizontal, fraction))

}
