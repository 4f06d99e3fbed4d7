/*
 * Shows a photo search result: the photo with a crop frame, a horizontal strip of clip thumbnails
 * and an embedded web page fragment. The view model's media list fills the thumbnail adapter. A
 * thumbnail tap or a finished crop selects an item, and that item's image is sent to the web
 * fragment as base64 JSON through NativeCallback, under the method name set by setCallbackName.
 * Drawer position changes go to the web page the same way. Each back press removes this fragment
 * before passing the press on to the next handler.
 */
package com.rallato.clientapp.search.photo.result

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.debug.UrlConfig
import app.util4.ClickGuard
import app.util4.encodeBase64File
import clip.ClipItem
import com.rallato.clientapp.common.NativeCallback
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.SearchPhotoViewModel
import com.rallato.clientapp.search.photo.result.rv.PhotoClipAdapter
import com.rallato.clientapp.search.photo.result.rv.PhotoClipItemDecoration
import com.rallato.clientapp.search.photo.result.view.PhotoClipFrameView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.Router

/**
 * 识别结果页
 **/
class ResultFragment : Fragment() {

    /**
     * Created in onCreateView. Every other method uses it, so none of them may run before that.
     */
    private lateinit var contentView: ResultPhotoLayout

    // 识别结果列表适配器
    private lateinit var adapter: PhotoClipAdapter

    /**
     * Kept as a field so setThumbnailClickable can change its flags after setup.
     */
    private lateinit var itemDecoration: PhotoClipItemDecoration

    /**
     * Name of the web-side method to call. While it is null, sendJsonToWeb sends no message at
     * all.
     */
    private var callbackName: String? = null

    /**
     * Copy of viewModel.statement taken once in observeViewModel. It is added to each image
     * payload when it is not null.
     */
    private var statement : String? = null

    companion object {
        /**
         * The photo string is stored under the "uri" key, and loadPhotoUrlFromArguments later
         * reads it back for contentView.setPhotoUrl.
         */
        fun newInstance(uri: String): ResultFragment {
            val fragment = ResultFragment()
            val bundle = Bundle()
            bundle.putString("uri", uri)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val backPressedCallback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isEnabled) {
                    // The callback turns itself off before passing the press on again. The next
                    // callback or the activity then handles this press, instead of this callback
                    // catching it again in a loop.
                    isEnabled = false

                    // commitAllowingStateLoss lets the removal go ahead even after the activity
                    // has saved its state.
                    parentFragmentManager.beginTransaction()
                        .remove(this@ResultFragment)
                        .commitAllowingStateLoss()

                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        // This fragment is the lifecycle owner, so the callback stops working when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = ResultPhotoLayout(requireContext())
        contentView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        return contentView
    }

    /**
     * Shared by both setClipItems calls. It looks up the tapped item's index in the adapter list
     * and redraws the decorations so the selection marker moves. It then scrolls to the item and
     * sends its image to the web page.
     */
    private val onThumbnailClick: (clipItem: ClipItem) -> Unit = {
        adapter.selectedPosition = adapter.items.indexOf(it)
        contentView.thumbnailRv.invalidateItemDecorations()
        contentView.thumbnailRv.smoothScrollToPosition(adapter.selectedPosition)
        notifyImagePath(it.path)
    }

    private val viewModel: SearchPhotoViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: setupThumbnailRv creates the adapter, and the observer and listeners
        // set up after it write into that adapter.
        setupThumbnailRv()
        observeViewModel()
        initListener()
    }

    private fun initListener() {
        contentView.thumbnailBackIv.setOnClickListener {
            // 防止重复点击
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            goBack()
        }

        // Gets true when the thumbnail panel is at the top, which is reported as "drawerUp", and
        // false for "drawerDown".
        contentView.locationListener = {
            notifyDrawerState(it)
        }

        contentView.clipFrameView.listener = object: PhotoClipFrameView.ClipListener {
            override fun onClipStarted() {
            }

            override fun onClipFinished(rect: Rect) {
                // The region is cut on the IO dispatcher. The adapter updates after it run back on
                // the main thread inside lifecycleScope.
                lifecycleScope.launch {
                    val path = withContext(Dispatchers.IO) {
                        contentView.decodeRegion(rect)
                    }

                    if (path == null) {
                        // 裁图错误
                        return@launch
                    }

                    // If the last item is already clipped, a new crop replaces it in place.
                    // Example: items [A, B] with B clipped gives selection index 1. If B is not
                    // clipped, a new item is added at index 2 and the list grows to 3.
                    val isOnlyShowOriginalPhoto = adapter.items.last().isClipped
                    val selectedPosition: Int
                    if (isOnlyShowOriginalPhoto) {
                        val lastItem = adapter.items.last()
                        lastItem.path = path
                        lastItem.rect = rect
                        selectedPosition = adapter.items.lastIndex

                        adapter.notifyItemChanged(selectedPosition)
                    } else {
                        selectedPosition = adapter.items.size
                        adapter.items.add(ClipItem(path, rect, true))
                        adapter.notifyItemInserted(selectedPosition)
                    }
                    // Passes the whole list again so contentView shows the same items as the
                    // adapter.
                    contentView.setClipItems(adapter.items, onThumbnailClick)
                    adapter.selectedPosition = selectedPosition
                    contentView.thumbnailRv.invalidateItemDecorations()
                    contentView.thumbnailRv.smoothScrollToPosition(selectedPosition)
                    notifyImagePath(path)
                }
            }
        }
    }

    private fun observeViewModel() {
        // Each new list replaces the adapter's items and resets the selection to the first item.
        viewModel.mediaList.observe(viewLifecycleOwner) { list ->
            adapter.selectedPosition = 0
            adapter.items.clear()
            adapter.items.addAll(list)
            contentView.setClipItems(list, onThumbnailClick)
        }

        // Read once here and not observed, so later changes to statement are not picked up.
        statement = viewModel.statement.value
    }

    private fun setupThumbnailRv() {
        // The pixel size of common_8 serves as the item width for both the adapter and the
        // decoration.
        val itemWidth = requireContext().resources.getDimensionPixelSize(R.dimen.common_8)
        contentView.thumbnailRv.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        // The adapter's own selection callback moves the crop frame on the photo and sends the
        // image to the web page.
        adapter = PhotoClipAdapter(itemWidth) {
            contentView.setSelectFrame(it)
            notifyImagePath(it.path)
        }

        // With no item animator, notifyItemChanged and notifyItemInserted take effect without any
        // animation.
        contentView.thumbnailRv.itemAnimator = null
        contentView.thumbnailRv.adapter = adapter
        itemDecoration = PhotoClipItemDecoration(
            itemWidth.toFloat(),
            contentView.thumbnailRv.resources.getDimensionPixelOffset(R.dimen.common_4),
            contentView.thumbnailRv.resources.getDimensionPixelOffset(R.dimen.common_3),
            contentView.thumbnailRv.resources.getDimensionPixelOffset(R.dimen.common_16),
            contentView.thumbnailRv.resources.getDimensionPixelOffset(R.dimen.common_14)
        )
        // The decoration is added only when the list has none yet, so it is never drawn twice.
        if (contentView.thumbnailRv.itemDecorationCount == 0) {
            contentView.thumbnailRv.addItemDecoration(itemDecoration)
        }

        // Runs each time insets are dispatched. Each run takes the status bar height from the top
        // system-bar inset, reloads the photo from the arguments and puts the frame back on the
        // first item.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { _, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            contentView.statusBarHeight = systemBarsInsets.top
            loadPhotoUrlFromArguments()

            if (adapter.items.isNotEmpty()) {
                contentView.setSelectFrame(adapter.items[0])
            }

            // The insets are returned unchanged, so they are not consumed here.
            insets
        }

        addWebViewFragment()
    }

    private val webViewFragment: Fragment by lazy {
        // After the fragment is recreated, this reuses the child fragment restored under the
        // "webView" tag.
        childFragmentManager.findFragmentByTag("webView")?.let { return@lazy it }
        val webViewUrl = "qzd://app/bs/get".toUri()
        val intent = Router.invokeMethod<Fragment?>(
            webViewUrl, "getPureFragment",
            "url" to "${UrlConfig.getAppWebBaseUrl()}search/image-search-result"
        )

        // If Router returns null, a plain Fragment is used instead. It is not a NativeCallback, so
        // sendJsonToWeb sends nothing to it.
        return@lazy intent ?: Fragment()
    }

    private fun addWebViewFragment() {
        val fragment = childFragmentManager.findFragmentByTag("webView")
        // Checking the tag first keeps a restored fragment from being added a second time.
        if (fragment == null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(contentView.webContainer.id, webViewFragment, "webView")
                .commitAllowingStateLoss()
        }
    }

    private fun loadPhotoUrlFromArguments() {
        // Without arguments or the "uri" key, no photo is loaded.
        val imageBase64 = arguments?.getString("uri") ?: return
        contentView.setPhotoUrl(imageBase64)
    }

    private fun goBack() {
        // The press goes through the dispatcher, so the callback registered in onAttach removes
        // this fragment.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun notifyImagePath(path: String) {
        sendJsonToWeb {
            // A null or blank encoding makes the generator return null, and then no message is
            // sent.
            val imageBase64 = encodeBase64File(File(path))?.takeIf { it.isNotBlank() } ?: return@sendJsonToWeb null
            val root = JSONObject()
            val image = JSONObject()
            // Builds, for example,
            // {"imageRecognition":{"imageBase64":"data:image/jpeg;base64,…","statement":…}}.
            image.put("imageBase64", "data:image/jpeg;base64,${imageBase64}")
            statement?.let {
                image.put("statement", it)
            }
            root.put("imageRecognition", image)

            return@sendJsonToWeb root.toString()
        }
    }

    private fun notifyDrawerState(isAtTop: Boolean) {
        // true becomes {"drawerState":"drawerUp"}, and false becomes {"drawerState":"drawerDown"}.
        val drawerState = if (isAtTop) "drawerUp" else "drawerDown"
        sendJsonToWeb {
            val root = JSONObject()
            root.put("drawerState", drawerState)

            return@sendJsonToWeb root.toString()
        }
    }

    private fun sendJsonToWeb(jsonStrGenerate: () -> String?) {
        (webViewFragment as? NativeCallback)?.let { nativeCallback ->
            val method = callbackName ?: return
            // The generator runs only after the callbackName check. Without a callback name, the
            // file is never read or encoded.
            val payload = jsonStrGenerate() ?: return
            nativeCallback.invokeMethod(method, payload)
        }
    }

    fun expandDrawer() {
        contentView.expandThumbnail()
    }

    fun collapseDrawer() {
        contentView.collapseThumbnail()
    }

    fun setCallbackName(callbackName: String?) {
        this.callbackName = callbackName
    }

    fun setThumbnailClickable(clickable: Boolean) {
        // true turns off the mask, shows the triangle and makes the adapter selectable. false
        // reverses all three.
        if (clickable) {
            itemDecoration.drawMaskLayer = false
            itemDecoration.drawTriangle = true
            adapter.selectable = true
        } else {
            itemDecoration.drawMaskLayer = true
            itemDecoration.drawTriangle = false
            adapter.selectable = false
        }
        // Redraws the strip so the new decoration flags take effect straight away.
        contentView.thumbnailRv.invalidateItemDecorations()
    }

    /**
     * 选择第一个缩略图
     */
    fun selectFirstThumbnail() {
        // Sends the first item's image and collapses the drawer. adapter.selectedPosition stays
        // unchanged.
        if (adapter.items.isNotEmpty()) {
            notifyImagePath(adapter.items[0].path)
            collapseDrawer()
        }
    }
}
