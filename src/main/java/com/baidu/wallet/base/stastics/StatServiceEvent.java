/*
 * Declares only string constants, grouped under short headings by area (home page, scanning, light
 * apps, payment, transfers, recharge, withdrawal, NFC bus cards, identity checks), for other code
 * to use as statistics event identifiers. There are no methods and no required call order: each
 * field gets its value from its initializer when the class is first initialized. Most fields are
 * final; several groups are plain static fields that any code can reassign, which makes them the
 * only shared mutable state here. Values come in three spellings: a leading '@', a leading '#', or
 * no prefix. The mark is part of the string, so matching code must include it.
 */
package com.baidu.wallet.base.stastics;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and its fields are read as StatServiceEvent.NAME. The final fields are
 * compile-time constants, which the compiler copies into every class that reads them. If one of
 * their values changes, those classes see the new value only after they are recompiled.
 */
public final class StatServiceEvent {
    /**
     * Unlike the camel-case identifiers below, these two hold outcome strings of different kinds:
     * success is the digit string "0" and failure is the word "failure". A check against one
     * therefore says nothing about the other's spelling, and comparisons should use equals.
     */
    public static final String COMMON_FAILURE = "failure";
    public static final String COMMON_SUCCESS = "0";
    public static final String FRAMEWORK_EXEBEAN_EXCEPTION = "exeBeanException";
    public static final String INIT = "init";
    public static final String ACCESS_WALLET_ENTRY_EVENT = "accessWalletEntryEvent";
    public static final String SERVICE_EVENTID = "newHomePageService";
    public static final String OLDHOME_CLICK_EVENTID = "oldHomePageClickItem";
    /**
     * Field names and values do not follow one scheme here. WALLET_HOME_4_ITEM_CLICK holds
     * "clickHomePageItem", and the VIP_EVRNTID fields hold "newHome3..." values. To trace where an
     * identifier appears, search by its value, not its field name.
     */
    public static final String WALLET_HOME_4_ITEM_CLICK = "clickHomePageItem";
    public static final String WALLET_HOME_VIP_EVRNTID_LOGIN = "newHome3ClickLogin";
    public static final String WALLET_HOME_VIP_EVRNTID_CASHBACK = "newHome3ClickCashBack";
    public static final String WALLET_HOME_VIP_EVRNTID_TITLE_INFO3 = "newHome3ClickTitle";
    public static final String PAYCODE_EVENTID_SCANNER = "newHomePageQRCode";
    public static final String PAYCODE_EVENTID_SCANCODE = "newHomePageBScanC";
    public static final String SERVICE_EVENTID_AD_CLICK = "newHomeAdClick";
    /**
     * SERVICE_EVENTID_AD_CLOSE holds "newHomePageAdClose", while its click twin holds
     * "newHomeAdClick". The two share no common stem, so matching on one prefix will not catch
     * both.
     */
    public static final String SERVICE_EVENTID_AD_CLOSE = "newHomePageAdClose";

    /**
     * The scanner interaction values are camel case beginning "scanCode". The parse-result values
     * below switch to all-lowercase "scancode...", and Java string equality is case-sensitive, so
     * the two families never equal each other.
     */
    public static final String QRCODE_SCANNER_EVENT_BACK = "scanCodeBack";
    public static final String QRCODE_SCANNER_EVENT_FROM_ALBUM = "scanCodeFromAlbum";
    public static final String QRCODE_SCANNER_EVENT_URL_PARSE_TEXT = "scancodetext";//识别的二维码中为纯文本信息
    public static final String QRCODE_SCANNER_EVENT_URL_PARSE_URL = "scancodeurl";//识别的二维码中为h5信息
    public static final String QRCODE_SCANNER_EVENT_URL_PARSE_URL_NATIVE = "scancodenative";//识别到的二维码中为native页面
    public static final String QRCODE_SCANNER_EVENT_URL_PARSE_URL_REMIND = "scancoderemind";//当识别到h5时先弹框提示用户
    /**
     * The two remind-answer values begin with a capital S and differ from each other only in their
     * last letter. Case-sensitive equality keeps them distinct from the lowercase "scancoderemind"
     * above.
     */
    public static final String QRCODE_SCANNER_EVENT_URL_PARSE_URL_REMIND_NO = "Scancoderemindn";//不查看于详情
    public static final String QRCODE_SCANNER_EVENT_URL_PARSE_URL_REMIND_YES = "Scancoderemindy";//查看详情
    public static final String QRCODE_SCANNER_EVENT_USE_FLASH = "scanCodeUseFlash";
    public static final String QRCODE_SCANNER_EVENT_BANNER_OPEN = "scanCodeOpenBanner";
    public static final String QRCODE_SCANNER_EVENT_BANNER_CLOSE = "scanCodeCloseBanner";

    /**
     * Both values begin with '@', which is stored as part of the string. Code that strips or adds
     * that mark will no longer equal these constants.
     */
    public static final String QRCODE_SCANNER_API_SHORT_URL_PARSER = "@parseQRCodeScannerShortUrl";
    public static final String QRCODE_SCANNER_API_GET_WHITE_LIST = "@getQRCodeScannerWhiteList";

    /**
     * TIME_ALL_PAY has no prefix, while TIME_PAY and TIME_SMS carry '@'. The three timing
     * identifiers therefore do not share one spelling pattern, even though their names group them.
     */
    public static final String TIME_ALL_PAY = "timeAllPay";
    public static final String TIME_PAY = "@timePay";
    public static final String TIME_SMS = "@timeSms";

    /**
     * CHECK_CLICK_PWD holds "clickCheckPwd", with the words of the name in a different order. The
     * four security-protection values share the "securityProtection" stem and differ only in the
     * final word.
     */
    public static final String CHECK_CLICK_PWD = "clickCheckPwd";
    public static final String SECURITY_PROTECTION_PROMPT = "securityProtectionPrompt";
    public static final String SECURITY_PROTECTION_DOWNLOAD = "securityProtectionDownload";
    public static final String SECURITY_PROTECTION_UPGRADE = "securityProtectionUpgrade";
    public static final String SECURITY_PROTECTION_LAUNCH = "securityProtectionLaunch";

    /**
     * Every ASSET_EVRNTID value begins with "newHomeClick". "newHomeClickCashBack" here differs
     * from WALLET_HOME_VIP_EVRNTID_CASHBACK's "newHome3ClickCashBack" only by the digit 3, so a
     * slip in that digit silently selects the other identifier.
     */
    public static final String ASSET_EVRNTID_BALANCE = "newHomeClickBalance";
    public static final String ASSET_EVRNTID_COUPON = "newHomeClickCoupon";
    public static final String ASSET_EVRNTID_MY_BANK = "newHomeClickCards";
    public static final String ASSET_EVRNTID_RECORD = "newHomeClickTradeList";
    public static final String ASSET_EVRNTID_WALLET_SCORE = "newHomeClickPoints";
    public static final String ASSET_EVRNTID_WALLET_CASHBACK = "newHomeClickCashBack";

    /**
     * FIND_PASSWORD and the three reset-step values carry '@'; CLICK_PAY_PWD does not. The
     * reset-step values use "findPwd" where FIND_PASSWORD's value reads "findPassword", so a
     * search for one spelling misses the other.
     */
    public static final String CLICK_PAY_PWD = "clickPayPwd";
    public static final String FIND_PASSWORD = "@findPassword";
    public static final String FIND_PASSWORD_FROM_OLD_CARD_RESET_PWD_SENDASMS = "@findPwdSendSMS";
    public static final String FIND_PASSWORD_FROM_OLD_CARD_RESET_PWD_CHECKSMS = "@findPwdCheckSMS";
    public static final String FIND_PASSWORD_FROM_OLD_CARD_RESET_PWD = "@findPwdResetPWD";

    /**
     * Load start, load failure and load carry '#'. Back, close and refresh carry no prefix, and
     * the bridge-call values from BD_LOGIN on carry '#' again. Each value must be matched exactly
     * as written, for example "Light_App_Refrash" and "#callIDPotos".
     */
    public static final String LIGHT_APP_lOAD_START = "#LightApp_Load_Start";
    public static final String LIGHT_APP_lOAD_FAIL = "#LightApp_Load_Failed";
    public static final String LIGHT_APP_EVENTID_LOAD = "#Light_App_Load";
    public static final String LIGHT_APP_EVENTID_BACK = "Light_App_Back";
    public static final String LIGHT_APP_EVENTID_CLOSE = "Light_App_Close";
    public static final String LIGHT_APP_EVENTID_REFRESH = "Light_App_Refrash";
    public static final String LIGHT_APP_EVENTID_BD_LOGIN = "#callBdLogin";
    public static final String LIGHT_APP_EVENTID_BD_DOPAY = "#callBdDoPay";
    public static final String LIGHT_APP_EVENTID_BINDCARD = "#callBdBindCard";
    public static final String LIGHT_APP_EVENTID_CALL_CAMERA = "#callCamera";
    public static final String LIGHT_APP_EVENTID_CALL_ID_PHOTOS = "#callIDPotos";
    public static final String LIGHT_APP_EVENTID_SELECT_PHONE_FROM_ADDRESSBOOK = "#selectPhonefromAdressBook";
    public static final String LIGHT_APP_EVENTID_GET_UA = "#getUserAgent";
    public static final String LIGHT_APP_EVENTID_GET_CURRENT_POS = "#getCurrentPosition";
    public static final String LIGHT_APP_EVENTID_GET_DEVICE_INFO = "#getDeviceInfo";
    public static final String LIGHT_APP_EVENTID_GET_SHARE = "#callShare";
    public static final String LIGHT_APP_EVENTID_DETECT_BANKCARD = "#detectBankCard";
    public static final String LIGHT_APP_EVENTID_RN_AUTH = "#callRNAuth";

    /**
     * Only IDCARD_DETECT_API_DETECT carries '@'. FAIL_TIMES holds "idcardDetectCancelTimes" and
     * FAIL_TIMEOUT holds "idcardDetectFail", so name and value use different wording and a search
     * must use the value.
     */
    public static final String IDCARD_DETECT_EVENTID_SUCCESS_TIMES = "idcardDetectSuccessTimes";
    public static final String IDCARD_DETECT_EVENTID_FAIL_TIMEOUT = "idcardDetectFail";
    public static final String IDCARD_DETECT_EVENTID_FAIL_TIMES = "idcardDetectCancelTimes";
    public static final String IDCARD_DETECT_API_DETECT = "@idcardDetect";


    /**
     * One '@' value and one unprefixed value. Both join their words with an underscore, unlike the
     * camel case used by most identifiers in this class.
     */
    public static final String INTERMEDIARYPAY_CHECK_PWD_REQUEST = "@Intermediary_password";
    public static final String INTERMEDIARYPAY_CLICK_CANCLE = "Intermediarypay_cancel";

    // 线下付款
    public static String LBS_API_GET_CASHIER = "@lbsApiGetCashier";
    /**
     * The fields in this group and in the pay-code group are not final. Any code can reassign them
     * at run time, and every reader gets whatever value the field holds at that moment rather than
     * an inlined copy. Because they are not constant expressions, they cannot be used as case
     * labels in a switch.
     */
    public static String LBS_API_GET_PAY = "@lbsApiGetPay";
    public static String LBS_TRANSPARENT_POLYMERPAY = "transparentPolymerPay";
    public static String LBS_DO_PAY_CLICK = "lbsDoPayClick";
    /**
     * Most result identifiers share the "lbs" start and "Ret" ending, for example "lbsAliPayRet".
     * RECEIVE_ALIPAY_SMS sits in the group but has neither.
     */
    public static String LBS_ALIPAY = "lbsAliPayRet";
    public static String RECEIVE_ALIPAY_SMS = "receiveAlipaySms";
    public static String LBS_BAIDU_PAY = "lbsBaiduPayRet";
    public static String LBS_UINON_PAY = "lbsUinonPayRet";
    public static String LBS_FAST_PAY = "lbsFastPayRet";
    public static String LBS_MORE_CHANNELS = "lbsMoreChannels";
    public static String LBS_WXPAY = "lbsWXPayRet";
    public static String LBS_PAY = "lbsPay";
    public static String LBS_PAY_AMOUNT = "lbsPayAmount";
    public static String LBS_IPAY_PAY = "lbsIpayPayRet";
    public static String LBS_KEY_BACK = "lbsKeyBack";
    public static String LBS_TITLE_BACK = "lbsTitleBack";
    public static String LBS_PREPAY_RESULET = "lbsPrepayResult";

    public static String ENVENT_RECV_SMS_SENDSMS = "@event_recv_sms_sendsms";
    public static String ENVENT_RECV_SMS_CHECKSMS = "@event_recv_sms_checksms";

    // 付款码
    public static String ENVENT_QUERY_PAYCODE_RESULT_RPT = "#queryPayCodeResultRepeat";
    /**
     * Pay-code identifiers mix '#' and unprefixed values. The timer refresh carries '#', while the
     * user and card-change refreshes do not, so the three refresh identifiers differ in prefix as
     * well as wording.
     */
    public static String ENTER_SHOWCODE_ACTIVITY = "#enterPayCode";
    public static String REFRESH_PAYCODE_BY_USER = "updateCodeByUser";
    public static String REFRESH_PAYCODE_BY_TIMER = "#updateCodeByTimer";
    public static String REFRESH_PAYCODE_BY_CHANGE_CARD = "updateCodeByChangeCard";
    public static String CLICK_SCAN_CODE_USER_HELP = "clickScanCodeUserHelp";
    public static String HANDLE_QUERY_PAYCODE_RESULT = "#handleQueryPayCodeResult";
    public static String RESPONSE_OF_QUERY_PAYCODE_RESULT = "#responseFromQueryPayCodeResult";
    public static String ENVENT_QUERY_PAYCODE_RET_PUSH = "#queryPayCodeResultPush";

    // 开户流程
    public static final String ONE_KEY_PAY_SUCCESS = "onekeyPaySuccess";
    /**
     * From here through SCHEME_PAY_END the fields are final again and are therefore copied into
     * callers when those are compiled.
     */
    public static final String ONE_KEY_PAY_FAIL = "onekeyPayFail";
    public static final String ONE_KEY_PAY_FAIL_DETAIL = "onekeyPayFailDetail";
    /**
     * PAY_START is all lowercase ("paystart") while PAY_SUCCESS is camel case ("paySuccess"). One
     * cannot be derived from the other by changing a suffix.
     */
    public static final String PAY_START = "paystart";
    public static final String PAY_SUCCESS = "paySuccess";

    /**
     * The values put the ordinal first ("firstNext", "secondNext"), while the names put it last.
     * The two credit variants add a trailing digit: "secondCreditNext1" and "secondCreditNext2".
     */
    public static final String NEXT_FIRST = "firstNext";
    public static final String NEXT_SECOND = "secondNext";
    public static final String NEXT_SECOND_CREDIT1 = "secondCreditNext1";
    public static final String NEXT_SECOND_CREDIT2 = "secondCreditNext2";
    public static final String NEXT_THIRD = "thirdNext";
    public static final String ONE_KEY_SELECT_YOU_QIAN = "onekeySelectYouQian";
    public static final String ONE_KEY_CLICK_NEWCARD = "onekeyClickNewcard";
    public static final String ONE_KEY_CLICK_BALANCE = "onekeyClickBalance";
    /**
     * ONE_KEY_CLICK_PAY holds "onekeyClickpay" with a lowercase p, unlike siblings such as
     * "onekeyClickBalance". Matching is case-sensitive.
     */
    public static final String ONE_KEY_CLICK_PAY = "onekeyClickpay";
    public static final String ONE_KEY_CLICK_SCORE = "onekeyClickScore";
    public static final String ONE_KEY_CLICK_CONTINUE = "onekeyClickContinue";

    public static final String ONE_KEY_PAY_ACCEPT_SUCCESS = "onekeyPayAcceptSuccess";
    public static final String ONE_KEY_PAY_ACCEPT_FAIL = "onekeyPayAcceptFail";

    /**
     * Every value in this block starts with '@' except GET_SMS_CODE, whose value is
     * "callCardCheck". The text "getSmsCode" belongs to SMS_SEND_SMS_CLICK further down, so a
     * search for it finds that field, not GET_SMS_CODE.
     */
    public static final String CARD_BIN = "@queryCardBin";
    public static final String CARD_CHECK = "@cardCheck";
    public static final String BALANCE_PAY = "@balancePay";
    public static final String CREDIT_PAY = "@creditPay";
    public static final String BIND_CARD = "@bindCard";
    public static final String CARD_SIGN = "@cardsign";
    public static final String EASY_PAY = "@easypay";
    public static final String COMPLETE_CARD = "@completeCard";
    public static final String GET_CARD_INFO = "@getCardInfo";
    public static final String ACTIVE_BIND = "@activeBinkCard";
    public static final String CALCU_COUPON = "@calcuCoupon";
    public static final String CHECK_PASSWORD = "@checkPassword";
    public static final String CREATE_PASSWORD = "@createPassword";
    public static final String MODIFY_PASSWORD = "@modifyPassword";
    public static final String GET_SMS_CODE = "callCardCheck";
    public static final String VERIFY_SMS = "@verifySms";

    /**
     * CANNOT_DISCOUNT and UPDATE_CARDINFO hold snake case values, while their CONTINUE partners
     * are camel case. Neither partner is its base value plus a suffix.
     */
    public static final String CLICK_COUPON = "clickCoupon";
    public static final String CLICK_PAY_TYPE = "clickPayType";
    public static final String CANNOT_DISCOUNT = "cannot_discount";
    public static final String CANNOT_DISCOUNT_CONTINUE = "cannotDiscountContinue";
    public static final String UPDATE_CARDINFO = "update_cardinfo";
    public static final String UPDATE_CARDINFO_CONTINUE = "updateCardinfoContinue";

    /**
     * The three values share the stem "selectOtherPayTypeFrom" and differ only in the last word:
     * SMS, Card or CashDesk.
     */
    public static final String SELECT_OTHER_PAYTYPE_FROM_SMS = "selectOtherPayTypeFromSMS";
    public static final String SELECT_OTHER_PAYTYPE_FROM_CARD = "selectOtherPayTypeFromCard";
    public static final String SELECT_OTHER_PAYTYPE_FROM_CASHDESK = "selectOtherPayTypeFromCashDesk";

    /**
     * CREATE_ORDER carries '@' but CREATE_ORDER_ERROR does not, so the error value is not the
     * order value with a suffix appended.
     */
    public static final String MODIFY_PWD_SUCCESSFULLY = "modifyPwdSuc";
    public static final String REGET_PWD_SUCCESSFULLY = "reGetPwdSuc";
    public static final String CREATE_ORDER = "@createOrder";
    public static final String CREATE_ORDER_ERROR = "createOrderError";
    public static final String GET_WALLET_OUTER_INTERFACE = "@getWalletOuterInterface";

    public static final String CLICK_HELP_PHONE = "clickHelpPhone";
    public static final String CLICK_HELP_DATE = "clickHelpDate";
    public static final String CLICK_HELP_CVV = "clickHelpCVV";
    public static final String CLICK_HELP_NAME = "clickHelpName";

    /**
     * Each NULL variant is its base value with "Null" appended: "smsStyle" becomes "smsStyleNull",
     * and "smsLength" becomes "smsLengthNull". Search by these values rather than by the field
     * names.
     */
    public static final String SMS_STYLE = "smsStyle";
    public static final String NULL_SMS_STYLE = "smsStyleNull";
    public static final String SMS_LENTH = "smsLength";
    public static final String NULL_SMS_LENTH = "smsLengthNull";
    public static final String RECOGNIZE_SMS = "recognizeSms";
    public static final String SMS_SEND_SMS_CLICK = "getSmsCode";
    public static final String TRIGGLESMSPAY = "triggleSmsPay";
    public static final String TRIGGLESMSVERIFY = "triggleSmsVerify";
    public static final String FORGET_PWD = "forgetPWD";
    public static final String FIND_PWD = "findPWD";

    /**
     * CLICK_INPUT_DATA holds "clickInputDate". CLICKCOMPLETEVCODE has no underscores in its name,
     * yet its value follows the same "click..." camel case as the rest.
     */
    public static final String CLICK_INPUT_TRUE_NAME = "clickInputTrueName";
    public static final String CLICK_INPUT_ID_CARD = "clickInputIdCard";
    public static final String CLICK_INPUT_MOBILE_NO = "clickInputMobileNo";
    public static final String CLICK_INPUT_DATA = "clickInputDate";
    public static final String CLICK_INPUT_CARD_NO = "clickInputCardNo";
    public static final String CLICK_INPUT_CVV2 = "clickInputCvv2";
    public static final String CLICK_INPUT_VCODE = "clickInputVcode";
    public static final String CLICK_VCODE_TIP = "clickVcodeTip";
    public static final String CLICKCOMPLETEVCODE = "clickCompleteVcode";

    public static final String PAYBASE_CANNOT_COUPON_ERRORCONTENT = "paybaseCannotCouponErrorContent";
    public static final String PAYBASE_CARD_UPDATA_ERRORCONTENT = "paybaseCardUpdateErrorContent";
    public static final String COMPLETE_PAY_FROM_SELECTPAYWAY = "completePayFromSelectPayWay";
    public static final String CANCEL_DOPAY_ALERT = "cancelDoPayAlert";
    public static final String RETURN_FROM_SELECTPAYWAY = "returnFromSelectPayWay";
    /**
     * VERFY_SMS_FAIL holds "verifySmsFail", which uses the same "verifySms" stem as
     * VERIFY_SMS_SUCCESS's value even though the two field names are spelled differently.
     */
    public static final String VERFY_SMS_FAIL = "verifySmsFail";
    public static final String VERIFY_SMS_SUCCESS = "verifySmsSuccess";
    public static final String MODIFY_PWD_LAYOUT_CLICK = "modifyPwdLayoutClick";

    // 绑卡支付
    public static final String BIND_PAY_SUCCESS = "bindPaySuccess";
    /**
     * The bind-pay outcome values mirror the one-key outcome values above, with "bindPay" in place
     * of "onekeyPay": for example "onekeyPayFailDetail" and "bindPayFailDetail".
     */
    public static final String BIND_PAY_FAIL = "bindPayFail";
    public static final String BIND_PAY_FAIL_DETAIL = "bindPayFailDetail";
    public static final String BIND_PAY_ACCEPT_FAIL = "bindPayAcceptFail";
    public static final String BIND_PAY_ACCEPT_SUCCESS = "bindPayAcceptSuccess";
    public static final String UNBIND_BANK_CARD = "unbindBankCard";
    public static final String ADD_NEW_BANK_CARD = "addNewBankCard";

    // 创建密码
    public static final String CLICK_SET_PWD = "clickSetPwd";
    public static final String CLICK_CONFIRM_PWD = "clickConfirmPwd";

    // 创建密码流程
    public static final String PWDSETANDCONFIRMACTIVITY_PASSFREE = "newCustomerChangePassFree";
    /**
     * The field names mention activities but the values do not. PWDSETANDCONFIRMACTIVITY_PASSFREE
     * holds "newCustomerChangePassFree" and PWDPAYACTIVITY_PASSFREE holds
     * "oldCustomerSetPassFree", so searching for a class name will not find these values.
     */
    public static final String PWDPAYACTIVITY_PASSFREE = "oldCustomerSetPassFree";
    public static final String PWDSETANDCONFIRMACTIVITY_DO_SET_PAY = "doSetPwdPay";
    public static final String PASSWORDFREEACTIVITY_PASSFREE = "passfreeSaveSetting";

    public static final String MEET_ONE_KEY_PAY = "meetOneKeyPay";
    /**
     * GOTO_NEXT is the only '#' value in this group of three.
     */
    public static final String GOTO_NEXT = "#gotoNext";
    public static final String ERROR_DEFAULT_PAYTYPE = "errorDefaultPaytype";

    public static final String QUIT_CASHDESK = "quitCashDesk";
    public static final String ABANDON_PAY = "abandonPay";
    public static final String BIND_CARD_TO_PAY = "bindCardToPay";
    /**
     * BIND_CLICK_PAY holds "bindclickPay" with a lowercase c, while BIND_CARD_TO_PAY is camel case
     * throughout.
     */
    public static final String BIND_CLICK_PAY = "bindclickPay";

    public static final String PHONE_CHARGE_LIMIT = "phoneChargeLimit";
    public static final String AUTO_FILL_PHONE_FAIED = "autofillphoneFaied";
    public static final String CLICK_SELECT_NEW_DISCOUNT = "clickSelectNewDiscount";
    public static final String TRANS_RECORD_LIMIT = "transRecordLimit";
    public static final String TRANS_RECORD_CONFIRM_PAY = "transRecordConfirmPay";
    public static final String DISCOUNT_TO_PAY_CLICK = "discountToPayClick";

    // 支付失败分流
    public static final String QUERY_PAY_RESULT_FAIL = "queryPayResultFail";
    /**
     * RESULT_CLICK_BTN's value ends in "Btn", while BIND_RESULT_CLICK_BUTTON's ends in "Button".
     * The two do not share a suffix.
     */
    public static final String BIND_RESULT_CLICK_BUTTON = "bindResultClickButton";
    public static final String RESULT_CLICK_BTN = "resultClickBtn";
    public static final String COUPON_DETAIL_BUTTON_CLICK = "couponDetailButtonClick";

    /**
     * Both names end in WHEN_PAY, but the values do not: they are "loginStatus" and
     * "remoteLoginStatus".
     */
    public static final String LOGIN_STATUS_WHEN_PAY = "loginStatus";
    public static final String REMOTE_LOGIN_STATUS_WHEN_PAY = "remoteLoginStatus";

    public static final String WELCOME_ACTIVITY_LOGIN_STATUS = "welcomeActivityLoginStatus";
    public static final String CLICK_SUPPORT_CARD = "clickSupportCard";

    /**
     * SCHEME_PAY_END holds "miniSDKSchemePayEnd", which does not begin with SCHEME_PAY_ENTER's
     * "schemePay", so one prefix search will not find both.
     */
    public static final String SCHEME_PAY_ENTER = "schemePayEnter";
    public static final String SCHEME_PAY_END = "miniSDKSchemePayEnd";

    // 设备指纹sdk create
    public static String EVENT_FP_CREATE = "@sdk_init";

    // 往返时间
    public static String EVENT_RTT_VALUE = "RoundTripTime";

    // 身份验证
    public static final String ENTER_RNAUTH_PAGE = "#Indentify_Entrance";
    /**
     * The identity entry carries '#' and this back click does not. STAT_NUMCHANGE and
     * STAT_CHANGENUMAFTSCAN also carry '#', and several values, such as
     * "cancelBankCardDetectionPopView", share no wording with their STAT_ names.
     */
    public static final String CLICKBACK_RNAUTH_PAGE = "Indentify_ClickBack";
    public static final String STAT_NUMCHANGE = "#takephotoNumchange";
    public static final String STAT_PHOTOREAD = "takephotoPhotoread";
    public static final String STAT_CHANGENUMAFTSCAN = "#bankCardNumChangedAfterScan";
    // 从拍照中心输入银行卡手动输入银行卡
    public static final String STAT_MANUAINPUT = "manualInputBankCard";
    public static final String STAT_CLICKNEXT = "takephotoClickNext";
    public static final String STAT_DISAGREE = "cancelBankCardDetectionPopView";
    public static final String STAT_EXITDETECT = "exitBankCardDetection";

    // 转账统计id值
    public static final String ENTER_TRANSFER_HOMEPAGE = "enterTransferHomePage";
    /**
     * The page-entry values are camel case, but the transfer click identifiers below switch to
     * snake case ("transfer_home_click_type").
     */
    public static final String ENTER_TRANSFER_ACCOUNT_PAGE = "enterTransferAccountPage";
    public static final String ENTER_TRANSFER_BANKCARD_PAGE = "enterTransferBankCardPage";

    public static final String EVENT_TRANSFER_HOME_CLICK_TYPE = "transfer_home_click_type";
    /**
     * Nothing in this class ties the VALUE_ strings to EVENT_TRANSFER_HOME_CLICK_TYPE above them;
     * any pairing is made by the code that uses them. None of these values carries a prefix.
     */
    public static final String VALUE_CLICK_TRANSFER_TO_ACCOUNT = "click_transfer_to_account";
    public static final String VALUE_CLICK_TRANSFER_TO_CARD = "click_transfer_to_card";
    public static final String VALUE_CLICK_TRANSFER_TO_ACCOUNT_FROM_HISTORY = "click_transfer_to_account_from_history";
    public static final String VALUE_CLICK_TRANSFER_TO_CARD_FROM_HISTORY = "click_transfer_to_card_from_history";
    public static final String VALUE_CLICK_TRANSFER_TO_PHONE = "click_transfer_to_phone";
    public static final String VALUE_CLICK_TRANSFER_FROM_HISTORY = "click_transfer_from_history";

    /**
     * The detail click values all begin with "transfer_detail_", and the confirm click values
     * further down begin with "transfer_confirm_". The two groups differ only in that segment of
     * their values.
     */
    public static final String EVENT_TRANSFER_DETAIL_CLICK_CONTACT_LIST = "transfer_detail_click_contact_list";
    public static final String EVENT_TRANSFER_DETAIL_CHOOSE_CARD_NAME = "transfer_detail_choose_card_name";
    public static final String EVENT_TRANSFER_DETAIL_CLICK_MONEY_INFO = "transfer_detail_click_money_info";
    public static final String EVENT_TRANSFER_DETAIL_CLICK_CARD_HISTORY = "transfer_detail_click_card_history";
    public static final String EVENT_TRANSFER_DETAIL_CLICK_CONFIRM = "transfer_detail_click_confirm";

    /**
     * The confirm-page entry values are camel case like the entry values above, unlike the snake
     * case click values beside them.
     */
    public static final String ENTER_TRANSFER_ACCOUNT_CONFIRM_PAGE = "enterTransferAccountConfirmPage";
    public static final String ENTER_TRANSFER_BANKCARD_CONFIRM_PAGE = "enterTransferBankCardConfirmPage";
    public static final String EVENT_TRANSFER_CONFIRM_CLICK_CONTACT_LIST = "transfer_confirm_click_contact_list";
    public static final String EVENT_TRANSFER_CONFIRM_CLICK_CONFIRM_BUTTON = "transfer_confirm_click_confirm_button";

    // 身份验证接口
    // 人银核验
    public static final String RNAUTH_API_WIRELESS_AUTH = "@wirelessAuth";
    // AVA上传照片
    public static final String RNAUTH_API_AUTH_UPLOAD_IMG = "@idImgUpload";
    // 黑/白名单申请
    public static final String RNAUTH_API_AUTH_APPLY = "@idAuthApply";
    // 提供身份信息，获得关键身份信息
    public static final String RNAUTH_API_CHECK_CERT_INFO_SMS = "@checkCertInfoSms";
    // 人银补全
    public static final String RNAUTH_API_WIRLESS_REPAIR = "@wirelessInfoRepair";
    // 认证结果轮询
    public static final String RNAUTH_API_REAUTH = "@reauth";
    // 验证身份
    public static final String RNAUTH_API_PWD_MOBILE_CHECK = "@pwdMobileCheck";
    // 重新获取验证码
    public static final String RNAUTH_API_PWD_MOBILE_SEND = "@pwdMobileSend";
    // 确认签约
    public static final String RNAUTH_API_FAST_PAY_AUTH_CONFIRM = "@fastPayAuthConfirm";

    // 手机号充值
    // 手机号输入框右边通讯录按钮点击
    public static String EVENT_MOBILE_ADDRESSBOOK_CLICK = "mobileRechargeAddressbookClick";
    // 面额选择点击
    public static String EVENT_MOBILE_CHOOSE_DENOMINATION_CLICK = "mobileRechargeChooseDenomination";
    // 标题右边湖东点击
    public static String EVENT_MOBILE_RIGHT_BTNCLICK = "mobileRechargeRightBtnClick";
    // tab选择点击
    public static String EVENT_MOBILE_TABCLICK = "mobileRechargeTabClick";
    // 标题返回键点击
    public static String EVENT_MOBILE_RECHARGE_BACK_BTNCLICK = "mobileRechargeBackBtnClick";
    // 立即充值点击
    public static String EVENT_MOBILE_RECHARGE_FINISH_BTNCLICK = "mobileRechargeFinishBtnClick";

    // 流量
    // tab选择点击
    public static String EVENT_DATASTREAM_CLICK = "dataStreamTabClick";
    // 标题返回键点击
    public static String EVENT_DATASTREAM_BACKBTNCLICK = "dataStreamRechargeBackBtnClick";
    // 立即充值点击
    public static String EVENT_DATASTREAME_FINISH_BTNCLICK = "dataStreamRechargeFinishBtnClick";
    // 面额选择点击
    public static String EVENT_DATASTREAM_CHOOSDENOMINATION_CLICK = "dataStreamRechargeChooseDenomination";
    // 套餐选择点击
    public static String EVENT_DATASTREAM_CHOOSDATAPLAN_CLICK = "dataStreamRechargeChooseDataPlan";
    // 手机号输入框右边通讯录按钮点击
    public static String EVENT_DATASTREAM_ADDRESSBOOK_CLICK = "dataStreamRechargeAddressbookClick";
    // 标题右边湖东点击
    public static String EVENT_DATASTREAM_RIGHTBTN_CLICK = "dataStreamRechargeRightBtnClick";

    // 支付码新视觉
    public static String EVENT_AuthorizePay_ClickNext = "AuthorizePay_ClickNext";
    /**
     * These fields are non-final, like the rest of this group. The VALUE_ strings are bare words
     * ("BoundCard", "NewCard", "CompleteCard") with no event stem, while the EVENT_ values keep an
     * "AuthorizePay_" or "HomePage_" start.
     */
    public static String VALUE_AuthorizePay_ClickNext_BoundCard = "BoundCard";
    public static String VALUE_AuthorizePay_ClickNext_NewCard = "NewCard";
    public static String VALUE_AuthorizePay_ClickNext_CompleteCard = "CompleteCard";
    public static String EVENT_AuthorizePay_ChangeCard = "AuthorizePay_ChangeCard";
    public static String EVENT_AuthorizePay_AddCard = "AuthorizePay_AddCard";
    public static String EVENT_HomePage_UsePrivacyEye = "HomePage_UsePrivacyEye";

    // 取现
    // 全部提现
    public static String EVENT_WITHDRAW_ALL_CLICK = "clickWithdrawAll";
    // 提现
    public static String EVENT_WITHDRAW_BTN_CLICK = "clickWithdrawBtn";
    // 手工输入
    public static String EVENT_WITHDRAW_INPUT_EXTRA_AMOUNT = "extraAmount";
    // 从额度输入
    public static String EVENT_WITHDRAW_INPUT_EXTRA_QUOTA = "extraQuota";
    // 查询绑卡状态
    public static String EVENT_WITHDRAW_BIND_CARD_STATE = "#bindCardState";
    // 取现查询
    public static String EVENT_WITHDRAW_APPLY_QUERY = "@applyQuery";
    // 取现申请
    public static String EVENT_WITHDRAW_APPLICATION = "@withdrawApplication";

    // 小额免密开通流程
    public static String EVENT_QUICK_PASS_ENTRY = "QuickPassEnterClick";
    /**
     * Non-final. EVENT_QUICK_PASS_OPEN is the only '@' value here. The rest begin with
     * "QuickPass"; the _FAIL fields' values end in "Err" and the _SUCCESS fields' in "Suss".
     */
    public static String EVENT_QUICK_PASS_CLICK_OPEN = "QuickPassOpenClick";
    public static String EVENT_QUICK_PASS_OPEN = "@QuickPassOpen";
    public static String EVENT_QUICK_PASS_BINDCARD_FAIL = "QuickPassBindCardErr";
    public static String EVENT_QUICK_PASS_BINDCARD_SUCCESS = "QuickPassBindCardSuss";
    public static String EVENT_QUICK_PASS_SETPWD_FAIL = "QuickPassNewUserSetPwdErr";
    public static String EVENT_QUICK_PASS_SETPWD_SUCCESS = "QuickPassNewUserSetPwdSuss";
    public static String EVENT_QUICK_PASS_OPEN_VERIFYPWD_FAIL = "QuickPassOpenPayPasswordErr";
    public static String EVENT_QUICK_PASS_OPEN_VERIFYPWD_SUCCESS = "QuickPassOpenPayPasswordSuss";

    // NFC卡
    //------通用-------
    //接口返回码
    public static final String NFC_BUSCARD_API_BUSCARD_DO_CHARGE_CREATE_ORDER = "@nfcCreateOrder";
    /**
     * The order, unbind and pay-result values carry '@', and the two failure values below carry
     * '#'. After the mark, each begins with "nfc".
     */
    public static final String NFC_BUSCARD_API_BUSCARD_DO_CHARGE_AUTO_UNBIND = "@nfcAutoUnbind";
    public static final String NFC_BUSCARD_API_BUSCARD_DO_CHARGE_QUERY_PAYRESULT = "@nfcPayResult";
    //接口返回码
    public static final String NFC_BUSCARD_EVENTID_DOCHARGE_ORDER_FAILURE = "#nfcDoChargeOrderFailure";
    public static final String NFC_BUSCARD_EVENTID_DOCHARGE_PAY_FAILURE = "#nfcDoChargePayFailure";

    //------写卡-------
    //接口返回码
    public static final String NFC_BUSCARD_API_BUSCARD_WRITE_CARD_DISCHARGE = "@nfcBuscardDischarge";
    //事件
    public static final String NFC_BUSCARD_EVENTID_WRITECARD_FROM = "#nfcWriteCardFrom";
    /**
     * Only WRITECARD_FROM carries '#'. The two variants extend its wording with "Pay" and
     * "Unfinished" but drop the '#', so neither is the base string plus a suffix.
     */
    public static final String NFC_BUSCARD_EVENTID_WRITECARD_FROM_PAY = "nfcWriteCardFromPay";
    public static final String NFC_BUSCARD_EVENTID_WRITECARD_FROM_UNFINISHED = "nfcWriteCardFromUnfinished";
    public static final String NFC_BUSCARD_EVENTID_WRITECARD_HELP = "nfcWriteCardHelp";
    //接口返回码
    public static final String NFC_BUSCARD_EVENTID_WRITECARD_TRANSCEIVE_FAILURE = "#nfcWriteCardTransceiveFailure";
    /**
     * Both transceive values carry '#' and differ only in their final word, "Failure" versus
     * "Unsupport".
     */
    public static final String NFC_BUSCARD_EVENTID_WRITECARD_TRANSCEIVE_UNSUPPORT = "#nfcWriteCardTransceiveUnsupport";

    //------充值结果-------
    //接口返回码
    public static final String NFC_BUSCARD_EVENTID_CHARGERESULT_FAILURE = "#nfcChargeResultFailure";
    //事件
    public static final String NFC_BUSCARD_EVENTID_CHARGERESULT_BUTTON_CLICK = "nfcChargeResultButtonClick";

    //------历史记录-------
    //接口返回码
    public static final String NFC_BUSCARD_API_BUSCARD_HISTORY = "@nfcBuscardHistory";
    //事件
    public static final String NFC_BUSCARD_EVENTID_TRANSACTIONDETAIL_CALL = "nfcTransactionDetailCall";
    /**
     * The transaction-detail values share the "nfcTransactionDetail" stem and carry no prefix,
     * unlike the '@' history value before them.
     */
    public static final String NFC_BUSCARD_EVENTID_TRANSACTIONDETAIL_FEEDBACK = "nfcTransactionDetailFeedback";
    public static final String NFC_BUSCARD_EVENTID_TRANSACTIONDETAIL_HELP = "nfcTransactionDetailHelp";
    public static final String NFC_BUSCARD_EVENTID_TRANSACTIONDETAIL_WRITECARD = "nfcTransactionDetailWriteCard";

    //------选卡-------
    //接口返回码
    public static final String NFC_BUSCARD_API_BUSCARD_SELECT_FACES_ACCOUNT_CHECK = "@nfcAccountCheck";
    public static final String NFC_BUSCARD_API_BUSCARD_SELECT_FACES_CARD_CHECK = "@nfcBuscardCheck";
    //接口返回码
    public static final String NFC_BUSCARD_EVENTID_SELECTFACES_CARD_CHECK_FAILURE = "#nfcSelectFacesCardCheckFailure";
    //事件
    public static final String NFC_BUSCARD_EVENTID_SELECTFACES_DENOMINATION = "nfcSelectFacesDenomination";
    /**
     * The select-faces values share the "nfcSelectFaces" stem. The three banner values differ only
     * in their last word: Bottom, Top or ServiceProvider.
     */
    public static final String NFC_BUSCARD_EVENTID_SELECTFACES_BANNER_BOTTOM = "nfcSelectFacesBannerBottom";
    public static final String NFC_BUSCARD_EVENTID_SELECTFACES_BANNER_TOP = "nfcSelectFacesBannerTop";
    public static final String NFC_BUSCARD_EVENTID_SELECTFACES_BANNER_SERVICEPROVIDER = "nfcSelectFacesBannerServiceProvider";
    public static final String NFC_BUSCARD_EVENTID_SELECTFACES_HELP = "nfcSelectFacesHelp";

    //------欢迎页-------
    //接口返回码
    public static final String NFC_BUSCARD_API_BUSCARD_WELCOME_GET_CMS = "@nfcGetCMS";
    //事件
    public static final String NFC_BUSCARD_EVENTID_WELCOME_BANNER_TOP = "nfcWelcomeBannerTop";
    /**
     * This group has one '@' value, followed by unprefixed values sharing the "nfcWelcome" stem.
     */
    public static final String NFC_BUSCARD_EVENTID_WELCOME_BANNER_BOTTOM = "nfcWelcomeBannerBottom";
    public static final String NFC_BUSCARD_EVENTID_WELCOME_HELP = "nfcWelcomeHelp";

    //------我的公交卡-------
    //接口返回码
    public static final String NFC_BUSCARD_API_BUSCARD_MY_BUSCARD_GET_CARDS = "@nfcGetBuscards";
    public static final String NFC_BUSCARD_API_BUSCARD_MY_BUSCARD_DEL_CARDS = "@nfcDeleteBuscard";
    public static final String NFC_BUSCARD_API_BUSCARD_MY_BUSCARD_RENAME_CARDS = "@nfcUpdateBuscard";

    //事件
    public static final String NFC_BUSCARD_EVENTID_MYBUSCARD_CARD_CLICK = "nfcMyBusCardClick";
    //接口返回码
    public static final String NFC_BUSCARD_EVENTID_MYBUSCARD_DELETE_FAILURE = "#nfcMyBusCardDeleteFailure";
    //事件
    public static final String NFC_BUSCARD_EVENTID_MYBUSCARD_DELETE = "nfcMyBusCardDelete";
    /**
     * The delete and rename clicks are unprefixed, while the delete failure above them carries
     * '#'.
     */
    public static final String NFC_BUSCARD_EVENTID_MYBUSCARD_RENAME = "nfcMyBusCardRename";

    //--------身份认证(rn以上)-----------------------------------------------------------
    public static final String ENTER_RNAUTH = "#Certification_Entrance";//首页进入认证或支付页面进入认证
    //认证中心点击返回
    public static final String RNAUTH_MANUEL_CLICK_BACK = "ManuelCheck_ClickBack";
    /**
     * These values join capitalized words with an underscore. RNAUTH_MANUEL_CLICK_PIC_SHOOT holds
     * "ManuelCheck_ChickShoot", and the submit-back value starts with "PhotoSubmit_" instead of
     * "ManuelCheck_".
     */
    public static final String RNAUTH_MANUEL_CLICK_PIC_SHOOT = "ManuelCheck_ChickShoot";
    public static final String RNAUTH_MANUEL_CLICK_PIC_SUBMIT_BACK = "PhotoSubmit_ClickBack";
    //跳过单步认证
    public static final String RNAUTH_MANUEL_CLICK_SKIP_BANK_AUTH_LIST = "idAuthClickSkipStep2FromCardList";//点击单步认证时列表为空
    public static final String RNAUTH_MANUEL_CLICK_SKIP_BANK_AUTH_ADD = "idAuthClickSkipStep2FromCardEle";//单步认证时增加卡返回键退出进行下一步:人工审核
    public static final String RNAUTH_MANUEL_CLICK_SKIP_MANUAL_AUDIT = "idAuthClickSkipStep3";//点击跳过银行卡认证
    public static final String QUIT_RNAUTH = "#Certification_Quit";//进入认证页面后退出认证前

    /**
     * This constructor is private and empty, so no instance can be created from outside the class.
     * Together with the final class, it leaves the static fields as the only way to use
     * StatServiceEvent.
     */
    private StatServiceEvent() {}
}
