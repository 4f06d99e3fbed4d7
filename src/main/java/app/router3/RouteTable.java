/*
 * Feeds a fixed list of route-path and handler-class-name pairs into the service router.
 * registerAll makes one RouteRegistrar.register call per pair in source order, and RouteRegistrar
 * passes each pair unchanged to ServiceRouter.register, so this class keeps no state of its own
 * and checks nothing. Handlers are named by string rather than by class literal, so this file
 * compiles even when a named class is absent or has been renamed. Most paths start with qzd-app-,
 * while a block of dialog routes near the end uses qzd-vendor- instead.
 */
package app.router3;

/**
 * Route table: maps each route path to the class name of the service that handles it.
 */
public class RouteTable {

    /**
     * One straight-line run of register calls, with no branches, loops or return value. Nothing
     * runs when the class loads, so the pairs reach ServiceRouter only when some caller invokes
     * this method. A second call repeats every registration, and how the router treats a path it
     * already holds is decided in ServiceRouter, not here.
     */
    public static void registerAll() {
        // Trace of one entry: the literal "qzd-app-/virtual/match" and this handler's class-name
        // string go to RouteRegistrar.register, which hands the same two strings to
        // ServiceRouter.register. Nothing in between trims them, folds their case or splits off
        // the prefix, so a caller must use this exact path, including the qzd-app- prefix.
        RouteRegistrar.register("qzd-app-/virtual/match", "com.rallato.clientapp.VirtualMatchService");
        // Path keys keep their mixed case as written, such as getSelectCityIntent. A lookup that
        // lowercases or otherwise rewrites the path would not match the key given here.
        RouteRegistrar.register("qzd-app-/widget/getSelectCityIntent", "com.rallato.clientapp.widget.GetSelectCityService");
        RouteRegistrar.register("qzd-app-/widget/toAddressLocation", "com.rallato.clientapp.widget.AddressLocationService");
        // The location routes point at classes under the map and widget packages. The class name
        // strings must match the fully qualified names character for character.
        RouteRegistrar.register("qzd-app-/map/location", "com.rallato.clientapp.map.MapLocation");
        RouteRegistrar.register("qzd-app-/map/position", "com.rallato.clientapp.map.PositionLocation");
        // This path has no module segment, yet its handler sits in the container package. The path
        // alone does not show where a handler lives, so find the class through this table.
        RouteRegistrar.register("qzd-app-/openHome", "com.rallato.clientapp.container.CsNavigationHomeService");
        RouteRegistrar.register("qzd-app-/container/openScore", "com.rallato.clientapp.container.CsOpenAppScoreService");
        RouteRegistrar.register("qzd-app-/quickStart", "com.rallato.clientapp.container.CreateQuickStart");
        // Routes under /search, /translate and /container/search all resolve to classes in the
        // search package. Entries are grouped by handler package, not by path prefix, so a new
        // search-side route can go in this block whatever its path looks like.
        RouteRegistrar.register("qzd-app-/search/photo", "com.rallato.clientapp.search.CsPhotoSearchService");
        RouteRegistrar.register("qzd-app-/translate/industry", "com.rallato.clientapp.search.CsTranslateIndustryService");
        RouteRegistrar.register("qzd-app-/translate/report", "com.rallato.clientapp.search.CsTranslateReportService");
        RouteRegistrar.register("qzd-app-/translate/treatis", "com.rallato.clientapp.search.CsTranslateTreatisService");
        RouteRegistrar.register("qzd-app-/translate/standard", "com.rallato.clientapp.search.CsTranslateStandardService");
        RouteRegistrar.register("qzd-app-/translate/bid", "com.rallato.clientapp.search.CsTranslateBidService");
        RouteRegistrar.register("qzd-app-/container/search/getIndustry", "com.rallato.clientapp.search.GetSearchIndustryFragment");
        RouteRegistrar.register("qzd-app-/search/getGlobalIntent", "com.rallato.clientapp.search.CsGentGlobalSearchService");
        RouteRegistrar.register("qzd-app-/search/global", "com.rallato.clientapp.search.CsGlobalSearchService");
        RouteRegistrar.register("qzd-app-/search/common", "com.rallato.clientapp.search.CsCommonSearchService");
        RouteRegistrar.register("qzd-app-/search/mid", "com.rallato.clientapp.search.CsMidSearchService");
        RouteRegistrar.register("qzd-app-/search/web", "com.rallato.clientapp.search.CsWebSearchService");
        RouteRegistrar.register("qzd-app-/search/appService", "com.rallato.clientapp.search.CsSearchAppService");
        // The deeper /search/bridge/ paths map to the search.bridge subpackage. Each class name
        // must include that extra package segment, because the string is the only link between the
        // path and the class.
        RouteRegistrar.register("qzd-app-/search/bridge/getBid", "com.rallato.clientapp.search.bridge.BidBrideService");
        RouteRegistrar.register("qzd-app-/search/bridge/filterPatentDialog", "com.rallato.clientapp.search.bridge.BridgePatentRegionFilterService");
        RouteRegistrar.register("qzd-app-/search/bridge/mapRollBack", "com.rallato.clientapp.search.bridge.BridgeAddressFilterRestService");
        RouteRegistrar.register("qzd-app-/search/bridge/filterPolicyDialog", "com.rallato.clientapp.search.bridge.BridgePolicyFilterService");
        RouteRegistrar.register("qzd-app-/search/bridge/clearAllChoice", "com.rallato.clientapp.search.bridge.ClearFilterChoiceService");
        RouteRegistrar.register("qzd-app-/search/bridge/getExpert", "com.rallato.clientapp.search.bridge.FindExpertService");
        RouteRegistrar.register("qzd-app-/search/bridge/getTechResult", "com.rallato.clientapp.search.bridge.FindRecTechResultService");
        RouteRegistrar.register("qzd-app-/search/bridge/findIndustryReport", "com.rallato.clientapp.search.bridge.FindRecommendationReportInfoService");
        RouteRegistrar.register("qzd-app-/search/bridge/getRecommendPolicy", "com.rallato.clientapp.search.bridge.GetRecommendPolicyProjectService");
        // This path carries an extra /map/ segment while its handler stays in search.bridge. Copy
        // the full path from here when calling it, not a shortened form.
        RouteRegistrar.register("qzd-app-/search/bridge/map/filterIndustryDialog", "com.rallato.clientapp.search.bridge.IndustryFilterDialog");
        RouteRegistrar.register("qzd-app-/search/bridge/getPeriodical", "com.rallato.clientapp.search.bridge.PeriodicalService");
        RouteRegistrar.register("qzd-app-/search/bridge/policyTabs", "com.rallato.clientapp.search.bridge.PolicyBridgeService");
        // These paths use the "rallato" segment, yet the handlers live in the home package. The
        // path and the package are set independently here, so moving a handler means editing only
        // its class name, not its path.
        RouteRegistrar.register("qzd-app-/rallato/cacheResource", "com.rallato.clientapp.home.CacheResourceService");
        RouteRegistrar.register("qzd-app-/rallato/getArticleType", "com.rallato.clientapp.home.GetArticleAdapterTypeService");
        RouteRegistrar.register("qzd-app-/rallato/getHomeFragment", "com.rallato.clientapp.home.GetHomeFragmentService");
        RouteRegistrar.register("qzd-app-/rallato/navigation/openNewView", "com.rallato.clientapp.home.NavigationOpenNewViewService");
        RouteRegistrar.register("qzd-app-/rallato/parseArrayResource", "com.rallato.clientapp.home.ParseArrayResourceManagerVoService");
        RouteRegistrar.register("qzd-app-/rallato/parseResource", "com.rallato.clientapp.home.ParseResourceManagerVoService");
        // The /home/ path and the /rallato/ paths above it share one handler package. Moving that
        // package therefore means editing the class-name string of every entry in this group.
        RouteRegistrar.register("qzd-app-/home/vibration", "com.rallato.clientapp.home.VibrationService");
        // This search-result route is served from a subpackage of its own, not from the search
        // package. Changes to the search handlers above do not affect it.
        RouteRegistrar.register("qzd-app-/qzd/search/result", "com.rallato.clientapp.rallato.QzdGetSearchContent");
        RouteRegistrar.register("qzd-app-/rallato/navigation", "com.rallato.clientapp.rallato.openservice.NavigationService");
        RouteRegistrar.register("qzd-app-/rallato/payingAnnualPatentFee", "com.rallato.clientapp.rallato.openservice.PayingAnnualPatentFeeProgressService");
        // The bs routes map to the bs package. The class name is the only thing tying a path to
        // its code, so renaming a handler there needs a matching change to this string.
        RouteRegistrar.register("qzd-app-/bs/get", "com.rallato.clientapp.bs.BsGetService");
        RouteRegistrar.register("qzd-app-/bs/readFile", "com.rallato.clientapp.bs.BsReadFileService");
        RouteRegistrar.register("qzd-app-/bs/market/search/webtitle", "com.rallato.clientapp.bs.GetSearchWebFragment");
        RouteRegistrar.register("qzd-app-/bs/open", "com.rallato.clientapp.bs.BsService");
        // The /dialog/ path here is handled in the bs package, not in the dialog package used by
        // the qzd-vendor- dialog routes further down.
        RouteRegistrar.register("qzd-app-/dialog/showNotifyDialog", "com.rallato.clientapp.bs.ShowNotifyDialog");
        // The im block gives most paths a class of their own. Each path still resolves only
        // through its own register call, so adding or renaming a handler here has no effect on its
        // neighbours.
        RouteRegistrar.register("qzd-app-/im/initUnreadChangeListener", "com.rallato.clientapp.im.IMServiceObUnreadChangeb");
        RouteRegistrar.register("qzd-app-/im/reqQzdPushUnreadCount", "com.rallato.clientapp.im.IMServiceUnreadCount");
        RouteRegistrar.register("qzd-app-/im/testQzdPushUnreadCount", "com.rallato.clientapp.im.IMServiceTestQzdPushUnreadCount");
        RouteRegistrar.register("qzd-app-/im/skipToGroupInfo", "com.rallato.clientapp.im.IMServiceSkipToGroupInfo");
        RouteRegistrar.register("qzd-app-/im/skipToChat", "com.rallato.clientapp.im.IMServiceSkipToChat");
        // This path shares its handler class with /im/reqQzdPushUnreadCount above. Changing that
        // class affects both routes, and moving it means updating both class-name strings.
        RouteRegistrar.register("qzd-app-/im/reqUnreadCount", "com.rallato.clientapp.im.IMServiceUnreadCount");
        RouteRegistrar.register("qzd-app-/im/shortcutCount", "com.rallato.clientapp.im.IMServiceShortcutCount");
        RouteRegistrar.register("qzd-app-/im/saveImage", "com.rallato.clientapp.im.IMServiceSaveImage");
        RouteRegistrar.register("qzd-app-/im/saveText", "com.rallato.clientapp.im.IMServiceSaveText");
        RouteRegistrar.register("qzd-app-/im/saveFile", "com.rallato.clientapp.im.IMServiceSaveFile");
        RouteRegistrar.register("qzd-app-/im/saveCustomCard", "com.rallato.clientapp.im.IMServiceSaveCustomCard");
        RouteRegistrar.register("qzd-app-/im/goToMessage", "com.rallato.clientapp.im.GoToMessage");
        RouteRegistrar.register("qzd-app-/im/searchRecentContact", "com.rallato.clientapp.im.IMServiceSearchRecentContact");
        RouteRegistrar.register("qzd-app-/im/searchRecentSession", "com.rallato.clientapp.im.IMServiceSearchRecentSession");
        RouteRegistrar.register("qzd-app-/im/hasSessionInList", "com.rallato.clientapp.im.IMServiceHasSessionInList");
        RouteRegistrar.register("qzd-app-/im/createGroupChat", "com.rallato.clientapp.im.IMServiceCreateGroupChat");
        RouteRegistrar.register("qzd-app-/im/refreshUserInfo", "com.rallato.clientapp.im.IMServiceRefreshUserInfo");
        RouteRegistrar.register("qzd-app-/im/imLogout", "com.rallato.clientapp.im.IMServiceImLogout");
        RouteRegistrar.register("qzd-app-/im/saveImUserInfo", "com.rallato.clientapp.im.IMServiceSaveImUserInfo");
        RouteRegistrar.register("qzd-app-/im/getImConfig", "com.rallato.clientapp.im.IMServiceGetImConfig");
        RouteRegistrar.register("qzd-app-/im/saveImConfig", "com.rallato.clientapp.im.IMServiceSaveImConfig");
        RouteRegistrar.register("qzd-app-/im/navigate2Group", "com.rallato.clientapp.im.IMServiceNavigate2Group");
        RouteRegistrar.register("qzd-app-/im/skipToForward", "com.rallato.clientapp.im.IMServiceSkip2Forwardc");
        RouteRegistrar.register("qzd-app-/im/getGroupQrCode", "com.rallato.clientapp.im.IMServiceGroupQrCode");
        RouteRegistrar.register("qzd-app-/im/registerPushObservable", "com.rallato.clientapp.im.IMServiceRegisterPushObservable");
        RouteRegistrar.register("qzd-app-/im/getCommonSelect2UserBean", "com.rallato.clientapp.im.IMServiceCommonSelect2UserBean");
        RouteRegistrar.register("qzd-app-/im/getUserPlatform", "com.rallato.clientapp.im.IMServiceUserPlatform");
        RouteRegistrar.register("qzd-app-/im/foregroundInit", "com.rallato.clientapp.im.IMServiceForegroundInit");
        // Several im paths name fragment-getter classes rather than service classes. The router
        // gets only strings, so nothing in this table distinguishes the two kinds.
        RouteRegistrar.register("qzd-app-/im/getGroupMembersSearchFragment", "com.rallato.clientapp.im.GetImSearchGroupMemberFragment");
        RouteRegistrar.register("qzd-app-/im/getCommonGroupMemberSearchFragment", "com.rallato.clientapp.im.GetImCommonGroupMemberSearchFragment");
        RouteRegistrar.register("qzd-app-/im/getCvsSearchGroupConversationFragment", "com.rallato.clientapp.im.GetImCvsSearchGroupConversationFragment");
        RouteRegistrar.register("qzd-app-/im/pushNoticeClickReport", "com.rallato.clientapp.im.IMPushNoticeClickReport");
        // The org routes map to the org package. The class names repeat their paths closely, but
        // they are still separate strings that must be kept in step by hand.
        RouteRegistrar.register("qzd-app-/org/getSelectAndSearchHeadFragment", "com.rallato.clientapp.org.GetSelectAndSearchHeadFragment");
        RouteRegistrar.register("qzd-app-/org/startOrgManagementActivity", "com.rallato.clientapp.org.StartOrgManagementActivityService");
        RouteRegistrar.register("qzd-app-/org/skipToGroupSelectMemberActivityFormResult", "com.rallato.clientapp.org.SkipToGroupSelectMemberActivityFormResult");
        RouteRegistrar.register("qzd-app-/org/skipToAddressBookActivity", "com.rallato.clientapp.org.SkipToAddressBookActivity");
        RouteRegistrar.register("qzd-app-/org/skipToUpdateNumber", "com.rallato.clientapp.org.SkipToUpdateNumber");
        RouteRegistrar.register("qzd-app-/org/skipToAllocationManageActivity", "com.rallato.clientapp.org.SkipToAllocationManageActivity");
        // This path has no /org segment, yet its handler is in the org package. Callers must use
        // the short path as registered.
        RouteRegistrar.register("qzd-app-/skipToStructureActivity", "com.rallato.clientapp.org.SkipToStructureActivity");
        RouteRegistrar.register("qzd-app-/org/skipToUserDetailActivityForIm", "com.rallato.clientapp.org.SkipToUserDetailActivityForIm");
        RouteRegistrar.register("qzd-app-/me/geMeHomeFragment", "com.rallato.clientapp.me.GetMeHomeFragmentService");
        RouteRegistrar.register("qzd-app-/me/reqContentCollection", "com.rallato.clientapp.me.ReqContentCollectionService");
        RouteRegistrar.register("qzd-app-/me/toFeedBack", "com.rallato.clientapp.me.NavigationToFeedbackService");
        RouteRegistrar.register("qzd-app-/me/toReport", "com.rallato.clientapp.me.NavigationToReportService");
        RouteRegistrar.register("qzd-app-/me/toDeveloper", "com.rallato.clientapp.me.NavigationToDeveloperService");
        RouteRegistrar.register("qzd-app-/me/stayDialog", "com.rallato.clientapp.me.NavigationToOpenStayDialogService");
        RouteRegistrar.register("qzd-app-/me/cooperationPartners/img", "com.rallato.clientapp.me.CooperationPartnersService");
        // This handler sits in the work package, outside the clientapp tree. Because only a string
        // is registered, this file gains no import or compile dependency on that package.
        RouteRegistrar.register("qzd-app-/oa/skipToApplyCompanyApprovalActivity", "com.rallato.work.SkipToApplyCompanyApprovalActivity");
        // The /empower, /bind and /identification paths all resolve to the identification.open
        // package. A path prefix here does not match a package one to one.
        RouteRegistrar.register("qzd-app-/empower/PrivilegeCompareViewFragment", "com.rallato.client.identification.open.PrivilegeCompareViewFragmentService");
        RouteRegistrar.register("qzd-app-/bind/bindCompanyApiFlow", "com.rallato.client.identification.open.BindCompanyApiFlowService");
        RouteRegistrar.register("qzd-app-/identification/authPermissionWithSkipUi", "com.rallato.client.identification.open.NavigationAuthPermissionWithSkipUi");
        RouteRegistrar.register("qzd-app-/identification/companyAuth", "com.rallato.client.identification.open.CreateAndCertificationCompanyActivity");
        RouteRegistrar.register("qzd-app-/identification/createCompanyResult", "com.rallato.client.identification.open.CreateCompanyResultService");
        // Path names and class names diverge in this group: personalAuth is served by
        // SkipToLegalAuthTipActivityService. Use this table to go from a route to its code.
        RouteRegistrar.register("qzd-app-/identification/personalAuth", "com.rallato.client.identification.open.SkipToLegalAuthTipActivityService");
        RouteRegistrar.register("qzd-app-/identification/sighResult", "com.rallato.client.identification.open.SkipToSighResultActivityService");
        RouteRegistrar.register("qzd-app-/identification/toPersonalCertificateGuide", "com.rallato.client.identification.open.ToPersonalCertificateGuideService");
        RouteRegistrar.register("qzd-app-/identification/skipToCompanyPreAuthNoPermissionView", "com.rallato.client.identification.open.SkipToCompanyPreAuthNoPermissionViewService");
        RouteRegistrar.register("qzd-app-/identification/skipToBindCompanyView", "com.rallato.client.identification.open.SkipToBindCompanyView");
        RouteRegistrar.register("qzd-app-/identification/skipToCompanyManagerListView", "com.rallato.client.identification.open.SkipToCompanyManagerListView");
        RouteRegistrar.register("qzd-app-/identification/toSignStatus", "com.rallato.client.identification.open.SkipToSignStatusView");
        RouteRegistrar.register("qzd-app-/identification/authElectronicSignatureState", "com.rallato.client.identification.open.AuthElectronicSignatureState");
        RouteRegistrar.register("qzd-app-/identification/authElectronicSignature", "com.rallato.client.identification.open.AuthElectronicSignature");
        RouteRegistrar.register("qzd-app-/identification/authCommonCheckAndSkip", "com.rallato.client.identification.open.AuthCommonCheckAndSkip");
        RouteRegistrar.register("qzd-app-/identification/authPreCommonCheckAndSkip", "com.rallato.client.identification.open.AuthPreCommonCheckAndSkip");
        RouteRegistrar.register("qzd-app-/identification/openSignature", "com.rallato.client.identification.open.CsOpenAppSignatureService");
        RouteRegistrar.register("qzd-app-/identification/cancelElectronic", "com.rallato.client.identification.open.CsOpenCancelElectronicService");
        RouteRegistrar.register("qzd-app-/identification/notAuthElectronic", "com.rallato.client.identification.open.CsOpenNotAuthElectronicService");
        // The roleInfo routes point at the roleinfo package. Like every entry, each one depends
        // only on the class-name string being exactly right.
        RouteRegistrar.register("qzd-app-/roleInfo/update/fragment", "com.rallato.roleinfo.RoleInfoUpdateFragmentService");
        RouteRegistrar.register("qzd-app-/roleInfo/showThousandCompany", "com.rallato.roleinfo.RoleInfoShowThousandCompanyService");
        // The login paths resolve to classes in the newlogin package. Several class names do not
        // echo their path: login/login maps to ToLogin and logout to ForeLogout.
        RouteRegistrar.register("qzd-app-/login/isLogin", "com.rallato.newlogin.IsLogin");
        RouteRegistrar.register("qzd-app-/login/getLoginProvider", "com.rallato.newlogin.GetLoginProvider");
        RouteRegistrar.register("qzd-app-/login/getLoginApiProvider", "com.rallato.newlogin.GetLoginApiProvider");
        RouteRegistrar.register("qzd-app-/login/login", "com.rallato.newlogin.ToLogin");
        RouteRegistrar.register("qzd-app-/login/toSmsValidata", "com.rallato.newlogin.GoToSmsValidateActivity");
        RouteRegistrar.register("qzd-app-/login/showApplyJoinCompanyDialog", "com.rallato.newlogin.ShowApplyJoinCompanyDialog");
        RouteRegistrar.register("qzd-app-/login/individualAccountSwitchCompany", "com.rallato.newlogin.SkipToForeSwitchCompanyView");
        RouteRegistrar.register("qzd-app-/login/skipToSwitchCompanyView", "com.rallato.newlogin.SkipToSwitchCompanyView");
        RouteRegistrar.register("qzd-app-/login/setRecommendEnterprise", "com.rallato.newlogin.SetRecommendEnterprise");
        RouteRegistrar.register("qzd-app-/login/associatedCompany", "com.rallato.newlogin.SkipToAssociatedCompanyActivity");
        RouteRegistrar.register("qzd-app-/login/logout", "com.rallato.newlogin.ForeLogout");
        RouteRegistrar.register("qzd-app-/login/mobInit", "com.rallato.newlogin.MobInit");
        RouteRegistrar.register("qzd-app-/login/openTestLoginActivity", "com.rallato.newlogin.OpenTestLogin");
        RouteRegistrar.register("qzd-app-/login/reportDeviceToken", "com.rallato.newlogin.ReportDeviceToken");
        RouteRegistrar.register("qzd-app-/login/reqVerifyRegister", "com.rallato.newlogin.ReqVerifyRegister");
        RouteRegistrar.register("qzd-app-/login/showCompleteDialog", "com.rallato.newlogin.CompleteDialogService");
        RouteRegistrar.register("qzd-app-/login/setInputEditStyle", "com.rallato.newlogin.LoginInputEditStyle");
        RouteRegistrar.register("qzd-app-/login/checkWxBind", "com.rallato.newlogin.CheckWxBind");
        RouteRegistrar.register("qzd-app-/login/bindWx", "com.rallato.newlogin.BindWxService");
        RouteRegistrar.register("qzd-app-/login/unbindWx", "com.rallato.newlogin.UnbindWxService");
        // These routes share one handler package, though their path strings differ from one
        // another. A lookup matches only the exact string registered here.
        RouteRegistrar.register("qzd-app-/qiyukf/getUnReadCount", "com.rallato.clientapp.qiyukf.GetUnReadCount");
        RouteRegistrar.register("--qzd//app/qiyukf/unReadCountListener", "com.rallato.clientapp.qiyukf.ListenQyMsgCountb");
        RouteRegistrar.register("qzd-app-/qiyukufu/getLastMessage", "com.rallato.clientapp.qiyukf.GetLastMessage");
        RouteRegistrar.register("qzd-app-/qiyukefu/reqCustomerInfoAndSendMsg", "com.rallato.clientapp.qiyukf.ReqCustomerInfoAndSendMsg");
        RouteRegistrar.register("qzd-app-/qiyukefu/callPhone", "com.rallato.clientapp.qiyukf.CallCustomerPhone");
        // The scan routes split between two packages: QrCodeCapture in scan, and the next two in
        // scan.api.
        RouteRegistrar.register("qzd-app-/scan/qrCodeCapture", "com.rallato.clientapp.scan.QrCodeCapture");
        RouteRegistrar.register("qzd-app-/scan/getResultHandler", "com.rallato.clientapp.scan.api.ScanGetHandler");
        RouteRegistrar.register("qzd-app-/scan/companyInfo", "com.rallato.clientapp.scan.api.OpenCompanyDetailsService");
        // Each of these routes names a handler in its own feature package. The shortvideo package
        // serves both /shortVideo and /digitalAffair.
        RouteRegistrar.register("qzd-app-/faceBody/open", "com.rallato.clientapp.facecorebody.NavigationToFaceService");
        RouteRegistrar.register("qzd-app-/shortVideo/open", "com.rallato.clientapp.shortvideo.ShortVideoService");
        RouteRegistrar.register("qzd-app-/digitalAffair/open", "com.rallato.clientapp.shortvideo.DigitalAffairService");
        // These routes use the qzd-vendor- prefix instead of qzd-app-. Since the whole string is
        // the key, a caller that builds the path with qzd-app- will not reach these handlers,
        // which live in the dialog package.
        RouteRegistrar.register("qzd-vendor-/dialog/chatGptStandardDialog", "com.rallato.clientapp.dialog.ChatgptStandardService");
        RouteRegistrar.register("qzd-vendor-/dialog/photoSelect", "com.rallato.clientapp.dialog.VendorDialogSelectPhoto");
        RouteRegistrar.register("qzd-vendor-/dialog/photoPreview", "com.rallato.clientapp.dialog.VendorDialogStartPreview");
        RouteRegistrar.register("qzd-vendor-/dialog/shareContent", "com.rallato.clientapp.dialog.ShareContentService");
        RouteRegistrar.register("qzd-vendor-/dialog/companyAssociation", "com.rallato.clientapp.dialog.VendorDialogCompanyAssociation");
        RouteRegistrar.register("qzd-vendor-/dialog/companyAssociationBottom", "com.rallato.clientapp.dialog.BottomCompanyAssociateService");
        RouteRegistrar.register("qzd-vendor-/dialog/rightsDialogUseLimit", "com.rallato.clientapp.dialog.RightsDialogUseLimitService");
        // The voice routes split across voice.input and voice itself. The /voice/input and
        // /voice/session paths go to the subpackage, and the rest go to voice.
        RouteRegistrar.register("qzd-app-/voice/input", "com.rallato.clientapp.voice.input.VoiceInputService");
        RouteRegistrar.register("qzd-app-/voice/session/state", "com.rallato.clientapp.voice.input.VoiceSessionStateService");
        RouteRegistrar.register("qzd-app-/voice/showHomeAiFragment", "com.rallato.clientapp.voice.HomeAiFragmentVisibleService");
        RouteRegistrar.register("qzd-app-/voice/homeAiBtnActionBottomOffset", "com.rallato.clientapp.voice.HomeAiBtnActionBottomOffsetService");
        RouteRegistrar.register("qzd-app-/voice/homeAiBtnMountState", "com.rallato.clientapp.voice.HomeAiBtnMountStateService");
        RouteRegistrar.register("qzd-app-/voice/aiBtnAnimate", "com.rallato.clientapp.voice.HomeAiAnimateService");
        RouteRegistrar.register("qzd-app-/voice/isUsingAi", "com.rallato.clientapp.voice.HomeAiUsingAiService");
        RouteRegistrar.register("qzd-app-/voice/showHomeInputAiFragment", "com.rallato.clientapp.voice.HomeInputAiFragmentVisibleService");
        // The /voice/recognition/ paths map straight into the voice package, with no recognition
        // subpackage, so the path depth here does not follow the package depth.
        RouteRegistrar.register("qzd-app-/voice/recognition/voiceDialog", "com.rallato.clientapp.voice.CsVoiceDialogService");
        RouteRegistrar.register("qzd-app-/voice/recognition/voiceBtn", "com.rallato.clientapp.voice.VoiceBtnService");
        RouteRegistrar.register("qzd-app-/voice/recognition/startVoiceTranslate", "com.rallato.clientapp.voice.CsVoiceTranslate");
        // Final entry. Adding a route means adding one more register call inside this method,
        // since the shown code lists routes nowhere else.
        RouteRegistrar.register("qzd-app-/voice/recognition/close", "com.rallato.clientapp.voice.CsVoiceRecognitionClose");
    }
}
