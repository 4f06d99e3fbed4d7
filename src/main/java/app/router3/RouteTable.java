package app.router3;

/**
 * Route table: maps each route path to the class name of the service that handles it.
 */
class RouteTable {

    /**
     * Registers every route in one pass, one register call per entry, in the order listed. Nothing
     * here checks for a repeated path or an empty string, so each entry reaches the router exactly
     * as written. The handler is given as a class name string rather than a class literal, so the
     * compiler never checks it. Renaming or moving a handler class leaves its entry here pointing
     * at the old name without any build error. Every such rename has to be repeated in this list
     * by hand.
     */
    public static void registerAll() {
        // Most paths share the prefix "qzd-app-" followed by a slash-separated path. A caller has
        // to use the exact registered string, since the path is passed through unchanged and is
        // not normalised here.
        RouteRegistrar.register("qzd-app-/virtual/match", "com.rallato.clientapp.VirtualMatchServicea");
        RouteRegistrar.register("qzd-app-/widget/getSelectCityIntent", "com.rallato.clientapp.widget.GetSelectCityServicea");
        RouteRegistrar.register("qzd-app-/widget/toAddressLocation", "com.rallato.clientapp.widget.AddressLocationServicea");
        // The location routes point at classes under the map and widget packages. The class name
        // strings must match the fully qualified names, including the trailing letter, character
        // for character.
        RouteRegistrar.register("qzd-app-/map/location", "com.rallato.clientapp.map.MapLocationa");
        RouteRegistrar.register("qzd-app-/map/position", "com.rallato.clientapp.map.PositionLocationa");
        RouteRegistrar.register("qzd-app-/openHome", "com.rallato.clientapp.container.CsNavigationHomeServicea");
        RouteRegistrar.register("qzd-app-/container/openScore", "com.rallato.clientapp.container.CsOpenAppScoreServicea");
        RouteRegistrar.register("qzd-app-/quickStart", "com.rallato.clientapp.container.CreateQuickStarta");
        RouteRegistrar.register("qzd-app-/search/photo", "com.rallato.clientapp.search.CsPhotoSearchServicea");
        RouteRegistrar.register("qzd-app-/translate/industry", "com.rallato.clientapp.search.CsTranslateIndustryServicea");
        RouteRegistrar.register("qzd-app-/translate/report", "com.rallato.clientapp.search.CsTranslateReportServicea");
        RouteRegistrar.register("qzd-app-/translate/treatis", "com.rallato.clientapp.search.CsTranslateTreatisServicea");
        RouteRegistrar.register("qzd-app-/translate/standard", "com.rallato.clientapp.search.CsTranslateStandardServicea");
        RouteRegistrar.register("qzd-app-/translate/bid", "com.rallato.clientapp.search.CsTranslateBidServicea");
        RouteRegistrar.register("qzd-app-/container/search/getIndustry", "com.rallato.clientapp.search.GetSearchIndustryFragmenta");
        RouteRegistrar.register("qzd-app-/search/getGlobalIntent", "com.rallato.clientapp.search.CsGentGlobalSearchServicea");
        RouteRegistrar.register("qzd-app-/search/global", "com.rallato.clientapp.search.CsGlobalSearchServicea");
        RouteRegistrar.register("qzd-app-/search/common", "com.rallato.clientapp.search.CsCommonSearchServicea");
        RouteRegistrar.register("qzd-app-/search/mid", "com.rallato.clientapp.search.CsMidSearchServicea");
        RouteRegistrar.register("qzd-app-/search/web", "com.rallato.clientapp.search.CsWebSearchServicea");
        RouteRegistrar.register("qzd-app-/search/appService", "com.rallato.clientapp.search.CsSearchAppServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/getBid", "com.rallato.clientapp.search.bridge.BidBrideServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/filterPatentDialog", "com.rallato.clientapp.search.bridge.BridgePatentRegionFilterServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/mapRollBack", "com.rallato.clientapp.search.bridge.BridgeAddressFilterRestServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/filterPolicyDialog", "com.rallato.clientapp.search.bridge.BridgePolicyFilterServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/clearAllChoice", "com.rallato.clientapp.search.bridge.ClearFilterChoiceServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/getExpert", "com.rallato.clientapp.search.bridge.FindExpertServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/getTechResult", "com.rallato.clientapp.search.bridge.FindRecTechResultServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/findIndustryReport", "com.rallato.clientapp.search.bridge.FindRecommendationReportInfoServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/getRecommendPolicy", "com.rallato.clientapp.search.bridge.GetRecommendPolicyProjectServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/map/filterIndustryDialog", "com.rallato.clientapp.search.bridge.IndustryFilterDialoga");
        RouteRegistrar.register("qzd-app-/search/bridge/getPeriodical", "com.rallato.clientapp.search.bridge.PeriodicalServicea");
        RouteRegistrar.register("qzd-app-/search/bridge/policyTabs", "com.rallato.clientapp.search.bridge.PolicyBridgeServicea");
        // These paths use the "rallato" segment, yet the handlers live in the home package. The
        // path and the package are set independently here, so moving a handler means editing only
        // its class name, not its path.
        RouteRegistrar.register("qzd-app-/rallato/cacheResource", "com.rallato.clientapp.home.CacheResourceServicea");
        RouteRegistrar.register("qzd-app-/rallato/getArticleType", "com.rallato.clientapp.home.GetArticleAdapterTypeServicea");
        RouteRegistrar.register("qzd-app-/rallato/getHomeFragment", "com.rallato.clientapp.home.GetHomeFragmentServicea");
        RouteRegistrar.register("qzd-app-/rallato/navigation/openNewView", "com.rallato.clientapp.home.NavigationOpenNewViewServicea");
        RouteRegistrar.register("qzd-app-/rallato/parseArrayResource", "com.rallato.clientapp.home.ParseArrayResourceManagerVoServicea");
        RouteRegistrar.register("qzd-app-/rallato/parseResource", "com.rallato.clientapp.home.ParseResourceManagerVoServicea");
        RouteRegistrar.register("qzd-app-/home/vibration", "com.rallato.clientapp.home.VibrationServicea");
        RouteRegistrar.register("qzd-app-/qzd/search/result", "com.rallato.clientapp.rallato.QzdGetSearchContenta");
        RouteRegistrar.register("qzd-app-/rallato/navigation", "com.rallato.clientapp.rallato.openservice.NavigationServicea");
        RouteRegistrar.register("qzd-app-/rallato/payingAnnualPatentFee", "com.rallato.clientapp.rallato.openservice.PayingAnnualPatentFeeProgressServicea");
        // Several routes under "/bs" point at classes in the bs package. The dialog path just
        // below also maps into that package, so grouping by path segment does not tell you where a
        // handler lives.
        RouteRegistrar.register("qzd-app-/bs/get", "com.rallato.clientapp.bs.BsGetServicea");
        RouteRegistrar.register("qzd-app-/bs/readFile", "com.rallato.clientapp.bs.BsReadFileServicea");
        RouteRegistrar.register("qzd-app-/bs/market/search/webtitle", "com.rallato.clientapp.bs.GetSearchWebFragmenta");
        RouteRegistrar.register("qzd-app-/bs/open", "com.rallato.clientapp.bs.BsServicea");
        RouteRegistrar.register("qzd-app-/dialog/showNotifyDialog", "com.rallato.clientapp.bs.ShowNotifyDialoga");
        // The instant messaging routes all map into the im package. Each path segment after "/im/"
        // is a separate key, so adding a route means adding a new line, not extending an existing
        // one.
        RouteRegistrar.register("qzd-app-/im/initUnreadChangeListener", "com.rallato.clientapp.im.IMServiceObUnreadChangeb");
        RouteRegistrar.register("qzd-app-/im/reqQzdPushUnreadCount", "com.rallato.clientapp.im.IMServiceReqQzdPushUnreadCounta");
        RouteRegistrar.register("qzd-app-/im/testQzdPushUnreadCount", "com.rallato.clientapp.im.IMServiceTestQzdPushUnreadCounta");
        RouteRegistrar.register("qzd-app-/im/skipToGroupInfo", "com.rallato.clientapp.im.IMServiceSkipToGroupInfoa");
        RouteRegistrar.register("qzd-app-/im/skipToChat", "com.rallato.clientapp.im.IMServiceSkipToChata");
        RouteRegistrar.register("qzd-app-/im/reqUnreadCount", "com.rallato.clientapp.im.IMServiceUnreadCounta");
        RouteRegistrar.register("qzd-app-/im/shortcutCount", "com.rallato.clientapp.im.IMServiceShortcutCounta");
        RouteRegistrar.register("qzd-app-/im/saveImage", "com.rallato.clientapp.im.IMServiceSaveImagea");
        RouteRegistrar.register("qzd-app-/im/saveText", "com.rallato.clientapp.im.IMServiceSaveTexta");
        RouteRegistrar.register("qzd-app-/im/saveFile", "com.rallato.clientapp.im.IMServiceSaveFilea");
        RouteRegistrar.register("qzd-app-/im/saveCustomCard", "com.rallato.clientapp.im.IMServiceSaveCustomCarda");
        RouteRegistrar.register("qzd-app-/im/goToMessage", "com.rallato.clientapp.im.GoToMessagea");
        RouteRegistrar.register("qzd-app-/im/searchRecentContact", "com.rallato.clientapp.im.IMServiceSearchRecentContacta");
        RouteRegistrar.register("qzd-app-/im/searchRecentSession", "com.rallato.clientapp.im.IMServiceSearchRecentSessiona");
        RouteRegistrar.register("qzd-app-/im/hasSessionInList", "com.rallato.clientapp.im.IMServiceHasSessionInLista");
        RouteRegistrar.register("qzd-app-/im/createGroupChat", "com.rallato.clientapp.im.IMServiceCreateGroupChata");
        RouteRegistrar.register("qzd-app-/im/refreshUserInfo", "com.rallato.clientapp.im.IMServiceRefreshUserInfoa");
        RouteRegistrar.register("qzd-app-/im/imLogout", "com.rallato.clientapp.im.IMServiceImLogouta");
        RouteRegistrar.register("qzd-app-/im/saveImUserInfo", "com.rallato.clientapp.im.IMServiceSaveImUserInfoa");
        RouteRegistrar.register("qzd-app-/im/getImConfig", "com.rallato.clientapp.im.IMServiceGetImConfiga");
        RouteRegistrar.register("qzd-app-/im/saveImConfig", "com.rallato.clientapp.im.IMServiceSaveImConfiga");
        RouteRegistrar.register("qzd-app-/im/navigate2Group", "com.rallato.clientapp.im.IMServiceNavigate2Groupa");
        RouteRegistrar.register("qzd-app-/im/skipToForward", "com.rallato.clientapp.im.IMServiceSkip2Forwardc");
        RouteRegistrar.register("qzd-app-/im/getGroupQrCode", "com.rallato.clientapp.im.IMServiceGroupQrCodea");
        RouteRegistrar.register("qzd-app-/im/registerPushObservable", "com.rallato.clientapp.im.IMServiceRegisterPushObservablea");
        RouteRegistrar.register("qzd-app-/im/getCommonSelect2UserBean", "com.rallato.clientapp.im.IMServiceCommonSelect2UserBeana");
        RouteRegistrar.register("qzd-app-/im/getUserPlatform", "com.rallato.clientapp.im.IMServiceUserPlatforma");
        RouteRegistrar.register("qzd-app-/im/foregroundInit", "com.rallato.clientapp.im.IMServiceForegroundInita");
        RouteRegistrar.register("qzd-app-/im/getGroupMembersSearchFragment", "com.rallato.clientapp.im.GetImSearchGroupMemberFragmenta");
        RouteRegistrar.register("qzd-app-/im/getCommonGroupMemberSearchFragment", "com.rallato.clientapp.im.GetImCommonGroupMemberSearchFragmenta");
        RouteRegistrar.register("qzd-app-/im/getCvsSearchGroupConversationFragment", "com.rallato.clientapp.im.GetImCvsSearchGroupConversationFragmenta");
        RouteRegistrar.register("qzd-app-/im/pushNoticeClickReport", "com.rallato.clientapp.im.IMPushNoticeClickReporta");
        // The org routes mostly share the "/org/" segment, but the structure route two entries
        // below does not. A search by segment alone will miss it.
        RouteRegistrar.register("qzd-app-/org/getSelectAndSearchHeadFragment", "com.rallato.clientapp.org.GetSelectAndSearchHeadFragmenta");
        RouteRegistrar.register("qzd-app-/org/startOrgManagementActivity", "com.rallato.clientapp.org.StartOrgManagementActivityServicea");
        RouteRegistrar.register("qzd-app-/org/skipToGroupSelectMemberActivityFormResult", "com.rallato.clientapp.org.SkipToGroupSelectMemberActivityFormResulta");
        RouteRegistrar.register("qzd-app-/org/skipToAddressBookActivity", "com.rallato.clientapp.org.SkipToAddressBookActivitya");
        RouteRegistrar.register("qzd-app-/org/skipToUpdateNumber", "com.rallato.clientapp.org.SkipToUpdateNumbera");
        RouteRegistrar.register("qzd-app-/org/skipToAllocationManageActivity", "com.rallato.clientapp.org.SkipToAllocationManageActivitya");
        RouteRegistrar.register("qzd-app-/skipToStructureActivity", "com.rallato.clientapp.org.SkipToStructureActivitya");
        RouteRegistrar.register("qzd-app-/org/skipToUserDetailActivityForIm", "com.rallato.clientapp.org.SkipToUserDetailActivityForIma");
        RouteRegistrar.register("qzd-app-/me/geMeHomeFragment", "com.rallato.clientapp.me.GetMeHomeFragmentServicea");
        RouteRegistrar.register("qzd-app-/me/reqContentCollection", "com.rallato.clientapp.me.ReqContentCollectionServicea");
        RouteRegistrar.register("qzd-app-/me/toFeedBack", "com.rallato.clientapp.me.NavigationToFeedbackServicea");
        RouteRegistrar.register("qzd-app-/me/toReport", "com.rallato.clientapp.me.NavigationToReportServicea");
        RouteRegistrar.register("qzd-app-/me/toDeveloper", "com.rallato.clientapp.me.NavigationToDeveloperServicea");
        RouteRegistrar.register("qzd-app-/me/stayDialog", "com.rallato.clientapp.me.NavigationToOpenStayDialogServicea");
        RouteRegistrar.register("qzd-app-/me/cooperationPartners/img", "com.rallato.clientapp.me.CooperationPartnersServicea");
        // From here on, handlers sit in packages outside the clientapp tree. The class name string
        // must carry the full package, because nothing resolves names relative to a base package.
        RouteRegistrar.register("qzd-app-/oa/skipToApplyCompanyApprovalActivity", "com.rallato.work.SkipToApplyCompanyApprovalActivitya");
        RouteRegistrar.register("qzd-app-/empower/PrivilegeCompareViewFragment", "com.rallato.client.identification.open.PrivilegeCompareViewFragmentServicea");
        RouteRegistrar.register("qzd-app-/bind/bindCompanyApiFlow", "com.rallato.client.identification.open.BindCompanyApiFlowServicea");
        RouteRegistrar.register("qzd-app-/identification/authPermissionWithSkipUi", "com.rallato.client.identification.open.NavigationAuthPermissionWithSkipUia");
        RouteRegistrar.register("qzd-app-/identification/companyAuth", "com.rallato.client.identification.open.CreateAndCertificationCompanyActivitya");
        RouteRegistrar.register("qzd-app-/identification/createCompanyResult", "com.rallato.client.identification.open.CreateCompanyResultServicea");
        RouteRegistrar.register("qzd-app-/identification/personalAuth", "com.rallato.client.identification.open.SkipToLegalAuthTipActivityServicea");
        RouteRegistrar.register("qzd-app-/identification/sighResult", "com.rallato.client.identification.open.SkipToSighResultActivityServicea");
        RouteRegistrar.register("qzd-app-/identification/toPersonalAuthGuide", "com.rallato.client.identification.open.ToPersonalCertificateGuideServicea");
        RouteRegistrar.register("qzd-app-/identification/skipToCompanyPreAuthNoPermissionView", "com.rallato.client.identification.open.SkipToCompanyPreAuthNoPermissionViewServicea");
        RouteRegistrar.register("qzd-app-/identification/skipToBindCompanyView", "com.rallato.client.identification.open.SkipToBindCompanyViewa");
        RouteRegistrar.register("qzd-app-/identification/skipToCompanyManagerListView", "com.rallato.client.identification.open.SkipToCompanyManagerListViewa");
        RouteRegistrar.register("qzd-app-/identification/toSignStatus", "com.rallato.client.identification.open.SkipToSignStatusViewa");
        RouteRegistrar.register("qzd-app-/identification/authElectronicSignatureState", "com.rallato.client.identification.open.AuthElectronicSignatureStatea");
        RouteRegistrar.register("qzd-app-/identification/authElectronicSignature", "com.rallato.client.identification.open.AuthElectronicSignaturea");
        RouteRegistrar.register("qzd-app-/identification/authCommonCheckAndSkip", "com.rallato.client.identification.open.AuthCommonCheckAndSkipa");
        RouteRegistrar.register("qzd-app-/identification/authPreCommonCheckAndSkip", "com.rallato.client.identification.open.AuthPreCommonCheckAndSkipa");
        RouteRegistrar.register("qzd-app-/identification/openSignature", "com.rallato.client.identification.open.CsOpenAppSignatureServicea");
        RouteRegistrar.register("qzd-app-/identification/cancelElectronic", "com.rallato.client.identification.open.CsOpenCancelElectronicServicea");
        RouteRegistrar.register("qzd-app-/identification/notAuthElectronic", "com.rallato.client.identification.open.CsOpenNotAuthElectronicServicea");
        RouteRegistrar.register("qzd-app-/roleInfo/update/fragment", "com.rallato.roleinfo.RoleInfoUpdateFragmentServicea");
        RouteRegistrar.register("qzd-app-/roleInfo/showThousandCompany", "com.rallato.roleinfo.RoleInfoShowThousandCompanyServicea");
        // The login routes map into the newlogin package. Their paths keep the "/login/" segment
        // even where the handler name differs from the last path segment.
        RouteRegistrar.register("qzd-app-/login/isLogin", "com.rallato.newlogin.IsLogina");
        RouteRegistrar.register("qzd-app-/login/getLoginProvider", "com.rallato.newlogin.GetLoginProvidera");
        RouteRegistrar.register("qzd-app-/login/getLoginApiProvider", "com.rallato.newlogin.GetLoginApiProvidera");
        RouteRegistrar.register("qzd-app-/login/login", "com.rallato.newlogin.ToLogina");
        RouteRegistrar.register("qzd-app-/login/toSmsValidata", "com.rallato.newlogin.GoToSmsValidateActivitya");
        RouteRegistrar.register("qzd-app-/login/showApplyJoinCompanyDialog", "com.rallato.newlogin.ShowApplyJoinCompanyDialoga");
        RouteRegistrar.register("qzd-app-/login/individualAccountSwitchCompany", "com.rallato.newlogin.SkipToForeSwitchCompanyViewa");
        RouteRegistrar.register("qzd-app-/login/skipToSwitchCompanyView", "com.rallato.newlogin.SkipToSwitchCompanyViewa");
        RouteRegistrar.register("qzd-app-/login/setRecommendEnterprise", "com.rallato.newlogin.SetRecommendEnterprisea");
        RouteRegistrar.register("qzd-app-/login/associatedCompany", "com.rallato.newlogin.SkipToAssociatedCompanyActivitya");
        RouteRegistrar.register("qzd-app-/login/logout", "com.rallato.newlogin.ForeLogouta");
        RouteRegistrar.register("qzd-app-/login/mobInit", "com.rallato.newlogin.MobInita");
        RouteRegistrar.register("qzd-app-/login/openTestLoginActivity", "com.rallato.newlogin.OpenTestLogina");
        RouteRegistrar.register("qzd-app-/login/reportDeviceToken", "com.rallato.newlogin.ReportDeviceTokena");
        RouteRegistrar.register("qzd-app-/login/reqVerifyRegister", "com.rallato.newlogin.ReqVerifyRegistera");
        RouteRegistrar.register("qzd-app-/login/showCompleteDialog", "com.rallato.newlogin.CompleteDialogServicea");
        RouteRegistrar.register("qzd-app-/login/setInputEditStyle", "com.rallato.newlogin.LoginInputEditStylea");
        // This path does not follow the "qzd-app-" prefix used by its neighbours. It is registered
        // exactly as written, so callers must use this same string to reach the handler.
        RouteRegistrar.register("qzd--/app/login/checkWxBind", "com.rallato.newlogin.CheckWxBinda");
        RouteRegistrar.register("qzd-app-/login/bindWx", "com.rallato.newlogin.BindWxServicea");
        RouteRegistrar.register("qzd-app-/login/unbindWx", "com.rallato.newlogin.UnbindWxServicea");
        RouteRegistrar.register("qzd-app-/qiyukf/getUnReadCount", "com.rallato.clientapp.qiyukf.GetUnReadCounta");
        // This path also departs from the common prefix. It is passed unchanged, and it is the
        // only key under which this handler is registered here.
        RouteRegistrar.register("--qzd//app/qiyukf/unReadCountListener", "com.rallato.clientapp.qiyukf.ListenQyMsgCountb");
        // The three entries below spell the customer service segment in different ways. Each
        // spelling is its own key, so a caller using another spelling will not match.
        RouteRegistrar.register("qzd-app-/qiyukufu/getLastMessage", "com.rallato.clientapp.qiyukf.GetLastMessagea");
        RouteRegistrar.register("qzd-app-/qiyukefu/reqCustomerInfoAndSendMsg", "com.rallato.clientapp.qiyukf.ReqCustomerInfoAndSendMsga");
        RouteRegistrar.register("qzd-app-/qiyukefu/callPhone", "com.rallato.clientapp.qiyukf.CallCustomerPhonea");
        RouteRegistrar.register("qzd-app-/scan/qrCodeCapture", "com.rallato.clientapp.scan.QrCodeCapturea");
        RouteRegistrar.register("qzd-app-/scan/getResultHandler", "com.rallato.clientapp.scan.api.ScanGetHandlera");
        RouteRegistrar.register("qzd-app-/scan/companyInfo", "com.rallato.clientapp.scan.api.OpenCompanyDetailsServicea");
        RouteRegistrar.register("qzd-app-/faceBody/open", "com.rallato.clientapp.facecorebody.NavigationToFaceServicea");
        RouteRegistrar.register("qzd-app-/shortVideo/open", "com.rallato.clientapp.shortvideo.ShortVideoServicea");
        RouteRegistrar.register("qzd-app-/digitalAffair/open", "com.rallato.clientapp.shortvideo.DigitalAffairServicea");
        // The dialog routes use the "qzd-vendor-" prefix instead of "qzd-app-". They are still
        // registered through the same call, so the prefix is only part of the key string.
        RouteRegistrar.register("qzd-vendor-/dialog/chatGptStandardDialog", "com.rallato.clientapp.dialog.ChatgptStandardServicea");
        RouteRegistrar.register("qzd-vendor-/dialog/photoSelect", "com.rallato.clientapp.dialog.VendorDialogSelectPhotoa");
        RouteRegistrar.register("qzd-vendor-/dialog/photoPreview", "com.rallato.clientapp.dialog.VendorDialogStartPreviewa");
        RouteRegistrar.register("qzd-vendor-/dialog/shareContent", "com.rallato.clientapp.dialog.ShareContentServicea");
        RouteRegistrar.register("qzd-vendor-/dialog/companyAssociation", "com.rallato.clientapp.dialog.VendorDialogCompanyAssociationa");
        RouteRegistrar.register("qzd-vendor-/dialog/companyAssociationBottom", "com.rallato.clientapp.dialog.BottomCompanyAssociateServicea");
        RouteRegistrar.register("qzd-vendor-/dialog/rightsDialogUseLimit", "com.rallato.clientapp.dialog.RightsDialogUseLimitServicea");
        // The voice routes split into input, home-screen and recognition groups by path. All of
        // them go through the same registration call.
        RouteRegistrar.register("qzd-app-/voice/input", "com.rallato.clientapp.voice.input.VoiceInputServicea");
        RouteRegistrar.register("qzd-app-/voice/session/state", "com.rallato.clientapp.voice.input.VoiceSessionStateServicea");
        RouteRegistrar.register("qzd-app-/voice/showHomeAiFragment", "com.rallato.clientapp.voice.HomeAiFragmentVisibleServicea");
        RouteRegistrar.register("qzd-app-/voice/homeAiBtnActionBottomOffset", "com.rallato.clientapp.voice.HomeAiBtnActionBottomOffsetServicea");
        RouteRegistrar.register("qzd-app-/voice/homeAiBtnMountState", "com.rallato.clientapp.voice.HomeAiBtnMountStateServicea");
        RouteRegistrar.register("qzd-app-/voice/aiBtnAnimate", "com.rallato.clientapp.voice.HomeAiAnimateServicea");
        RouteRegistrar.register("qzd-app-/voice/isUsingAi", "com.rallato.clientapp.voice.HomeAiUsingAiServicea");
        RouteRegistrar.register("qzd-app-/voice/showHomeInputAiFragment", "com.rallato.clientapp.voice.HomeInputAiFragmentVisibleServicea");
        RouteRegistrar.register("qzd-app-/voice/recognition/voiceDialog", "com.rallato.clientapp.voice.CsVoiceDialogServicea");
        RouteRegistrar.register("qzd-app-/voice/recognition/voiceBtn", "com.rallato.clientapp.voice.VoiceBtnServicea");
        RouteRegistrar.register("qzd-app-/voice/recognition/startVoiceTranslate", "com.rallato.clientapp.voice.CsVoiceTranslatea");
        // This is the last entry. Any route added below it is registered after all the others,
        // since registration follows the order of the calls.
        RouteRegistrar.register("qzd-app-/voice/recognition/close", "com.rallato.clientapp.voice.CsVoiceRecognitionClosea");
    }
}
