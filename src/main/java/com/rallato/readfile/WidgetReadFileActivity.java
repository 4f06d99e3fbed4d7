/*
 * Shows a document in this activity, either fetching it first through FileDownloadFragment or
 * reading it straight from the given path, and offers ways to share or forward it. The flow is
 * initView, then storage permission, then previewOrDownload, then openFile, then onFileReady2,
 * then the reader plugin step, and finally DisplayFileFragment. The field filePath links the
 * display steps to the share actions: it stays null until a file is ready, and share actions that
 * need the file refuse to run until then. Sharing starts from the right title-bar icon. Depending
 * on the intent extras, it opens a forward menu, a link-share dialog, or a grid menu of channels.
 */
package com.rallato.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PermissionUtilsKt;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.rallato.clientapp.api.CommonNetData;
import com.rallato.clientapp.bs.R;
import com.rallato.clientapp.bs.SearchShareRoutesKt;
import com.rallato.clientapp.common.RouteNavigationKt;
import com.rallato.clientapp.common.common.utils.SharePreferencesManager;
import com.rallato.clientapp.sensors.SC_EVENT_00046;
import com.rallato.clientapp.sensors.SC_EVENT_00047;
import com.rallato.clientapp.sensors.SensorsTracker;
import com.rallato.clientapp.widget.imagepreview.PreviewImageController;
import com.rallato.clientapp.widget.share.LocalShareData;
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem;
import com.rallato.greendao.curd.SaveEmialAcountDaoCRUD;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity;
import com.gardelia.hcanyz.qzdlibrary.helper.rx.LifecycleRxKt;

import app.config.LoginProvider;

import app.dialog2.BaseDialog;
import app.dialog2.DialogUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.route.RouteBuilder;

import app.util4.ClickGuard;
import app.util4.FileUtilsKt;
import app.util4.ShareUtilsKt;
import app.util4.TextHelper;
import app.util4.StringHelper;
import app.util4.TiffToPdfConverter;
import app.util4.ToastUtils;

import app.menu.MenuDialog;
import app.menu.MenuItem;

import org.json.JSONObject;

import imageshare.ImageBean;
import imageshare.ImagePreviewBuilder;


import app.mapplugin.TbsReaderManager;

import app.share.ShareChannel;

import app.share4.ShareCallback;
import app.share4.ShareChannels;

public class WidgetReadFileActivity extends BaseActivity implements FileDownloadFragment.FileReadyListener, PluginInitFragment.PluginInitListener {

    private String titleName;
    private TextView titleText;
    private ImageView rightImageView;
    private int rightImageRes;
    /**
     * Source location from the "url" extra. It is downloaded when needToDownload is set, and
     * otherwise used directly as the local path. It is also sent as the attachment link in emails
     * and as the link in analytics events.
     */
    protected String url;
    protected String fileName;
    private String orgFileName;
    protected String fileFormat;
    /**
     * Local path of the file being shown, or null while it is not yet ready. isFileDownloading
     * treats null as "still downloading".
     */
    private String filePath;
    private String shareEmailTitle;
    private String messageId;
    /**
     * When true, the share icon opens the forward menu built from messageId instead of the share
     * channels.
     */
    private boolean fromIm;
    private boolean isSharedToEmail = true;
    private boolean isNeedToReport = false;
    private String email;
    private boolean isQzdNotification;
    /**
     * JSON string from the "shareContent" extra. Its "type" decides between link sharing and the
     * channel menu, and its "content" holds a nested JSON string for link sharing.
     */
    protected String shareContent;
    /**
     * Built once, lazily, by showShareMenu. ShareActionListener.onItemClick looks items up by
     * position in this list, so list order must match the order shown in the menu.
     */
    private List<MenuItem<String, ShareTargetActions>> shareItems;
    private MenuDialog<String, ShareTargetActions> shareMenu = null;
    protected int autoOpen;
    private String fileType;
    private LoginProvider user;
    private String reportBtnText;
    private String reportBtnUrl;

    /**
     * Read from the "needToDownLoad" extra. When false, url is treated as an already-local path
     * and passed to the reader directly.
     */
    private boolean needToDownload = false;
    /**
     * Both analytics events are created on first use and then reused, so the fields set at
     * creation keep their first values.
     */
    private SC_EVENT_00046 shareApplyEvent = null;
    private SC_EVENT_00047 shareResultEvent = null;

    /**
     * Chooses what to display for a downloaded file. For a TIFF, a cached PDF named after the file
     * (for example "scan.tif" becomes "scan.pdf") is reused if it exists, and otherwise one is
     * converted. If conversion returns null, the original file is used. An image is handed to the
     * image previewer, and this activity finishes, so the reader steps never run. Any other file
     * goes on unchanged.
     */
    private void openFile(File file2) {
        if (isDestroyed() || file2 == null) return;
        File file3 = null;
        if (FileUtilsKt.isTifFile(file2.getAbsolutePath())) {
            String ext = FileUtilsKt.uriFileNameNoExt(file2.getName(), "");
            File cacheFile = new File(FileUtilsKt.getOtherFile(this, "temp", "pdf"), ext + ".pdf");
            file3 = cacheFile.exists() ? cacheFile : convertToPdf(file2);
        } else if (FileUtilsKt.isImageFile(file2.getAbsolutePath())) {
            List<MenuItem<ImageBean, PreviewImageController>> item = new ArrayList<>();
            // Each menu item gets the file from the enclosing method, so its callbacks ignore the
            // image argument for the path.
            item.add(new MenuItem<>("云帆", (context, controller, image, index) -> saveFileToIm(file2, context, controller, image, index)));
            item.add(new MenuItem<>("用其他应用打开", (context, controller, image, index) -> {
                // 用其他应用打开
                ShareUtilsKt.shareFile(context, file2.getAbsolutePath(), null);
            }));
            List<ImageBean> imageList = new ArrayList<>();
            imageList.add(new ImageBean(file2.getAbsolutePath()));
            ImagePreviewBuilder.INSTANCE.reset().setImageBeans(imageList).setShowListBtn(true).setShowLoadingBtn(true).setCurrentPosition(0).setMenuBeans(item).startFromActivity(this);
            // The previewer has been started as a separate screen, so this activity closes instead
            // of staying behind it with an empty content area.
            finish();
            return;
        }
        if (file3 == null) {
            onFileReady2(file2);
        } else {
            onFileReady2(file3);
        }
    }

    private void saveFileToIm(File file, Context context, PreviewImageController controller, ImageBean image, int index) {
        // The route result is cast to Observable<String>. It may be null, in which case nothing
        // happens. Errors from the subscription are shown as a toast.
        Observable<String> uri = (Observable<String>) new RouteBuilder("qzd://app/im/saveFile").putExtra("filePath", file.getAbsolutePath()).putExtra("realFileName", file.getName()).execute().result;
        if (uri != null) {
            uri.subscribe(o -> {
                // forwardSavedFile may throw. That is allowed inside an RxJava Consumer, and a
                // thrown exception is delivered to the error callback below.
                forwardSavedFile(context, o);
            }, o -> {
                ToastUtils.showShortToastIfNotEmpty(context, o.getMessage());
            });
        }
    }

    /**
     * A new instance is created each time the share menu opens. It adapts a menu click into the
     * matching ShareTargetActions call through the MenuItem callbacks in shareItems.
     */
    class ShareActionListener implements MenuDialog.ItemClickListener, ShareTargetActions {

        @Override
        public void onEmailShare() {
            reportShareResult("邮箱", url, "是");
            // The stored address for this user, saved by onSendSucceeded after a successful send,
            // is prefilled in the editor.
            String oldEmail = SaveEmialAcountDaoCRUD.getInstance(WidgetReadFileActivity.this).getEemailAcount(user.getIdentifier());
            DialogUtils.Companion.showEditorDialog(WidgetReadFileActivity.this, getString(R.string.share_send_to_email), oldEmail, "请输入邮箱帐号", (buttonType, o2) -> onEmailSendConfirmed(buttonType, o2), true);
        }

        private void onEmailSendConfirmed(BaseDialog.DialogButtonType buttonType, Object o2) {
            // Only the right-hand (confirm) button sends. The dialog's value is taken as the
            // target address and kept in the email field, so retries and the success handler can
            // use it.
            if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                email = (String) o2;
                shareByEmail();
            }
        }

        @Override
        public void onNotifyShare() {
            // The saveFile route needs a local path, so this exits with a toast while filePath is
            // still null.
            if (isFileDownloading()) return;
            reportShareResult("云帆", url, "是");
            Observable<String> uri = (Observable<String>) new RouteBuilder("qzd://app/im/saveFile")
                    .putExtra("filePath", filePath)
                    .putExtra("realFileName", fileName).execute().result;
            if (uri != null) {
                // Unlike the image preview path, this subscription is tied to the activity
                // lifecycle, so a result arriving after destruction does not reach sendToIm.
                LifecycleRxKt.bindToLifecycle(uri.subscribe(o -> {
                    sendToIm(o);
                }, o -> {
                    ToastUtils.showShortToastIfNotEmpty(WidgetReadFileActivity.this, o.getMessage());
                }), getLifecycle());
            }
        }

        @Override
        public void onOtherShare() {
            reportShareResult("其他", url, "是");
            openFileExternally();
        }

        @Override
        public void onItemClick(int index) {
            // The position indexes shareItems directly. The item callback then calls back into
            // this listener through ShareTargetActions, for example position 0 leads to
            // onNotifyShare.
            shareItems.get(index).getMenuItemCallBack().onItemClick(WidgetReadFileActivity.this, this, "", index);
        }

        private void sendToIm(String messageId) {
            // isTemp is true here because the message id comes from a file that was just saved,
            // not from an existing chat message.
            new RouteBuilder("qzd://app/im/skipToForward")
                    .setContext(WidgetReadFileActivity.this)
                    .putExtra("messageId", messageId)
                    .putExtra("isTemp", true)
                    .start();
        }
    }

    /**
     * Does nothing unless the "isNeedToReport" extra was set. Link URL, success flag and page
     * title are fixed on the first call. Later calls only change the channel before tracking
     * again.
     */
    private void reportShareResult(String shareChannel, String shareLinkUrl, String succeedRouse) {
        if (isNeedToReport) {
            if (shareResultEvent == null) {
                shareResultEvent = new SC_EVENT_00047();
                shareResultEvent.setSucceedRouse(succeedRouse);
                shareResultEvent.setShareLinkUrl(shareLinkUrl);
                shareResultEvent.setPageTitle(user.getUserRealName2());
                shareResultEvent.setBusinessSource("授权申请书分享");
            }
            if (shareResultEvent != null) {
                shareResultEvent.setShareChannel(shareChannel);
                SensorsTracker.Companion.track(shareResultEvent, false);
            }
        }
    }

    /**
     * Sent each time the share flow starts through onShareClicked, and only when reporting is
     * enabled by the intent.
     */
    private void reportShareApply() {
        if (isNeedToReport) {
            if (shareApplyEvent == null) {
                shareApplyEvent = new SC_EVENT_00046();
                shareApplyEvent.setButtonLocation("右上角");
                shareApplyEvent.setPageName(WidgetReadFileActivity.class.getName());
                shareApplyEvent.setPageTitle(user.getUserRealName2());
                shareApplyEvent.setBusinessSource("授权申请书分享");
            }
            if (shareApplyEvent != null) {
                SensorsTracker.Companion.track(shareApplyEvent, false);
            }
        }
    }

    /**
     * Records the final path that the reader and share actions will use, then moves on to the
     * plugin step.
     */
    private void onFileReady2(File file) {
        filePath = file.getAbsolutePath();
        showPluginInitFragment();
    }

    @Override
    public void onFileReady(@NonNull File file) {
        openFile(file);
    }

    @Override
    public void onInitFailed() {
        showDisplayFragment(filePath);
    }


    /**
     * Builds an HTML-style body (line breaks as br tags) and sends it with url as the attachment
     * link. Notification emails use the title plus a fixed suffix as the subject. Other emails use
     * a formatted subject string and put the original file name in brackets in the body, but only
     * when that name is non-empty.
     */
    private void shareByEmail() {
        StringBuilder sb = new StringBuilder();
        if (isQzdNotification) {
            sb.append(shareEmailTitle)
                    .append(getResources().getString(R.string.readfile_qzd_org_share_tip_str))
                    .append("<br/><br/>")
                    .append(getResources().getString(R.string.common_company_vision))
                    .append("————")
                    .append(getResources().getString(R.string.common_app_name));
            sendEmail(shareEmailTitle + "原文", sb.toString(), email, url);
        } else {
            sb.append(shareEmailTitle).append(" ");
            if (orgFileName != null && orgFileName.length() > 0) {
                sb.append("[").append(orgFileName).append("] ");
            }
            sb.append(getResources().getString(R.string.readfile_qzd_org_share_tip_str)).append("<br/><br/>").append(getResources().getString(R.string.common_company_vision)).append("--").append(getResources().getString(R.string.common_app_name));
            sendEmail(getResources().getString(R.string.readfile_qzd_org_email_subject_str, shareEmailTitle, orgFileName), sb.toString(), email, url);
        }
    }


    /**
     * Both callbacks return null, because the network helper's callback type expects a kotlin.Unit
     * return value.
     */
    private kotlin.Unit onEmailSent(String s) {
        onSendSucceeded();
        return null;
    }

    /**
     * The failure code is passed on so onSendFailed can choose between the timeout title and the
     * general failure title.
     */
    private kotlin.Unit onEmailSendFailed(Integer code, String message) {
        onSendFailed(code);
        return null;
    }

    private void sendEmail(String subject, String content, String toEmail, String fileUrl) {
        // Any progress dialog is closed before the request starts. Both result handlers also close
        // it, so nothing stays on screen after the reply.
        closeProgressDialog();
        // The request is added to the activity's composite disposable, which ties it to the base
        // activity's disposal.
        CommonNetData.sendEmailEnclosure(getCompositeDisposable(), subject, content, toEmail, fileUrl,
                message -> this.onEmailSent(message),
                (code, message) -> this.onEmailSendFailed(code, message));
    }

    /**
     * Reuses a cached reader plugin APK named by the MD5 stored in preferences, but only if the
     * file exists and its checksum still matches. Otherwise it shows PluginInitFragment, which
     * reports back through onPluginReady or onInitFailed.
     */
    private void showPluginInitFragment() {
        String md5 = SharePreferencesManager.INSTANCE.getPluginTbsMd5();
        File cacheFile = new File(PluginExtKt.getPluginDir(this), md5 + ".apk");
        if (cacheFile.exists() && PluginExtKt.checkFileMd5(cacheFile, md5)) {
            // cache
            onPluginReady(cacheFile);
            return;
        }
        // The tag check stops a second init fragment from being added if this runs again while one
        // is already attached.
        if (getSupportFragmentManager().findFragmentByTag("PluginInitFragment") == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, PluginInitFragment.newInstance(), "PluginInitFragment").commitAllowingStateLoss();
        }
    }

    /**
     * Also refreshes the share icon, so the icon only becomes active once content is on screen.
     */
    private void showDisplayFragment(String filePath) {
        updateRightImage();
        if (getSupportFragmentManager().findFragmentByTag("DisplayFileFragment") == null) {
            // The "type" value comes from shareContent and is passed through to the fragment along
            // with the display options read in initView.
            String shareType = getJsonString(shareContent, "type");
            Bundle data = new Bundle();
            data.putString("url", filePath);
            data.putString("type", shareType);
            data.putInt("autoOpen", autoOpen);
            data.putString("file_type", fileType);
            data.putString("reportBtnText", reportBtnText);
            data.putString("reportBtnUrl", reportBtnUrl);
            DisplayFileFragment f = DisplayFileFragment.Companion.newInstance(data);
            // commitAllowingStateLoss lets the swap happen even if a callback arrives after the
            // activity state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, f, "DisplayFileFragment").commitAllowingStateLoss();
        }
    }


    /**
     * Used by the five-column share grid. An IndexOutOfBoundsException thrown during a layout pass
     * is printed and swallowed instead of being propagated.
     */
    private GridLayoutManager createGridLayoutManager(Context context, int spanCount) {
        return new GridLayoutManager(context, spanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void showShareMenu() {
        if (shareMenu == null) {
            if (shareItems == null) {
                shareItems = new ArrayList<>();
                // Item order is the channel first, then email (only when allowed by the intent),
                // then "other". With email turned off, position 1 maps to onOtherShare.
                MenuItem<String, ShareTargetActions> qzd = new MenuItem<>("云帆", (context, actions, s2, i2) -> actions.onNotifyShare());
                qzd.setMenuId(R.mipmap.icon_share_qzd);
                shareItems.add(qzd);
                if (isSharedToEmail) {
                    MenuItem<String, ShareTargetActions> email = new MenuItem<>("邮箱", (context, actions, s2, i2) -> actions.onEmailShare());
                    email.setMenuId(R.mipmap.qzd_icon_share_email);
                    shareItems.add(email);
                }
                MenuItem<String, ShareTargetActions> other = new MenuItem<>("其他", (context, actions, s2, i2) -> actions.onOtherShare());
                other.setMenuId(R.mipmap.qzd_org_share_other);
                shareItems.add(other);
            }
            // The dialog is built only once and reused. Later openings attach a fresh listener and
            // re-apply the same items.
            shareMenu = new MenuDialog<>(this, shareItems, createGridLayoutManager(this, 5), R.color.common_f5f5f5);
            shareMenu.setItemClickListener(new ShareActionListener());
        } else {
            shareMenu.setItemClickListener(new ShareActionListener());
            shareMenu.updateItems(shareItems);
        }
        shareMenu.open();
    }

    /**
     * Returns true and shows a toast while no file path has been set yet. Callers use it as a
     * guard before any action that needs the local file.
     */
    private boolean isFileDownloading() {
        if (filePath == null) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.readfile_file_is_downloading));
            return true;
        }
        return false;
    }

    private void updateRightImage() {
        // A zero resource hides the icon. Otherwise the icon is shown with the click handler that
        // starts sharing. The default from initView is the "more" icon, so it is shown unless the
        // caller passes 0.
        if (rightImageRes != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImageRes);
            rightImageView.setOnClickListener(this::onRightImageClick);
        } else {
            rightImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Messages from chat get the forward menu and skip share analytics. Otherwise a shareContent
     * "type" of "1" goes to link sharing, and anything else goes to the channel menu, including
     * when shareContent is null or not valid JSON, because equals then gets null.
     */
    private void onShareClicked() {
        if (fromIm) {
            showForwardMenu();
            return;
        }
        reportShareApply();
        if ("1".equals(getJsonString(shareContent, "type"))) {
            shareLink();
        } else {
            showShareMenu();
        }
    }

    private void openFileExternally() {
        if (isFileDownloading()) return;
        // Hands the file to other apps through the share helper. The guard above ensures filePath
        // is set.
        ShareUtilsKt.shareFile(this, filePath, null);
    }

    private void openWithOtherApp(Context context, kotlin.Unit first, kotlin.Unit second, int index) {
        ShareUtilsKt.shareFile(this, filePath, null);//用其他应用打开
    }


    /**
     * Forwards the original chat message, so isTemp is false here, unlike the saved-file forwards.
     */
    private void forwardToIm(Context context, kotlin.Unit first, kotlin.Unit second, int index) {
        new RouteBuilder("qzd://app/im/skipToForward")
                .setContext(context)
                .putExtra("messageId", messageId)
                .putExtra("isTemp", false)
                .start();
    }

    private void onSendFailed(int code) {
        closeProgressDialog();
        // Code 1006 selects the timeout title. Every other code shows the general send-failure
        // title. Both dialogs offer a retry.
        if (code == 1006) {
            showEmailError(R.string.readfile_email_error_dialog_timeout_title);
        } else {
            showEmailError(R.string.readfile_email_error_dialog_send_fial_title);
        }
    }

    private void onSendSucceeded() {
        // Storing the address lets the next email share prefill it for the same user identifier.
        SaveEmialAcountDaoCRUD.getInstance(this).saveEmailAcount(user.getIdentifier(), email);
        closeProgressDialog();
        ToastUtils.showShortToastIfNotEmpty(this, getResources().getString(R.string.readfile_send_success));
    }

    private void showEmailError(int titleRes) {
        // The body names the address that failed. The right-hand button retries through
        // onSendConfirmed.
        DialogUtils.Companion.showTwoButtonWithContent(this, getResources().getString(titleRes), getResources().getString(R.string.readfile_email_error_dialog_content_str, email) + "\n\n" + getResources().getString(R.string.readfile_email_error_content_tip_str), getString(R.string.cancel), getString(R.string.readfile_email_error_dialog_btn_right_str), (buttonType, o) -> onSendConfirmed(buttonType, o), true, BaseDialog.DialogMode.ALL_DIS);
    }

    private void onSendConfirmed(BaseDialog.DialogButtonType buttonType, Object o) {
        if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
            // Retries with the same address held in the email field, because shareByEmail reads it
            // directly.
            shareByEmail();
        }
    }

    /**
     * The "content" value of shareContent is itself a JSON string. Its text, url and title fill
     * the share data. A non-empty "icon" URL is used as the image, and otherwise a bitmap of the
     * icon for fileFormat is used.
     */
    private void shareLink() {
        String content = getJsonString(shareContent, "content");
        LocalShareData data = new LocalShareData();
        data.setText(getJsonString(content, "text"));
        String iconUrl = getJsonString(content, "icon");
        if (iconUrl != null && !iconUrl.isEmpty()) {
            data.setImageUrl(iconUrl);
        } else {
            data.setImageData(toBitmap(FileUtilsKt.getFileIcon(fileFormat, this)));
        }
        data.setUrl(getJsonString(content, "url"));
        data.setTitle(getJsonString(content, "title"));

        ArrayList<ShareChannelItem> channelItems = ShareChannels.INSTANCE.getDefaultChannels();
        for (ShareChannelItem one : channelItems) {
            // The default action of the "other" channel is turned off. Choosing it opens the local
            // file in other apps through onShareClicked below instead.
            if (one.getItem().equals(ShareChannel.SHARE_OTHER.getKey())) {
                one.setDoDefaultAction(false);
            }
        }
        SearchShareRoutesKt.openShareDialog(this, data, channelItems, null, new ShareCallback() {
            @Override
            public void onShareFinished(@NonNull ShareChannelItem item, boolean isCancel) {

            }

            @Override
            public void onShareClicked(@NonNull ShareChannelItem channelItem) {
                if (ShareChannel.SHARE_OTHER.getKey().equals(channelItem.getItem())) {
                    openFileExternally();
                }
            }
        });
    }

    /**
     * Returns null when content cannot be parsed. The exception is only printed.
     */
    private JSONObject parseJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap toBitmap(Drawable image) {
        return ((BitmapDrawable) image).getBitmap();
    }

    /**
     * Returns "" when the key is missing. Returns null when content is null or not valid JSON,
     * because the null from parseJson makes the call throw and that is caught here.
     */
    protected String getJsonString(String content, String key) {
        try {
            return parseJson(content).optString(key, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Entry point after storage permission is granted. A download needs a valid URL, and if the
     * URL fails the check a toast is shown and nothing is displayed. Without a download, url is
     * used directly as filePath and openFile is skipped.
     */
    private void previewOrDownload() {
        if (needToDownload) {
            if (!TextHelper.Companion.isValidUrl(url)) {
                ToastUtils.showShortToastIfNotEmpty(this, "原文路径异常，无法预览");
                return;
            }
            showDownloadFragment();
        } else {
            filePath = url;
            showPluginInitFragment();
        }
    }

    public File convertToPdf(File tifFile) {
        return TiffToPdfConverter.convertTiffToPdf(tifFile, this);
    }


    private void showDownloadFragment() {
        // The tag check keeps repeated calls from starting a second download fragment.
        if (getSupportFragmentManager().findFragmentByTag("FileDownloadFragment") == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, FileDownloadFragment.Factory.newInstance(fileName, url, fileFormat), "FileDownloadFragment").commitAllowingStateLoss();
        }
    }

    /**
     * When the user is a VIP user, login is opened and the saved message is not forwarded.
     * Otherwise it goes to the forward screen as a temporary message.
     */
    private void forwardSavedFile(Context context, String o) throws Exception {
        if (user.isVipUser()) {
            RouteNavigationKt.openLogin(context, null, null, null);
            return;
        }
        new RouteBuilder("qzd://app/im/skipToForward")
                .setContext(context)
                .putExtra("messageId", o)
                .putExtra("isTemp", true)
                .start();
    }

    interface ShareTargetActions {

        void onEmailShare();

        void onNotifyShare();

        void onOtherShare();
    }

    /**
     * Only the "LOGIN_IN" value sets the flag. onResume uses it together with waitingForLogin to
     * resume sharing.
     */
    private void onLoginStateChanged(Object o) {
        if ("LOGIN_IN".equals(o.toString())) {
            loginSucceeded = true;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private kotlin.Unit onNoFilePermission() {
        ToastUtils.showShortToastIfNotEmpty(this, "没有文件访问权限");

        return null;
    }

    /**
     * Called by the permission helper once storage access is granted. It starts loading the file.
     */
    private kotlin.Unit onStoragePermissionGranted() {
        previewOrDownload();
        return null;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Observed with this activity as the lifecycle owner, so login events are delivered only
        // while the activity is alive.
        LiveEventBus.get("login_state").observe(this, o -> onLoginStateChanged(o));
    }

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_tbs_word_pdf_file;
    }


    @Override
    public void initView(View view) {
        // The provider is read once here, and every later isVipUser, identifier and name lookup
        // uses this same instance.
        user = LoginProvider.LoginProviderHelper.getProvider();

        findViewById(R.id.tv_actionbar_back).setOnClickListener(backView -> onBackClick(backView));

        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleName = getIntent().getStringExtra("titleName");
        url = getIntent().getStringExtra("url");
        if (titleName == null) {
            titleText.setText(R.string.readfile_qzd_tbs_unknow_title);
        } else {
            titleText.setText(titleName);
        }
        fileName = getIntent().getStringExtra("fileName");
        fileFormat = getIntent().getStringExtra("format");
        // With no file name but a non-blank url, the name falls back to the url's last segment.
        if (StringHelper.isBlank(fileName) && !StringHelper.isBlank(url)) {
            fileName = FileUtilsKt.getUriLastSegment(url, "");
        }
        orgFileName = getIntent().getStringExtra("orgFileName");
        rightImageRes = getIntent().getIntExtra("rightImageRes", R.mipmap.icon_web_app_more);
        rightImageView = (ImageView) findViewById(R.id.iv_actionbar_right);
        shareEmailTitle = getIntent().getStringExtra("shareEmailTitle");
        needToDownload = getIntent().getBooleanExtra("needToDownLoad", false);
        messageId = getIntent().getStringExtra("messageId");
        fromIm = getIntent().getBooleanExtra("fromIm", false);
        isQzdNotification = getIntent().getBooleanExtra("isQzdNotification", false);
        isSharedToEmail = getIntent().getBooleanExtra("isSharedToEmail", true);
        isNeedToReport = getIntent().getBooleanExtra("isNeedToReport", false);
        shareContent = getIntent().getStringExtra("shareContent");
        autoOpen = getIntent().getIntExtra("autoOpen", 0);
        fileType = getIntent().getStringExtra("file_type");
        reportBtnText = getIntent().getStringExtra("reportBtnText");
        reportBtnUrl = getIntent().getStringExtra("reportBtnUrl");
        // Everything above must be set before this call, because the grant callback leads straight
        // to previewOrDownload and the fields it reads.
        PermissionUtilsKt.requestSdcardPermission(this, () -> onNoFilePermission(), () -> onStoragePermissionGranted());
    }

    /**
     * Together with loginSucceeded, these flags let a share attempt that was interrupted by
     * opening login continue in onResume. Both must be true there, and both are reset before
     * sharing starts again.
     */
    private boolean waitingForLogin = false;
    private boolean loginSucceeded = false;

    private void onRightImageClick(View view) {
        // Rapid repeat taps are dropped, so one tap does not open two menus or two login screens.
        if (ClickGuard.INSTANCE.isFastClick()) {
            return;
        }
        // A VIP user is sent to login first, and the share flow continues only after a "LOGIN_IN"
        // event and a return to this screen.
        if (user.isVipUser()) {
            waitingForLogin = true;
            RouteNavigationKt.openLogin(this, null, null, null);
        } else {
            onShareClicked();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyX() {
        super.onDestroyX();
        // Closes the reader that onPluginReady loaded into TbsReaderManager.
        TbsReaderManager.INSTANCE.closeReader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the share action only when this screen started the login and a login success has
        // been observed. Both flags are cleared first, so the action runs once.
        if (waitingForLogin && loginSucceeded) {
            waitingForLogin = false;
            loginSucceeded = false;
            onShareClicked();
        }
    }

    @Override
    public void onPluginReady(@NonNull File apkFile) {
        // The plugin is loaded with the application context, because TbsReaderManager is a
        // singleton and keeps it beyond this activity.
        TbsReaderManager.INSTANCE.loadPlugin(getApplicationContext(), apkFile);
        showDisplayFragment(filePath);
    }

    private void showForwardMenu() {
        // Both entries take Unit arguments. The click handler passes Unit.INSTANCE for them and
        // the position back into the item's own callback.
        List<MenuItem<kotlin.Unit, kotlin.Unit>> item = new ArrayList<>();
        item.add(new MenuItem<>(getString(R.string.im_msg_forward), (context, first, second, index) -> forwardToIm(context, first, second, index)));
        item.add(new MenuItem<>(getString(R.string.im_file_use_other_app_str), (context, first, second, index) -> openWithOtherApp(context, first, second, index)));
        MenuDialog<kotlin.Unit, kotlin.Unit> dialog = new MenuDialog<>(this, item);
        dialog.setItemClickListener(i -> {
            invokeForwardItem(item, i);
        });
        dialog.open();
    }

    private void invokeForwardItem(List<MenuItem<kotlin.Unit, kotlin.Unit>> items, int position) {
        items.get(position).getMenuItemCallBack().onItemClick(this, kotlin.Unit.INSTANCE, kotlin.Unit.INSTANCE, position);
    }
}
