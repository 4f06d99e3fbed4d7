/*
 * Previews a local file whose path and display options come from the fragment arguments, which
 * onAttach reads, so newInstance must supply them before attach. onViewCreated binds the views,
 * wires the share and report buttons, then calls loadFile, which passes the path and a detected
 * format to TbsReaderManager to render into fileView. The reader callback either hides the loading
 * view and reports a page view, or inflates a placeholder with the file's name, size, error and an
 * open button. onDestroyView clears the views, drops pending tip callbacks and closes the reader.
 */
package com.rallato.readfile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.mapplugin.TbsReaderManager
import app.meta.FileOpener
import app.util4.ToastUtils
import app.util4.formatPathSize
import app.util4.getFileExtension
import app.util4.getFileIcon
import app.util4.readFileHeaderHex
import app.util4.shareFile
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.container.webold.BaseWebViewActivity
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.widget.loading.LoadingImageView
import org.json.JSONObject
import java.io.File

class DisplayFileFragment : Fragment() {

  companion object {
    /**
     * The bundle should carry the keys that onAttach reads: "url", "type", "autoOpen",
     * "file_type", "reportBtnUrl" and "reportBtnText".
     */
    fun newInstance(data: Bundle): DisplayFileFragment {
      val fragment = DisplayFileFragment()
      fragment.arguments = data
      return fragment
    }
  }

  private var type: String? = null
  /**
   * Only the value 1 shows the auto-open tip, and only when type is "1".
   */
  private var autoOpen = 0
  private lateinit var url: String
  private var fileType: String? = null
  private var reportBtnUrl: String? = null
  private var reportBtnText: String? = null

  private lateinit var fileView: FrameLayout
  private lateinit var unknownFileView: ViewStub
  private lateinit var bottomFileSaveBtn: View
  private lateinit var bottomReportViewBtn: DrawableTextView
  private lateinit var autoOpenTip: TextView
  private lateinit var loadingImageView: LoadingImageView

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A missing "url" becomes "", so the lateinit field is always set before the view exists.
    url = arguments?.getString("url") ?: ""
    type = arguments?.getString("type")
    autoOpen = arguments?.getInt("autoOpen") ?: 0
    fileType = arguments?.getString("file_type")
    reportBtnUrl = arguments?.getString("reportBtnUrl")
    reportBtnText = arguments?.getString("reportBtnText")
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_fileread_display, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    (view as ViewGroup).removeAllViews()
    // Drops the 3000 ms hide runnable that updateAutoOpenTip may have posted, so it cannot run
    // after the view is gone.
    autoOpenTip.handler?.removeCallbacksAndMessages(null)
    TbsReaderManager.closeReader()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    fileView = view.findViewById(R.id.fileView)
    unknownFileView = view.findViewById(R.id.unknown_file_view)
    bottomFileSaveBtn = view.findViewById(R.id.share_and_save_btn)
    bottomReportViewBtn = view.findViewById(R.id.view_btn)
    autoOpenTip = view.findViewById(R.id.auto_open_tip)
    loadingImageView = view.findViewById(R.id.loading)
    // Shares the same path the reader displays.
    bottomFileSaveBtn.setOnClickListener { requireContext().shareFile(url, null) }
    if (!reportBtnText.isNullOrEmpty()) {
      bottomReportViewBtn.visibility = View.VISIBLE
      bottomReportViewBtn.text = reportBtnText
    } else bottomReportViewBtn.visibility = View.GONE
    bottomReportViewBtn.setOnClickListener {
      // Open the report page if a URL was given, otherwise close the preview
      val surl = if (reportBtnUrl?.length ?: 0 > 0) reportBtnUrl else null
      if (surl != null) {
        with(BaseWebViewActivity) { requireContext().startWebActivity(surl) }
      } else {
        requireActivity().finish()
      }
    }
    // Must run after the views are bound, because the reader callback touches loadingImageView,
    // autoOpenTip and the stub.
    loadFile()
  }

  /**
   * If the host is not a WidgetReadFileActivity, activity is null, the title falls back to "" and
   * the activity-based fields are sent as null.
   */
  private fun trackPageView() {
    val activity = requireActivity() as? WidgetReadFileActivity
    val content = activity?.getJsonString(activity.shareContent, "content")
    // Prefers the "title" inside the "content" JSON of shareContent, otherwise the activity's
    // fileName.
    val title = if (!activity?.getJsonString(content, "title").isNullOrEmpty()) {
      activity?.getJsonString(content, "title")
    } else {
      activity?.fileName ?: ""
    }
    val extJson = JSONObject().apply {
      put("message_id", "")
      put("message_name", title)
      put("message_type", activity?.fileFormat)
      put("file_type", fileType)
    }
    val sc = SC_EVENT_PAGEVIEW_GENERAL().apply {
      rouseUrl = activity?.url
      pagetitle = "APP文件预览页"
      pageName = requireActivity().javaClass.name
      otherMsg = extJson.toString()
      track_sign = "aqzdys.b3375.pageview.SC_EVENT_PAGEVIEW_GENERAL"
      requirement_id = "636"
    }
    SensorsTracker.report(sc)
  }

  /**
   * Both callers pass true. With type "1" and autoOpen 1, the tip shows and hides itself after
   * 3000 ms. With type "1" and any other autoOpen, only the save button is shown.
   */
  private fun updateAutoOpenTip(isShow: Boolean) {
    if (type == "1") {
      bottomFileSaveBtn.visibility = View.VISIBLE
      if (autoOpen == 1) {
        autoOpenTip.visibility = View.VISIBLE
        if (isShow) {
          autoOpenTip.postDelayed({
            autoOpenTip.visibility = View.GONE
          }, 3000)
        }
      }
    }
  }

  private fun loadFile() {
    // When the path has no extension, the format is taken from the file header instead, or "" if
    // that read returns null.
    var fileFormat = url.getFileExtension()
    if (fileFormat.isEmpty()) {
      fileFormat = readFileHeaderHex(url) ?: ""
    }
    // A result of 0 counts as success. Any other code shows the placeholder with errMsg. The tip
    // is updated on both paths, but the page view is tracked only on success.
    TbsReaderManager.openReader(requireContext(), url, fileFormat, fileView) { res, errMsg ->
      // 读取文件结束，修改loading状态，更新autoOpenTip
      when {
        res == 0 -> {
          loadingImageView.visibility = View.GONE
          updateAutoOpenTip(true)
          trackPageView()
        }
        else -> {
          showUnknownFile(errMsg ?: "")
          updateAutoOpenTip(true)
        }
      }
    }
  }

  private fun showUnknownFile(msg: String) {
    loadingImageView.visibility = View.GONE
    // A ViewStub loses its parent once inflated, so a second failure returns here after only
    // hiding the loading view and cannot inflate twice.
    if (unknownFileView.parent == null) return
    ToastUtils.showShortToastIfNotEmpty(requireContext(), msg)
    val destFile = File(url)
    val inflate = unknownFileView.inflate()
    val fileImage = inflate.findViewById<ImageView>(R.id.fileImage)!!
    val fileName = inflate.findViewById<TextView>(R.id.fileName)!!
    val fileSize = inflate.findViewById<TextView>(R.id.fileSize)!!
    val error_msg = inflate.findViewById<TextView>(R.id.error_msg)!!
    val name = destFile.name
    fileImage.background = name.getFileIcon(requireContext())
    fileSize.text = destFile.formatPathSize(requireContext(), "", 1L, 1099511627776L, 1)
    fileName.text = name
    error_msg.text = msg

    inflate.findViewById<View>(R.id.fileOpen)!!.setOnClickListener {
      try {
        // Any exception from the external open is caught and shown as a toast, so a missing
        // handler does not crash the screen.
        FileOpener.openFile(requireActivity(), destFile)
      } catch (e: Exception) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), "打开失败")
      }
    }
  }
}
