/*
 * Screen for adding or editing an external contact. onBeforeCreate reads up to three intent
 * extras: a scanned personal QR result, a scanned company-member result, or an existing detail to
 * edit. It records the linked identifier and company from them, and initView prefills the form.
 * Camera, album, crop, label-picker and member-picker results all return through onActivityResult.
 * Saving calls submit, which builds an ExtContactRequest and passes it, with any cropped card
 * file, to the presenter. A String result for requester 1 then triggers two broadcasts and closes
 * the screen.
 */
package com.rallato.clientapp.org.ixvelio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.rallato.clientapp.common.RouteNavigationKt;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.ixvelio.bean.AppExtPersonByQRCodeModel;
import com.rallato.clientapp.org.ixvelio.bean.ExtUserSimpleInfoModel;
import com.rallato.clientapp.org.ixvelio.bean.LabelVoListBean;
import com.rallato.clientapp.org.userdetail.bean.AppExternalDetailModel;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.TemplateTitleView;
import com.rallato.greendao.login.LoginUserModel;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.greendao.temp_org.OtherUserBean;
import com.rallato.library.bean.org.ChatContact;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.ToastUtils;
import app.util4.ShareUtilsKt;
import app.util4.ImageLoader;
import app.util4.StringHelper;
import app.util4.PasswordValidator;
import app.util4.FileUtilsKt;
import app.util4.KeyboardUtils;

import app.person.ExtPersonPresenter;
import app.person.ExtPersonView;

import model.ShareUser;
import model.ExtContactRequest;
import model.LabelItem;

import app.debug.AuthorityProvider;

import app.config.LoginProvider;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import org.fendarel.OrgNavigator;

import app.label3.ListLayoutUtil;

public class AddOrUpdateIxveLioActivity extends BaseActivity implements ExtPersonView, View.OnClickListener {

    private Handler handler = new Handler();

    private ExtPersonPresenter presenter;
    private CompositeDisposable disposables;

    private Integer extPersonId; // 外部联系人id
    private AppExternalDetailModel detailModel; // 外部联系人详情
    private LoginUserModel loginUser; // 当前登录用户
    private String identifier; // 被关联用户标识
    private String companyIdentifier; // 被关联企业标识符
    private String userIdentifier; // 当前登录用户标识
    private String companyId; // 公司ID

    private AppExtPersonByQRCodeModel qrCodePerson; // 二维码扫描查询个人
    private ExtUserSimpleInfoModel simpleUserInfo; // 二维码扫描查询企业成员

    /**
     * Keyed by the label picker's integer key, which addLabelView also uses to pick a style. Once
     * the picker returns, the field is replaced by the map it sends back.
     */
    private Map<Integer, LabelVoListBean> selectedLabels = new HashMap<>(); // 选择标签返回值
    private String labelCodes; // 选中标签的code
    /**
     * Passed to ListLayoutUtil.fillLabels when showing the detail's labels. submit falls back to
     * it when selectedLabels is empty.
     */
    private List<LabelItem> labelList = new ArrayList<>();
    private List<CommonSelectPersonBean> shareUsers = new ArrayList<>(); // 选择共享联系人
    /**
     * Set from the edit detail. It is cleared when a new card is compressed or reset, so it only
     * survives while the original remote card stays in place.
     */
    private String personCardUrl; // 外部联系人的名片图片链接
    /**
     * Camera output target. It is cropped on the camera result and deleted once compression
     * succeeds.
     */
    private File tempCameraFile; // 相机的临时文件
    /**
     * The cropped card. When it is non-null, this file is uploaded with the submit request.
     */
    private File cardImageFile; // 裁剪后的名片文件
    /**
     * Crop destination. It only becomes cardImageFile when the crop result comes back OK.
     */
    private File pendingCardFile; // 裁剪目标文件

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_add_external_contact;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        loginUser = LoginProvider.LoginProviderHelper.getProvider().getLoginUser();

        // 二维码扫描 获取扫描到个人的基本数据
        Serializable data = getIntent().getSerializableExtra("extPersonByQRCodeModel");
        // The extras are checked in sequence, and each one overwrites identifier and
        // companyIdentifier. If several are present, the edit detail, read last, decides the
        // linked contact.
        if (data != null) {
            qrCodePerson = (AppExtPersonByQRCodeModel) data;
            identifier = qrCodePerson.getIdentifier();
            companyIdentifier = qrCodePerson.getCompanyId();
        }

        // 二维码扫描 获取扫描到的企业成员数据
        Serializable data2 = getIntent().getSerializableExtra("extUserSimpleInfoModelObj");
        if (data2 != null) {
            simpleUserInfo = (ExtUserSimpleInfoModel) data2;
            identifier = simpleUserInfo.getIdentifier();
            companyIdentifier = simpleUserInfo.getCompanyId();
        }

        // 外部联系人详情 编辑
        Serializable detailbean = getIntent().getSerializableExtra("detailbean");
        if (detailbean != null) {
            detailModel = (AppExternalDetailModel) detailbean;
            // When the extra is absent this gives 0, and the long is narrowed to int. When adding
            // rather than editing, extPersonId stays null.
            extPersonId = (int) getIntent().getLongExtra("extPersonId", 0L);
            identifier = detailModel.getExtIdentifier();
            companyIdentifier = detailModel.getExtCompanyId();
        }

        if (loginUser != null) {
            userIdentifier = getIdentifierText();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The presenter shares the base activity's disposable container. disposables is a separate
        // container that onDestroy disposes.
        presenter = new ExtPersonPresenter(this, this, getCompositeDisposable());
        disposables = new CompositeDisposable();
        findViews();
        initView();
    }

    @Override
    public void initListener() {
        findViewById(R.id.contact_label).setOnClickListener(this);
        findViewById(R.id.contact_address).setOnClickListener(this);
        sharedScopeLayout.setOnClickListener(this);
        cardImageView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped before teardown so none run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The presenter is cleared in finish, which runs after a successful save and on every back
        // press, not only on destroy.
        super.finish();
        if (presenter != null) {
            presenter.clear();
        }
    }

    @Override
    public <T> void refreshData(T data, int dataRequester) {
        // Requester code 1 matches the code submit passes to uploadCard, and only a String payload
        // counts as success. The message is shown, then two broadcasts ask the contact list and
        // the detail screen to refresh or close.
        if (dataRequester == 1 && data instanceof String) {
            ToastUtils.showLongToast(this, (String) data);
            sendBroadCast("com.refresh.out.contact.action");
            sendBroadCast("close_out_contact_detail");
            finish();
        }
    }

    @Override
    public void errorUiDoAction(int actionCode, String msg) {
        ToastUtils.showShortToastIfNotEmpty(this, msg);
    }

    @Override
    public void showToastMessage(int requestCode, String msg) {
        ToastUtils.showShortToast(this, msg);
    }

    @Override
    public void loginTimeOut() {
        RouteNavigationKt.openLogin(this, null, null, null);
    }

    @Override
    public void startToLoginActivity() {
        RouteNavigationKt.openLogin(this, null, null, null);
    }

    // ===================================================  私有方法 =============================================================================

    // 显示选择的共享范围
    private void refreshShareScopeText() {
        // Joins the picked users' names with the enumeration comma; for example, A, B and C become
        // "A、B、C". An empty list hides the text view.
        if (shareUsers.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < shareUsers.size(); i++) {
                if (i == shareUsers.size() - 1) {
                    sb.append(shareUsers.get(i).commonUserName());
                } else {
                    sb.append(shareUsers.get(i).commonUserName()).append("、");
                }
            }
            sharedScopeText.setText(sb.toString());
            sharedScopeText.setVisibility(View.VISIBLE);
        } else {
            sharedScopeText.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        titleView = findViewById(R.id.top_title);
        addressEdit = findViewById(R.id.select_address);
        sharedScopeText = findViewById(R.id.select_shared_scope);
        phoneText = findViewById(R.id.edit_contact_phone);
        nameText = findViewById(R.id.edit_contact_name);
        companyText = findViewById(R.id.edit_contact_company);
        sharedScopeLayout = findViewById(R.id.contact_shared_scope);
        jobEdit = findViewById(R.id.edit_contact_job);
        noteEdit = findViewById(R.id.edit_contact_note);
        emailEdit = findViewById(R.id.edit_contact_email);
        labelContainer = findViewById(R.id.container_label);
        contactNameView = findViewById(R.id.contact_name);
        contactPhoneView = findViewById(R.id.contact_phone);
        contactCompanyView = findViewById(R.id.contact_company);
        contactJobView = findViewById(R.id.contact_job);
        addressTipView = findViewById(R.id.address_tip);
        contactEmailView = findViewById(R.id.contact_email);
        contactNoteView = findViewById(R.id.contact_note);
        cardImageView = findViewById(R.id.iv_upload_card);
    }

    // 获取企业ID
    private String getCompanyIdText() {
        // Returns an empty string when nobody is logged in or the value is null. The identifier
        // and nickname getters below do the same, so callers never receive null.
        if (loginUser != null) {
            return StringHelper.emptyIfNull(loginUser.getCompanyId());
        } else {
            return "";
        }
    }

    // 获取identifier
    private String getIdentifierText() {
        if (loginUser != null) {
            return StringHelper.emptyIfNull(loginUser.getIdentifier());
        } else {
            return "";
        }
    }

    // 获取昵称
    private String getNicknameText() {
        if (loginUser != null) {
            return StringHelper.emptyIfNull(loginUser.getNickname());
        } else {
            return "";
        }
    }

    private void initBackListener() {
        titleView.setBackListener(v -> {
            onBackClick(v);
        });
    }

    // 不可以填写的edittext
    private void setReadOnlyEditText(EditText editText, TextView tipView) {
        // Greys out the tip and the field and removes focus so the keyboard cannot open. A click
        // then only shows a toast telling the user to contact an administrator.
        tipView.setTextColor(getResources().getColor(R.color.common_9e9e9e));
        editText.setHint("不可编辑");
        editText.setTextColor(getResources().getColor(R.color.common_9e9e9e));
        editText.setClickable(false);
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(v -> {
            showEditForbiddenTipForText(v);
        });
    }

    // 不可编辑手机号的提示
    @SensorsDataInstrumented
    private void onPhoneClick(View v) {
        ToastUtils.showShortToast(this, "请联系管理员进行修改");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 不可以填写的图片
    private void setReadOnlyImage(ImageView imageView) {
        // The image stays clickable, but this listener only shows the same administrator toast.
        imageView.setFocusable(false);
        imageView.setFocusableInTouchMode(false);
        imageView.setOnClickListener(v -> {
            showEditForbiddenTipForImage(v);
        });
    }

    // 不可填写内容的提示
    @SensorsDataInstrumented
    private void showEditForbiddenTipForText(View v) {
        ToastUtils.showShortToast(this, "请联系管理员进行修改");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 不可填写图片的提示
    @SensorsDataInstrumented
    private void showEditForbiddenTipForImage(View v) {
        ToastUtils.showShortToast(this, "请联系管理员进行修改");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示标签
     */
    private void showLabels(String allLabels, String selectedLabels, String labelNames, FlexboxLayout container) {
        // labelList is passed along; submit reads it when the label picker has not returned a
        // selection.
        ListLayoutUtil.fillLabels(this, allLabels, selectedLabels, labelNames, container, labelList);
    }

    // 填充名片和标签
    private void fillDetail(AppExternalDetailModel detailModel) {
        // codeOrders holds all labels and labelCodes the chosen ones. The chosen codes are kept in
        // the field so the label picker can open with them preselected.
        String allLabels = detailModel.getCodeOrders(); // 获取全部标签
        labelCodes = detailModel.getLabelCodes(); // 获取已有的标签
        String labelNames = detailModel.getLabelNames();

        // 填充名片
        personCardUrl = detailModel.getPersonCardUrl();
        ImageLoader.loadImageWithPlaceholderInteger(this, personCardUrl, R.drawable.upload_card, cardImageView);

        showLabels(allLabels, labelCodes, labelNames, labelContainer);
    }

    // 是否有名片
    private boolean hasCardImage() {
        // A card counts as present if there is either a remote URL from the detail or a locally
        // cropped file. takeCardPhoto uses this to decide whether to offer the reset option.
        return !StringHelper.isEmpty(personCardUrl) || cardImageFile != null;
    }

    // 外部联系人详情
    private void loadDetailData() {
        // Only does anything in edit mode. When adding, detailModel is null and the title set in
        // initView stays.
        if (detailModel != null) {
            titleView.setTitleText("编辑外部联系人");
            nameText.setText(detailModel.getName());
            formatAndShowPhone(detailModel.getPhone());
            companyText.setText(detailModel.getCompanyName());

            jobEdit.setText(detailModel.getPosition());
            addressEdit.setText(detailModel.getAddress());
            emailEdit.setText(detailModel.getEmail());
            noteEdit.setText(detailModel.getRemark());
            fillDetail(detailModel);

            // For users without admin permission, the job, address, email, note, card image and
            // phone become read-only. Name and company are left as they are.
            if (!LoginProvider.LoginProviderHelper.hasAdminPermission()) {
                setReadOnlyEditText(jobEdit, contactJobView);
                setReadOnlyEditText(addressEdit, addressTipView);
                setReadOnlyEditText(emailEdit, contactEmailView);
                setReadOnlyEditText(noteEdit, contactNoteView);

                setReadOnlyImage(cardImageView);

                // 手机号不可编辑，点击时提示
                phoneText.setTextColor(getResources().getColor(R.color.common_9e9e9e));
                phoneText.setFocusable(false);
                phoneText.setFocusableInTouchMode(false);
                phoneText.setOnClickListener(v -> {
                    onPhoneClick(v);
                });
            }

            // The list is rebuilt from the detail each time. Each share user becomes an
            // OtherUserBean tagged with the logged-in user's company id, or with an empty string
            // when no one is logged in.
            shareUsers.clear();
            if (detailModel.getShareUsers() != null && detailModel.getShareUsers().size() > 0) {
                for (ShareUser item : detailModel.getShareUsers()) {
                    OtherUserBean bean = new OtherUserBean();
                    bean.companyId = getCompanyIdText();
                    bean.identifier = item.getIdentifier();
                    bean.username = item.getUsername();
                    shareUsers.add(bean);
                }
            }

            // 显示共享联系人
            refreshShareScopeText();
        }
    }

    private void addLabelView(Integer key, LabelVoListBean label) {
        // Each chip is wrap-sized with only a right margin, so the row-wrapping flex container
        // spaces chips horizontally.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.common_20), 0);

        View view = LayoutInflater.from(this).inflate(R.layout.item_select_label, null);
        TextView labelView = view.findViewById(R.id.tv_label);
        labelView.setText(label.keyName);
        // The style index cycles through five values derived from the map key; for example, key 0
        // gives 1 and key 4 gives 0.
        ListLayoutUtil.applyLabelStyle(labelView, (key+1) % 5);
        labelContainer.addView(view, layoutParams);
    }

    private void takeCardPhoto() {
        // The camera writes to a timestamp-named file whose parent directories are created first.
        // FileProvider turns the file into a content URI for the camera app.
        tempCameraFile = FileUtilsKt.getImageFile(this, System.currentTimeMillis() + ".png");
        tempCameraFile.getParentFile().mkdirs();
        Uri imageUri = FileProvider.getUriForFile(
                this,
                AuthorityProvider.getAuthority(this),
                tempCameraFile);
        // The dialog gets a reset listener only when a card already exists; on a fresh form there
        // is nothing to clear.
        ListLayoutUtil.showDialog(this, imageUri, hasCardImage() ? new UploadCardClickListener() : null);
        KeyboardUtils.hideKeyboard(this);
    }

    private void fillBasicInfo(String name, String phone, String company) {
        nameText.setText(name);
        formatAndShowPhone(phone);
        companyText.setText(company);
    }

    private void formatAndShowPhone(String phone) {
        // Phones of 11 or more characters are shown in 3-4-4 groups; for example, 13800001111
        // becomes 138 0000 1111. Characters past the eleventh are not shown.
        if (phone.length() >= 11) {
            phoneText.setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11));
        } else {
            phoneText.setText(phone);
        }
    }

    // 提交
    private void submit() {
        String name = nameText.getText().toString();
        // Removes the spaces added by formatAndShowPhone so the request carries the bare number.
        String phone = phoneText.getText().toString().replace(" ", "");

        String email = emailEdit.getText().toString().trim();
        // Only a non-empty email is validated. A bad one stops the save with a toast, and nothing
        // is sent.
        if (!StringHelper.isEmpty(email) && !PasswordValidator.isEmail(email)) {
            ToastUtils.showLongToast(this, "邮箱格式不正确");
            return;
        }

        String address = addressEdit.getText().toString();
        String companyName = companyText.getText().toString().trim();
        String position = jobEdit.getText().toString().trim();
        String remark = noteEdit.getText().toString();

        // This local shadows the labelCodes field. A fresh picker selection puts a comma after
        // every code, so a and b give "a,b,". The labelList fallback joins without a trailing
        // comma, giving "a,b".
        String labelCodes;
        StringBuilder labelSB = new StringBuilder();
        if (selectedLabels.size() > 0) {
            for (Integer key : selectedLabels.keySet()) {
                LabelVoListBean label = selectedLabels.get(key);
                labelSB.append(label.keyCode).append(",");
            }
        } else {
            for (int i = 0; i < labelList.size(); i++) {
                LabelItem label = labelList.get(i);
                String labelCode = label.getLabelCode();
                if (i == labelList.size() - 1) {
                    labelSB.append(labelCode);
                } else {
                    labelSB.append(labelCode).append(",");
                }
            }
        }
        labelCodes = labelSB.toString();

        // This is the logged-in user's identifier, used for the follower. The save stops silently
        // if it or the nickname is empty, for example when no one is logged in.
        String identifier = getIdentifierText();
        String username = getNicknameText();
        if (StringHelper.isEmpty(identifier) || StringHelper.isEmpty(username)) {
            return;
        }
        ShareUser follower = new ShareUser(username, identifier);

        ExtContactRequest requestData = new ExtContactRequest();
        requestData.setAddress(address);
        requestData.setCompanyName(companyName);
        requestData.setEmail(email);
        requestData.setFollower(follower);
        // Holds the id from the intent when editing and stays null when adding.
        requestData.setExtPersonId(extPersonId);
        requestData.setLabelCodes(labelCodes);
        requestData.setName(name);
        requestData.setPersonCardUrl(personCardUrl);
        requestData.setPhone(phone);
        requestData.setPosition(position);
        requestData.setRemark(remark);
        // Share users are set only when at least one was picked; otherwise the request field is
        // left unset.
        if (shareUsers.size() > 0) {
            List<ShareUser> users = new ArrayList<>();
            for (CommonSelectPersonBean item : shareUsers) {
                users.add(new ShareUser(item.commonUserName(), item.commonidentifier()));
            }
            requestData.setShareUsers(users);
        }
        // this.identifier and companyIdentifier name the linked contact chosen in onBeforeCreate,
        // not the logged-in user.
        requestData.setIdentifier(this.identifier);
        requestData.setCompanyId(companyIdentifier);
        // cardImageFile is null unless a crop succeeded and was not reset. In that case only
        // personCardUrl describes the card. Requester 1 routes the result to refreshData.
        presenter.uploadCard(cardImageFile, requestData, 1);
    }

    // 拍照和图片获取
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean isSuccessRequest = resultCode == Activity.RESULT_OK;

        switch (requestCode) {
            case 65282: // 拍照返回
                if (isSuccessRequest) {
                    // The crop writes into a new timestamp-named jpg held in pendingCardFile. That
                    // file becomes the card only when the crop result returns OK.
                    pendingCardFile = FileUtilsKt.getImageFile(this, System.currentTimeMillis() + ".jpg");
                    pendingCardFile.getParentFile().mkdirs();
                    ShareUtilsKt.cropImage(this,
                            FileProvider.getUriForFile(this, AuthorityProvider.getAuthority(this), tempCameraFile),
                            pendingCardFile);

                }
                break;
            case 65281: // 相册返回
                // The album result carries the picked image's URI in data, so a missing intent is
                // ignored.
                if (isSuccessRequest && data != null) {
                    pendingCardFile = FileUtilsKt.getImageFile(this, System.currentTimeMillis() + ".jpg");
                    pendingCardFile.getParentFile().mkdirs();
                    ShareUtilsKt.cropImage(this, data.getData(), pendingCardFile);
                }
                break;
            case 65283: // 裁剪返回
                // A cancelled crop leaves the previous card untouched. On success the cropped file
                // becomes the card and is compressed.
                if (isSuccessRequest && pendingCardFile != null) {
                    cardImageFile = pendingCardFile;
                    compressCardImage();
                }
                break;

            case 800: // 选择共享联系人返回
                if (isSuccessRequest) {
                    shareUsers.clear();
                    // The member picker returns its picks through the static list that onClick
                    // seeded. Only CommonSelectPersonBean items are kept, and the list is emptied
                    // after copying.
                    for (Object item : ChatContact.mCommonPersonSelectedBean) {
                        if (item instanceof CommonSelectPersonBean) {
                            shareUsers.add((CommonSelectPersonBean) item);
                        }
                    }
                    ChatContact.mCommonPersonSelectedBean.clear();
                    // 显示共享联系人
                    refreshShareScopeText();
                }
                break;

            case 700: // 选择标签返回
                if (isSuccessRequest && data != null) {
                    Serializable serializable = data.getSerializableExtra("selectLabel");
                    if (serializable != null) {
                        selectedLabels.clear();
                        // The returned map replaces the field, so the clear just above only
                        // empties the old map. labelList is cleared so that submit uses the new
                        // selection.
                        selectedLabels = (Map<Integer, LabelVoListBean>) serializable;
                        labelList.clear();
                        labelContainer.removeAllViews();
                        StringBuilder labelSB = new StringBuilder();
                        if (selectedLabels.size() > 0) {
                            labelContainer.setVisibility(View.VISIBLE);
                            for (Integer key : selectedLabels.keySet()) {
                                LabelVoListBean label = selectedLabels.get(key);
                                addLabelView(key, label);
                                labelSB.append(label.keyCode).append(",");
                            }
                        } else {
                            labelContainer.setVisibility(View.GONE);
                        }
                        // An empty selection leaves labelCodes as an empty string; otherwise every
                        // code ends with a comma.
                        labelCodes = labelSB.toString();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void compressCardImage() {
        // Luban skips files under 100 KB and writes compressed output into the app's image
        // directory. The listener methods are called as the compression proceeds.
        Luban.with(this)
                .load(new File(cardImageFile.getAbsolutePath()))
                .ignoreBy(100)
                .setFocusAlpha(true)
                .setTargetDir(FileUtilsKt.getImageFile(this, "").getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    // Clearing the remote URL when compression starts leaves the new local file as
                    // the only card that submit sends.
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        personCardUrl = null;
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        ImageLoader.loadImage(AddOrUpdateIxveLioActivity.this, cardImageFile.getAbsolutePath(), cardImageView);
                        // The preview shows cardImageFile, and the camera temp file is deleted if
                        // it still exists.
                        personCardUrl = null;
                        if (tempCameraFile.exists()) {
                            tempCameraFile.delete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        e.printStackTrace();
                    }

                })
                .launch();
    }

    /**
     * 返回键点击
     */
    @Override
    public void onBackPressed() {
        // Back goes straight to finish, so the presenter cleanup in finish applies here too.
        finish();
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击保存触发事件
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        submit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The label picker receives the current codes so it can preselect them; its result returns
        // under request code 700.
        if (v.getId() == R.id.contact_label) { // 标签
            Intent intent = new Intent(this, GetLabelListActivity.class);
            intent.putExtra("selectLables", labelCodes);
            startActivityForResult(intent, 700);
        } else if (v.getId() == R.id.contact_shared_scope) { // 共享联系人
            // The static list is reset and seeded with the current share users before the member
            // picker opens. The picker answers under 800, and onActivityResult reads the list
            // back.
            ChatContact.mCommonPersonSelectedBean.clear();
            ChatContact.mCommonPersonSelectedBean.addAll(shareUsers);
            OrgNavigator.startGroupSelectMember(this,
                    4, 0, 800, null,
                    false, -1, null, null);

        } else if (v.getId() == R.id.contact_address) { // 地址

        } else if (v.getId() == R.id.iv_upload_card) { // 上传名片
            takeCardPhoto();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        // This add-mode title is overwritten by loadDetailData when editing.
        titleView.setTitleText("添加外部联系人");
        titleView.setMoreTextAction(this::onMoreClick);

        labelContainer.setFlexWrap(FlexWrap.WRAP);
        labelContainer.setFlexDirection(FlexDirection.ROW);

        // Prefill checks the personal QR data first, then the company-member QR data, then the
        // edit detail. Only the edit path loads labels, card and share users and applies the
        // read-only rules.
        if (qrCodePerson != null) { // 二维码扫描个人
            fillBasicInfo(qrCodePerson.getName(), qrCodePerson.getPhone(), qrCodePerson.getCompanyName());

        } else if (simpleUserInfo != null) { // 二维码扫描企业成员
            fillBasicInfo(simpleUserInfo.getName(), simpleUserInfo.getPhone(), simpleUserInfo.getCompanyName());

        } else { // 列表详情编辑
            loadDetailData();
        }

        companyId = getIntent().getStringExtra("companyId");
        initBackListener();
    }

    // 重置名片的点击事件
    public class UploadCardClickListener implements View.OnClickListener {

        /**
         * Clearing both the URL and the file makes hasCardImage false and leaves submit with no
         * card to send.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // 取消上传名片，重置名片图片信息
            ImageLoader.loadResourceAllCache(AddOrUpdateIxveLioActivity.this, R.drawable.upload_card,
                    cardImageView);
            personCardUrl = null;
            cardImageFile = null;
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * These views are null until findViews runs from initView.
     */
    TemplateTitleView titleView;
    ClearEditText addressEdit;
    TextView sharedScopeText;
    TextView phoneText;
    TextView nameText;
    TextView companyText;
    RelativeLayout sharedScopeLayout;
    ClearEditText jobEdit;
    EditText noteEdit;
    ClearEditText emailEdit;
    FlexboxLayout labelContainer;
    TextView contactNameView;
    TextView contactPhoneView;
    TextView contactCompanyView;
    TextView contactJobView;
    TextView addressTipView;
    TextView contactEmailView;
    TextView contactNoteView;
    ImageView cardImageView;

    /**
     * 点击其他处，关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused edit field, the keyboard is hidden and the event
        // continues through normal dispatch. Other events go straight to the window, and the
        // activity's onTouchEvent gets any event that no view consumes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (ListLayoutUtil.isOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboardFromView(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }
}
