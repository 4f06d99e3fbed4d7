/*
 * Shows the detail page for a contact picked by the identifier and company id passed in the launch
 * intent. Data comes from a UserDetailLoader, which reports back through the UserDetailView
 * callbacks below. initView reads the extras, binds views, requests the first load and registers a
 * local broadcast receiver that closes the page; onDestroy unregisters that receiver. An
 * external-contact result hides the content behind the permission empty view. A list of company
 * records is shown one company at a time, with a tab strip to switch between them when there is
 * more than one. A shared busy flag blocks the frequent-contact actions and the more popup until a
 * loader callback clears it.
 */
package com.rallato.clientapp.org.userdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageSaveUtils;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.rallato.clientapp.common.RouteNavigationKt;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.ixvelio.AddOrUpdateIxveLioActivity;
import com.rallato.clientapp.org.userdetail.adapter.UserDetailAdapter;
import com.rallato.clientapp.org.userdetail.bean.AppExternalDetailModel;
import com.rallato.clientapp.org.userdetail.bean.UserCompanyDetailsModel;
import com.rallato.clientapp.vendor.DrawableTextView;
import com.rallato.clientapp.widget.imagepreview.PreviewImageController;
import com.rallato.clientapp.widget.popwindow.PopBean;
import com.rallato.clientapp.widget.popwindow.PopViewModel;
import com.rallato.library.bean.BaseBean;
import com.rallato.vendor.commonui.emptyview.bean.EmptyData;
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity;
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper;
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter;

import popup.MeTab;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.route.RouteBuilder;

import app.util4.ToastUtils;
import app.util4.TextHelper;
import app.util4.ImageLoader;
import app.util4.StringHelper;

import app.menu.MenuItemCallBack;
import app.menu.GenericMenuItemCallBack;
import app.menu.MenuDialog;
import app.menu.MenuItem;

import app.group.OwnerType;

import app.config.LoginProvider;

import app.ui4.QzdContext;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import imageshare.ImageBean;
import imageshare.ImagePreviewBuilder;

import app.user3.UserDetailLoader;
import app.user3.UserDetailView;

import org.fendarel.OrgNavigator;

/**
 * Implements UserDetailView so the loader's results arrive as the callback methods below. It also
 * serves as the click listener for the phone row and the avatar.
 */
public class UserDetailActivity extends BaseActivity implements UserDetailView, View.OnClickListener {
    private TextView companyNameLabel;
    DrawableTextView followerTag;
    LinearLayout followerLayout;
    View followerLine;
    TextView makePhoneText;
    LinearLayout makePhoneLayout;
    AppBarLayout appBarLayout;
    RecyclerView outInfoRecyclerView;
    TextView outContactNameText;
    TextView outContactNickNameText;
    TextView outContactCompanyText;
    private LinearLayout outContactLabelsLayout;
    LinearLayout sendLayout;
    private ImageView headImage;
    private TextView headText;
    private TextView titleText;
    private ImageView moreImage;
    private EmptyCombinationView emptyView;
    private EmptyCombinationView noUserEmptyView;
    View rootScrollView;
    
    /**
     * Backing list handed to UserDetailAdapter in setupRecyclerView. bindUserInfo clears and
     * refills this same instance before notifying, so reassigning the field would leave the
     * adapter showing the old list.
     */
    private List<Object> adapterData = new ArrayList<>();
    private UserDetailAdapter userDetailAdapter;
    private UserDetailLoader userDetailPresenter;

    /**
     * Company record currently on screen. Tab clicks compare against it by reference, so tapping
     * the tab already selected does not render again.
     */
    UserCompanyDetailsModel selectedCompany;

    /**
     * Set true by onUserDetailLoaded and false by onExternalDetailLoaded. showMorePopup reads it
     * to choose which menu entry to offer.
     */
    private boolean isInternalUser;
    /**
     * Null until a company record loads. While it is null, showMorePopup builds an empty menu for
     * an internal user.
     */
    private Boolean frequentContact;
    /**
     * Starts as the intent extra and is replaced by each displayed company's id.
     * updateMoreVisibility, refreshImUserInfo and later loadUserDetail calls use the current
     * value.
     */
    private String companyId;
    private String identifier;
    private String phone;
    private Long extPersonId;
    private AppExternalDetailModel externalDetailModel;
    private boolean isCheckImUserDetail;
    /**
     * Holds -1 when the launch intent carries no usable userPlatform extra.
     */
    private int userPlatform;

    private BroadcastReceiver closeReceiver;
    private String headPortrait;
    /**
     * Assigned only when the loader returns zero or several records. The tab navigator adapter
     * reads it for its count and titles.
     */
    List<UserCompanyDetailsModel> companyList = null;

    FlexboxLayout labelsFlexLayout;
    LinearLayout labelsLayout;
    View labelsLine;
    RelativeLayout cardLayout;
    View cardLine;


    /**
     * Must run after bindViews, because it dereferences outInfoRecyclerView and labelsFlexLayout.
     * The non-scrolling layout manager and disabled nested scrolling let the list grow inside the
     * outer scroll view instead of scrolling by itself.
     */
    private void setupRecyclerView() {
        outInfoRecyclerView.setLayoutManager(createLayoutManager(LinearLayoutManager.VERTICAL));
        outInfoRecyclerView.setNestedScrollingEnabled(false);
        userDetailAdapter = new UserDetailAdapter(this, adapterData);
        outInfoRecyclerView.setAdapter(userDetailAdapter);
        labelsFlexLayout.setFlexWrap(FlexWrap.WRAP);
        labelsFlexLayout.setFlexDirection(FlexDirection.ROW);
    }

    /**
     * Configures the permission empty view, which external contacts and quit users see, and the
     * no-user empty view, which errorUiDoAction shows. Also wires the more and back buttons.
     */
    private void bindEmptyViews() {
        EmptyData emptyData = new EmptyData();
        emptyData.setEmptyResId(R.mipmap.commonui_empty_permission);
        emptyData.setTitleText(getString(R.string.empty_no_perssion_txt));
        emptyView.setEmptyData(emptyData);

        EmptyData noUserEmptyData = new EmptyData();
        noUserEmptyData.setEmptyResId(R.mipmap.commonui_empty_content);
        noUserEmptyData.setTitleText(getString(R.string.empty_contact));
        noUserEmptyView.setEmptyData(noUserEmptyData);

        moreImage.setOnClickListener(v -> showMorePopup(v));
        findViewById(R.id.img_back).setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Builds a tab strip with one title per company in companyList. Call it only after companyList
     * is assigned, since getTitleView indexes that list directly.
     */
    private void setupMagicIndicator() {
        final MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setVisibility(View.VISIBLE);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs rather than failing.
                return companyList == null ? 0 : companyList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.common_8));
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.common_13));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.common_4));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.common_222));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(companyList.get(index).getCompanyName());
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.common_999));
                colorTransitionPagerTitleView.setSelectedTextSize(getResources().getDimensionPixelSize(R.dimen.common_34));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.common_222));
                colorTransitionPagerTitleView.setNormalTextSize(getResources().getDimensionPixelSize(R.dimen.common_28));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // No ViewPager drives this indicator, so the click selects the tab itself
                        // and snaps the line to it with zero scroll offset.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0.0F, 0);
                        if (companyList != null) {
                            UserCompanyDetailsModel company = companyList.get(index);
                            // Reference comparison: a different company object is rendered through
                            // the same path the loader's first result uses.
                            if (company != selectedCompany) {
                                selectedCompany = company;
                                onUserDetailLoaded(company);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Both views route through onClick and then onViewClicked.
     */
    private void bindClickListeners() {
        findViewById(R.id.ll_make_phone).setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public int createViewByLayoutId() {
        return R.layout.activity_out_contact_detail;
    }

    /**
     * Base-class hook that forwards to the private no-argument initView, which does the real
     * setup.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in registerCloseReceiver during initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * Built lazily on the first showMorePopup call and reused afterwards.
     */
    private MeTab popWindow = null;
    private BaseAdapter popAdapter = null;

    /**
     * Each posted PopBean has its item callback run, and the popup is dismissed afterwards, even
     * when the bean is null.
     */
    @Override
    public void initListener() {
        super.initListener();
        new ViewModelProvider(this).get(PopViewModel.class).getLiveBean().observe(this, popBean -> {
            if (popBean != null) {
                popBean.getItemCallBack().call();
            }
            popWindow.dismiss();
        });
    }

    /**
     * The phone row opens the IM dialog for this identifier. The avatar opens a preview of
     * headPortrait, which bindUserInfo sets to null for quit or stopped accounts so that no
     * preview opens for them.
     */
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.ll_make_phone) {
            OrgNavigator.showImDialog(this, identifier, 1, null, null);
        } else if (id == R.id.head_image) {
            showImagePreview(headPortrait);
        }

    }

    /**
     * Set when an add or delete request starts. loginTimeOut, errorUiDoAction, onAddContact,
     * onDeleteContact and onStringLoaded clear it. While it is set, the more popup does not open
     * and the add and delete actions are ignored.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private List<MenuItem> menuItems;
    private MenuDialog popDialog;
    /**
     * Looks up the tapped position in the current menuItems and invokes that item's callback with
     * this activity as both context and view. showMenuDialog puts a single confirm item there.
     */
    private MenuDialog.ItemClickListener itemClickListener = new MenuDialog.ItemClickListener() {
        @Override
        public void onItemClick(int itemPosition) {
            GenericMenuItemCallBack callBack = menuItems.get(itemPosition).getMenuItemCallBack();
            callBack.onItemClick(UserDetailActivity.this, UserDetailActivity.this, null, itemPosition);
        }
    };

    /**
     * Marks busy before sending the add request; onAddContact or an error callback clears it. The
     * loader is created on demand here, as in the other request paths.
     */
    private void addFrequentContact() {
        if (!busy.get()) {
            busy.set(true);
            if (identifier != null && identifier.length() > 0) {
                if (userDetailPresenter == null) {
                    userDetailPresenter = new UserDetailLoader(this, this, getCompositeDisposable());
                }
                userDetailPresenter.addContact(identifier);
            }
        }
    }

    /**
     * Does not set busy itself. busy is only set once the user confirms in the dialog and
     * deleteExternalContact runs.
     */
    private void deleteFrequentContact() {
        if (!busy.get()) {
            if (identifier != null && identifier.length() > 0) {
                showMenuDialog();
            }
        }
    }

    /**
     * Parameters match the MenuItem callback shape; none of them are used.
     */
    private void onDeleteConfirmed(Context mContext, Object arg0, Object arg1, int postion) {
        //删除动作
        deleteExternalContact();
    }

    /**
     * Any sender of this local action closes the page. The isFinishing and isDestroyed check
     * avoids calling finish a second time.
     */
    private void registerCloseReceiver() {
        // 结束通知详情页的监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_out_contact_detail");
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                if (action != null && action.equals("close_out_contact_detail")) {
                    if (!isFinishing() && !isDestroyed()) {
                        finish();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    /**
     * The title uses nickName, falling back to userName when nickName is null or empty. External
     * contacts pass "" as userName, so a null nickname leaves the title blank and shows "-" as the
     * name. Quit status wins over a stopped account; both show a fixed icon and clear
     * headPortrait.
     */
    private void bindUserInfo(String nickName, String userName, String headPortrait, List<BaseBean> baseBeans, boolean quitStatus, boolean isAccountStopUse) {
        this.headPortrait = headPortrait;
        String user = nickName;
        if (user == null || user.length() <= 0) {
            user = userName;
        }
        titleText.setText(user);
        if (quitStatus) {
            this.headPortrait = null;
            headText.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceCenterCropped(this, R.mipmap.common_leave_office, headImage);
        } else if (isAccountStopUse) {
            this.headPortrait = null;
            headText.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceCenterCropped(this, R.mipmap.common_inactive, headImage);
        } else {
            // With no photo, a text avatar is built from the last two characters of the display
            // name.
            if (StringHelper.isEmpty(this.headPortrait)) {
                headImage.setVisibility(View.GONE);
                headText.setVisibility(View.VISIBLE);
                headText.setText(TextHelper.Companion.getLastTwoChars(user));
            } else {
                headImage.setVisibility(View.VISIBLE);
                headText.setVisibility(View.GONE);
                ImageLoader.loadImageWithPlaceholder(this, this.headPortrait, R.mipmap.common_icon_head_defult, headImage);
            }
        }
        outContactNameText.setText(StringHelper.isEmpty(user) ? "-" : user);
        outContactNickNameText.setText("");
        // A null or empty item list leaves the previously shown rows in place.
        if (baseBeans != null && baseBeans.size() > 0) {
            adapterData.clear();
            adapterData.addAll(baseBeans);
            userDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The more button appears only when the displayed company id equals the logged-in user's
     * company id. A null companyId always hides it.
     */
    private void updateMoreVisibility(ImageView moreImage) {
        if (companyId != null && companyId.equals(LoginProvider.LoginProviderHelper.getProvider().getCompanyId())) {
            moreImage.setVisibility(View.VISIBLE);
        } else {
            moreImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the single red confirm item on every call. The dialog is created once; later calls
     * swap in the new items and set the listener again.
     */
    private void showMenuDialog() {
        menuItems = new ArrayList<>();
        String tips = getResources().getString(R.string.btn_sure);
        MenuItem orderItem = new MenuItem<>(StringHelper.colorKeyword(this, tips, tips, R.color.common_f43530),
                (mContext, getInformation, arg1, position) -> {
            onDeleteConfirmed(mContext, getInformation, arg1, position);
        });
        menuItems.add(orderItem);

        if (popDialog == null) {
            popDialog = new MenuDialog(this, menuItems);
            popDialog.setTitle(getResources().getString(R.string.dialog_cancel_common_contact_str));

            popDialog.setCancelText(getResources().getString(R.string.btn_no_sure));
            popDialog.setTitleLineVisible(true);
            popDialog.setItemClickListener(itemClickListener);
        } else {
            popDialog.setItemClickListener(itemClickListener);//重置监听
            popDialog.updateItems(menuItems);
        }
        popDialog.open();
    }

    @SensorsDataInstrumented
    private void showMorePopup(final View view) {
        List<PopBean> menu_list = new ArrayList<>();
        if (isInternalUser) {
            if (frequentContact != null && !frequentContact) {
                menu_list = new ArrayList<>();
                menu_list.add(new PopBean(0,
                    getResources().getString(R.string.add_frequent_str), () -> addFrequentContact()));
            } else if (frequentContact != null && frequentContact) {
                menu_list = new ArrayList<>();
                menu_list.add(new PopBean(0,
                    getResources().getString(R.string.delete_frequent_str), () -> deleteFrequentContact()));
            }
        } else {
            menu_list = new ArrayList<>();
            menu_list.add(new PopBean(0,
                getResources().getString(R.string.editor_out_contact_str), () -> openEditExternalContact()));
        }

        if (!busy.get()) {
            View popView = View.inflate(this, R.layout.layout_feature_user_menu_org, null);
            popRecyclerView = popView.findViewById(R.id.customer_pop_recyclerview);
            popRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            popAdapter.replaceData(menu_list);
            popRecyclerView.setAdapter(popAdapter);
            if (popWindow == null) {
                popWindow = new MeTab.Builder(this)
                        .setView(popView)
                        .create();
            }
            popWindow.showAsDropDown(view, 0, -getResources().getDimensionPixelOffset(R.dimen.common_20), 5);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private RecyclerView popRecyclerView;

    /**
     * Opens a one-image preview at position 0 with two menu entries from ImageSaveUtils. A null
     * photo, such as for a quit or stopped account, does nothing.
     */
    private void showImagePreview(final String photo) {
        if (photo == null) {
            return;
        }
        List<ImageBean> imageBeans = new ArrayList<>();
        imageBeans.add(new ImageBean(photo));
        final ArrayList<MenuItem<ImageBean, PreviewImageController>> menuBeans = new ArrayList<>();
        ImageSaveUtils.Companion companion = ImageSaveUtils.Companion;
        companion.addSaveMenuItem(getResources().getString(R.string.transition_to_qzd_btn), menuBeans);
        companion.addOpenMenuItem(getResources().getString(R.string.btn_save_image_str), menuBeans);
        ImagePreviewBuilder.INSTANCE
                .setImageBeans(imageBeans)
                .setMenuBeans(menuBeans)
                .setCurrentPosition(0)
                .startFromActivity(this);
    }

    /**
     * Extras written here are read back in initView, where a missing userPlatform falls back to -1
     * and a missing isCheckImUserDetail falls back to false.
     */
    public static void launch(Context mContext, @Nullable String companyId, String id, @Nullable Integer userPlatform, boolean isCheckImUserDetail) {
        mContext.startActivity(new Intent(mContext, UserDetailActivity.class)
            .putExtra("companyId", companyId)
            .putExtra("identifier", id)
            .putExtra("userPlatform", userPlatform)
            .putExtra("isCheckImUserDetail", isCheckImUserDetail));
    }

    /**
     * Clears busy so actions work after the user returns, then routes to the login screen.
     */
    @Override
    public void loginTimeOut() {
        busy.set(false);
        RouteNavigationKt.openLogin(this, null, null, null);
    }

    /**
     * Also called locally when the company list comes back empty. Shows the no-user empty view and
     * hides the more button.
     */
    @Override
    public void errorUiDoAction(int code, String msg) {
        busy.set(false);
        noUserEmptyView.setVisibility(View.VISIBLE);
        moreImage.setVisibility(View.GONE);
    }

    /**
     * 展示或隐藏呼叫按钮
     */
    private void updatePhoneButtonVisibility() {
        // The call row shows only when all three checks pass. It must be an IM lookup, the
        // platform must not be the Enterprise owner type, and the contact must not be the
        // logged-in user. A -1 platform from a missing extra passes the platform check unless
        // Enterprise's type is -1.
        if (!isCheckImUserDetail) {
            makePhoneLayout.setVisibility(View.GONE);
            return;
        }
        if (userPlatform == OwnerType.Enterprise.getType()) {
            makePhoneLayout.setVisibility(View.GONE);
            return;
        }
        if (identifier != null && identifier.equals(LoginProvider.LoginProviderHelper.getProvider().getIdentifier())) {
            makePhoneLayout.setVisibility(View.GONE);
            return;
        }
        makePhoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Routes an IM user-info refresh for the contact in the company now on screen. It is skipped
     * when either id is empty. Runs after every render, so a tab switch refreshes with the new
     * companyId.
     */
    private void refreshImUserInfo(){
        if(StringHelper.isEmpty(identifier) || StringHelper.isEmpty(companyId)){
            return;
        }

        new RouteBuilder("qzd://app/im/refreshUserInfo")
            .putExtra("userId",identifier)
            .putExtra("mCompany",companyId)
            .start();
    }

    /**
     * Reloads with isFirstRequest false and broadcasts so other screens refresh their
     * frequent-contact lists. Then shows a toast and clears busy.
     */
    @Override
    public void onDeleteContact(String isSuccess) {
        loadUserDetail(false);
        sendBroadCast("com.refresh.frequent.contact.action");
        ToastUtils.showShortToast(this,getResources().getString(R.string.cancel_success));
        busy.set(false);
    }


    /**
     * Same reload, toast and busy reset as onDeleteContact, but without the broadcast.
     */
    @Override
    public void onStringLoaded(String identifier) {
        loadUserDetail(false);
        ToastUtils.showShortToast(this, getResources().getString(R.string.cancel_success));
        busy.set(false);
    }

    @Override
    public void onBeanLoaded(BaseBean baseBean) {

    }

    /**
     * Sets busy before the delete request. identifier was already checked for emptiness in
     * deleteFrequentContact before the dialog opened.
     */
    private void deleteExternalContact() {
        busy.set(true);
        if (userDetailPresenter == null) {
            userDetailPresenter = new UserDetailLoader(this, this, getCompositeDisposable());
        }
        userDetailPresenter.deleteContact(identifier);
    }

    /**
     * Hands the stored external model, person id and current companyId to the edit screen.
     */
    private void openEditExternalContact() {
        Intent intent = new Intent(this, AddOrUpdateIxveLioActivity.class);
        intent.putExtra("detailbean", externalDetailModel);
        intent.putExtra("extPersonId", extPersonId);
        intent.putExtra("companyId", companyId);
        startActivity(intent);
    }

    /**
     * Must run before any method that touches these fields. initView calls it ahead of
     * setupRecyclerView and bindEmptyViews.
     */
    private void bindViews() {
        followerTag  = (DrawableTextView) findViewById(R.id.stv_follower);
        followerLayout  = (LinearLayout) findViewById(R.id.llfollower);
        followerLine  =  findViewById(R.id.vfollowerLine);
        makePhoneText  = (TextView) findViewById(R.id.stv_make_phone);
        makePhoneLayout  = (LinearLayout) findViewById(R.id.ll_make_phone);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        outInfoRecyclerView = (RecyclerView) findViewById(R.id.out_info_recyclerview);
        outContactNameText = (TextView) findViewById(R.id.out_contact_name);
        outContactNickNameText = (TextView) findViewById(R.id.out_contact_nick_name);
        outContactCompanyText = (TextView) findViewById(R.id.out_contact_company);
        sendLayout = (LinearLayout) findViewById(R.id.send_layout);
        headImage = (ImageView) findViewById(R.id.head_image);
        headText = (TextView) findViewById(R.id.head_tv);
        moreImage = (ImageView) findViewById(R.id.ivMore);
        rootScrollView = findViewById(R.id.root_scrollview);
        emptyView = (EmptyCombinationView) findViewById(R.id.evEmpty);
        noUserEmptyView = (EmptyCombinationView) findViewById(R.id.evNoUserEmpty);
        companyNameLabel = (TextView) findViewById(R.id.tv_lab_show_company_name);
        outContactLabelsLayout = (LinearLayout) findViewById(R.id.out_contact_labels_layout);
        labelsFlexLayout = (FlexboxLayout) findViewById(R.id.labels_flex);
        labelsLayout = (LinearLayout) findViewById(R.id.llLables);
        labelsLine = findViewById(R.id.vLabelsLine);
        cardLayout = (RelativeLayout) findViewById(R.id.rlCard);
        cardLine = findViewById(R.id.vCardLine);
    }

    /**
     * Disabling both scroll directions makes the RecyclerView size to its content inside the outer
     * scroll view. An IndexOutOfBoundsException during layout is caught and ignored instead of
     * propagating.
     */
    public LinearLayoutManager createLayoutManager(int orientation) {
        return new LinearLayoutManager(this, orientation, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        };
    }

    /**
     * isInternalUser starts true until a result says otherwise. The title starts fully
     * transparent. Views are bound before setup code uses them, the first load is requested with
     * isFirstRequest true, and the close receiver is registered last.
     */
    private void initView() {
        isInternalUser = true;
        companyId = getIntent().getStringExtra("companyId");
        identifier = getIntent().getStringExtra("identifier");
        isCheckImUserDetail = getIntent().getBooleanExtra("isCheckImUserDetail", false);
        userPlatform = getIntent().getIntExtra("userPlatform", -1);
        popAdapter = new BaseAdapter<>(new ArrayList<>(), new ViewHolderHelper(
            QzdContext.Companion.createBuilder().setTarget(this).build()));
        titleText = (TextView) findViewById(R.id.title);
        titleText.setAlpha(0.f);
        bindViews();
        bindClickListeners();
        setupRecyclerView();
        bindEmptyViews();
        loadUserDetail(true);
        registerCloseReceiver();
    }

    /**
     * One loader instance is shared by every request on this page. isFirstRequest is true only for
     * the call from initView; reloads after add or delete pass false.
     */
    private void loadUserDetail(boolean isFirstRequest) {
        if (userDetailPresenter == null) {
            userDetailPresenter = new UserDetailLoader(this, this, getCompositeDisposable());
        }
        userDetailPresenter.getUserDetail(identifier, companyId, isCheckImUserDetail,userPlatform,isFirstRequest);
    }

    @Override
    public void onExternalDetailLoaded(AppExternalDetailModel userDetailBean) {
        isInternalUser = false;
        noUserEmptyView.setVisibility(View.GONE);
        companyNameLabel.setVisibility(View.GONE);
        // Quit when getQuitStatus is non-null and equals 1; the stopped-account flag is a status
        // of 1.
        boolean quitStatus = userDetailBean.getQuitStatus() != null && userDetailBean.getQuitStatus().intValue() == 1;
        boolean isAccountStopUse = userDetailBean.getStatus() == 1;
        bindUserInfo(userDetailBean.getNickname(), "", userDetailBean.getHeadPortrait(), userDetailBean.getShowItemInfos(), quitStatus, isAccountStopUse);
        refreshImUserInfo();
        moreImage.setVisibility(View.GONE);
        sendLayout.setVisibility(View.GONE);
        rootScrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserDetailListLoaded(List<UserCompanyDetailsModel> list) {
        if(list.size() == 1){
            companyNameLabel.setVisibility(View.VISIBLE);
            findViewById(R.id.magic_indicator).setVisibility(View.GONE);
            companyNameLabel.setText(list.get(0).getCompanyName());
            selectedCompany = list.get(0);
            onUserDetailLoaded(selectedCompany);
        }else{
            companyNameLabel.setVisibility(View.GONE);
            companyList = list;
            setupMagicIndicator();
            if (companyList.size() > 0) {
                selectedCompany = list.get(0);
                onUserDetailLoaded(list.get(0));
            } else {
                selectedCompany = null;
                errorUiDoAction(0, "");
            }
        }
    }

    @Override
    public void onUserDetailLoaded(UserCompanyDetailsModel detailsModel) {
        isInternalUser = true;
        noUserEmptyView.setVisibility(View.GONE);
        outContactLabelsLayout.setVisibility(View.GONE);
        frequentContact = detailsModel.getContact();
        companyId = detailsModel.getCompanyId();
        boolean quitStatus = detailsModel.getQuitStatus() != null && detailsModel.getQuitStatus().intValue() == 1;
        boolean isAccountStopUse = detailsModel.getStatus() == 1;
        bindUserInfo(detailsModel.getNickname(), detailsModel.getUsername(),
            detailsModel.getHeadPortrait(), detailsModel.getShowItemInfos(), quitStatus, isAccountStopUse);
        refreshImUserInfo();
        outContactCompanyText.setText(detailsModel.getCompanyName());
        if (quitStatus) {
            moreImage.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
            rootScrollView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            phone = detailsModel.getPhone();
            if (isAccountStopUse) {//账号停用，隐藏通讯方式和更多按钮
                sendLayout.setVisibility(View.GONE);
                moreImage.setVisibility(View.GONE);
            } else {
                updateActionButtons();
                updatePhoneButtonVisibility();
            }
        }
    }

    /**
     * Dereferences identifier directly, so it expects a non-null identifier from the launch
     * intent. For anyone other than the logged-in user it shows the send row and defers the more
     * button to updateMoreVisibility.
     */
    public void updateActionButtons() {
        //自己的信息不展示加好友与更多
        if (identifier.equals(LoginProvider.LoginProviderHelper.getProvider().getIdentifier())) {
            sendLayout.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
        }else {
            sendLayout.setVisibility(View.VISIBLE);
            updateMoreVisibility(moreImage);
        }
    }

    /**
     * Tracks the click after handling it, for both the phone row and the avatar.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        onViewClicked(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reloads, broadcasts the frequent-contact refresh and clears busy, mirroring onDeleteContact
     * with a success toast.
     */
    @Override
    public void onAddContact(String isSuccess) {
        loadUserDetail(false);
        sendBroadCast("com.refresh.frequent.contact.action");
        ToastUtils.showShortToast(this,getResources().getString(R.string.add_success));
        busy.set(false);
    }

}
