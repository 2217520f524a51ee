/*
 * Keeps the user's saved places and profile settings in one Preferences store and rebuilds them as
 * objects: home and company addresses with their geo strings, a list of user-added places, travel
 * preferences, birth date, gender, profile text and version numbers. Getters that return strings
 * or numbers fall back to empty strings or zero when a key was never written, while the route node
 * getters return null. User-added places live in two parallel strings, one of addresses and one of
 * geos, with each entry followed by the separator. Every list method splits both strings and pairs
 * the entries by index. Setting home or company through setHomeAddress or setCompanyAddress also
 * refreshes route conditions and, unless the change came from login, posts a sticky bubble event;
 * saveSearchResult writes the same keys directly and does neither.
 */
package com.baidu.baidumaps.ugc.commonplace;

import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.bubble.BubbleType;
import com.baidu.baidumaps.route.util.RouteConditionHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.util.BMEventBus;

public class ShortcutManager2 {

    /**
     * Preference keys. The address and geo keys for home, company, user-added and dig places hold
     * string pairs that must be written together, because every reader pairs them. The version
     * keys hold longs and the travel preference keys hold ints.
     */
    public static final String KEY_HOME_ADDRESS = "shortcut_home_address";
    public static final String KEY_SHOW_ALERT_DIALOG = "is_show_alert_dialog";
    public static final String KEY_HOME_GEO = "shortcut_home_geo";
    public static final String KEY_HOME_VERSION = "shortcut_home_version";
    public static final String KEY_COMPANY_ADDRESS = "shortcut_company_address";
    public static final String KEY_COMPANY_GEO = "shortcut_company_geo";
    public static final String KEY_COMPANY_VERSION = "shortcut_company_version";
    public static final String KEY_TRAVEL_PREF_VERSION = "shortcut_travel_pref_version";
    public static final String KEY_TRAVEL_PREF_DRIVE = "shortcut_travel_pref_drive";
    public static final String KEY_TRAVEL_PREF_BUS = "shortcut_travel_pref_bus";
    public static final String KEY_TRAVEL_PREF_BIKE = "shortcut_travel_pref_bike";
    public static final String KEY_TRAVEL_PREF_TAXI = "shortcut_travel_pref_taxi";

    /**
     * These two keys hold parallel lists, for example addresses "A###B###" with geos "g1###g2###",
     * where the entry at index i of one list belongs with index i of the other.
     */
    public static final String KEY_USER_ADD_ADDRESS = "shortcut_user_add_address";
    public static final String KEY_USER_ADD_GEO = "shortcut_user_add_geo";

    /**
     * Dig places are stored apart from the user's own home and company; only the setDig methods
     * write them, and resetShortcuts leaves them in place.
     */
    public static final String KEY_DIG_HOME_ADDRESS = "shortcut_dig_home_address";
    public static final String KEY_DIG_HOME_GEO = "shortcut_dig_home_geo";

    public static final String KEY_DIG_COMPANY_ADDRESS = "shortcut_dig_company_address";
    public static final String KEY_DIG_COMPANY_GEO = "shortcut_dig_company_geo";

    /**
     * Uids are kept under their own keys. getHomeRouteNode and getCompanyRouteNode attach them,
     * and resetShortcuts clears the home and company ones.
     */
    public static final String KEY_HOME_UID="home_uid";
    public static final String KEY_COMPANY_UID="company_uid";
    public static final String KEY_COMMON_GOTO_UID = "common_goto_uid";
    public static final String KEY_FREQUENT_GOTO_UID = "frequent_goto_uid";

    public static final String KEY_PERSONAL_GENDER = "shortcut_personal_info_gender";
    public static final String KEY_PERSONAL_BIRTH_YEAR = "shortcut_personal_info_brith_year";
    public static final String KEY_PERSONAL_BIRTH_MONTH = "shortcut_personal_info_brith_month";
    public static final String KEY_PERSONAL_BIRTH_DAY = "shortcut_personal_info_brith_day";
    public static final String KEY_PERSONAL_PROFILE = "shortcut_personal_info_profile";
    public static final String KEY_PERSONAL_VERSION = "shortcut_personal_info_version";
    /**
     * Joined with the value AccountManager2 returns from getBduss, so the completed flag is stored
     * separately for each such value.
     */
    public static final String KEY_PERSONAL_COMPLETED_PREFIX = "completed_personal_info_";

    // Separates the entries of the user-added address and geo lists
    private String SEPARATOR = "###";
    /**
     * Mode ids for drive, bus, bike and taxi; TravelPref holds one int field per mode in this same
     * order.
     */
    public static class TravelMode {
        public static final int MODE_DRIVE = 0;
        public static final int MODE_BUS = 1;
        public static final int MODE_BIKE = 2;
        public static final int MODE_TAXI = 3;
    }

    /**
     * One stored place as a pair of raw strings; geo keeps its stored text form and is only parsed
     * when a route node is built.
     */
    public static class AddressItem {
        public String address;
        public String geo;
        /** Display name of the place; the stored address text doubles as its name. */
        public String name;

        public AddressItem(String addr, String geo) {
            this.address = addr;
            this.geo = geo;
            this.name = addr;
        }
    }

    /**
     * Travel preference values as stored, one int per mode. Zero is the default when a key is
     * unset, and isPersonalInfoComplete treats all four being zero as no preference chosen.
     */
    public static class TravelPref {
        public int drive;
        public int bus;
        public int bike;
        public int taxi;

        public TravelPref(int drive, int bus, int bike, int taxi) {
            this.drive = drive;
            this.bus = bus;
            this.bike = bike;
            this.taxi = taxi;
        }
    }

    /**
     * Birth date fields as stored ints; each reads as zero when never set, and no range check is
     * made on write or read.
     */
    public static class BirthDate {
        public int year;
        public int month;
        public int day;

        public BirthDate(int brithYear, int brithMonth, int brithDay) {
            this.year = brithYear;
            this.month = brithMonth;
            this.day = brithDay;
        }
    }

    /**
     * Backing store for every value this class keeps; each getter reads it on every call, so
     * nothing is cached in fields.
     */
    private Preferences preferences;

    /**
     * Created eagerly when the class is first loaded, and the constructor reads the application
     * context, so BaiduMapApplication must already hold its instance by then.
     */
    private static ShortcutManager2 INSTANCE = new ShortcutManager2();

    public static ShortcutManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Protected rather than private; getInstance always returns the instance created at class
     * load.
     */
    protected ShortcutManager2() {
        preferences =
            Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
    }

    /**
     * Never returns null. A missing home reads as an item with an empty address and geo, so
     * callers test the fields, for example through hasHomeAndCompany.
     */
    public AddressItem getHomeAddress() {
        String addr = preferences.getString(KEY_HOME_ADDRESS, "");
        String geo = preferences.getString(KEY_HOME_GEO, "");

        return new AddressItem(addr, geo);
    }

    /**
     * Reads each of the four ints with a default of zero, so an unset preference gives
     * TravelPref(0, 0, 0, 0).
     */
    public TravelPref getTravelPref() {
        int drive = preferences.getInt(KEY_TRAVEL_PREF_DRIVE, 0);
        int bus = preferences.getInt(KEY_TRAVEL_PREF_BUS, 0);
        int bike = preferences.getInt(KEY_TRAVEL_PREF_BIKE, 0);
        int taxi = preferences.getInt(KEY_TRAVEL_PREF_TAXI, 0);

        return new TravelPref(drive, bus, bike, taxi);
    }

    /**
     * True only when all four strings are non-empty; a home with an address but no geo counts as
     * missing.
     */
    public boolean hasHomeAndCompany() {
        String addr = preferences.getString(KEY_HOME_ADDRESS, "");
        String geo = preferences.getString(KEY_HOME_GEO, "");
        String company_addr = preferences.getString(KEY_COMPANY_ADDRESS, "");
        String company_geo = preferences.getString(KEY_COMPANY_GEO, "");

        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(geo) || TextUtils.isEmpty(company_addr) || TextUtils.isEmpty(
            company_geo)) {
            return false;
        }

        return true;
    }

    /**
     * Same shape as getHomeAddress: empty strings, not null, when no company is stored.
     */
    public AddressItem getCompanyAddress() {
        String addr = preferences.getString(KEY_COMPANY_ADDRESS, "");
        String geo = preferences.getString(KEY_COMPANY_GEO, "");

        return new AddressItem(addr, geo);
    }

    /**
     * Splits both lists and pairs entries by index, keeping only as many items as the shorter list
     * has. For example, addresses "A###B###" with geos "g1###" give one item, A with g1.
     * String.split drops the trailing empty piece after the last separator, but an empty store
     * splits into one empty string. So with nothing saved, the result is one item whose address
     * and geo are empty; hasUserAddresses is the test for no entries.
     */
    public AddressItem[] getUserAddresses() {
        String addrs = preferences.getString(KEY_USER_ADD_ADDRESS, "");
        String geos = preferences.getString(KEY_USER_ADD_GEO, "");
        String[] addr = addrs.split(SEPARATOR);
        String[] geo = geos.split(SEPARATOR);
        int len = addr.length > geo.length ? geo.length : addr.length;
        AddressItem[] items = new AddressItem[len];
        for (int i = 0; i < len; i++) {
            items[i] = new AddressItem(addr[i], geo[i]);
        }
        return items;
    }

    /**
     * Goes through the AddressItem overload, so the change counts as user-triggered and an actual
     * change posts the bubble event.
     */
    public void setCompanyAddress(String addr, String geo) {
        AddressItem item = new AddressItem(addr, geo);
        setCompanyAddress(item);
    }

    /**
     * Treated as a non-login change, so the bubble event is posted whenever the stored pair
     * changes.
     */
    public void setCompanyAddress(AddressItem item) {
        setCompanyAddress(false, item);
    }

    /**
     * The skip check below compares both fields together. An item whose address and geo both match
     * the stored ones is dropped, so an item that differs in either is saved.
     */
    public void setCompanyAddress(boolean isLoginTrigger, AddressItem item) {

        // An unchanged pair returns here before the writes, the route refresh and the event, so
        // saving the same company again has no effect.
        if (TextUtils.equals(preferences.getString(KEY_COMPANY_ADDRESS, ""), item.address) && TextUtils
            .equals(preferences.getString(KEY_COMPANY_GEO, ""), item.geo)) {
            return;
        }
        preferences.putString(KEY_COMPANY_ADDRESS, item.address);
        preferences.putString(KEY_COMPANY_GEO, item.geo);
        // Runs after both keys are written, and only when the pair actually changed.
        RouteConditionHelper.refreshRouteCondition();
        // Login-triggered writes skip the sticky event. Company changes post bubble type 11, and
        // home changes post type 9.
        if (!isLoginTrigger) {
            BMEventBus.getInstance().postSticky(new BubbleType(11));
        }

    }

    /**
     * Stores the version without touching the company address; clearShortcutVersions removes it.
     */
    public void setCompanyVersion(long ver) {
        preferences.putLong(KEY_COMPANY_VERSION, ver);
    }

    /**
     * Stored under its own key; neither clearShortcutVersions nor resetShortcuts removes it.
     */
    public void setTravelPrefVersion(long ver) {
        preferences.putLong(KEY_TRAVEL_PREF_VERSION, ver);
    }

    /**
     * Writes all four modes. Unlike the address setters, it does no change check, no refresh and
     * posts no event.
     */
    public void setTravelPref(TravelPref item) {
        preferences.putInt(KEY_TRAVEL_PREF_DRIVE, item.drive);
        preferences.putInt(KEY_TRAVEL_PREF_BUS, item.bus);
        preferences.putInt(KEY_TRAVEL_PREF_BIKE, item.bike);
        preferences.putInt(KEY_TRAVEL_PREF_TAXI, item.taxi);
    }

    public void setHomeAddress(AddressItem item) {
        setHomeAddress(false, item);
    }

    /**
     * Mirrors the company setter. It skips an unchanged address and geo pair, writes both,
     * refreshes route conditions, then posts bubble type 9 unless the change came from login.
     */
    public void setHomeAddress(boolean isLoginTrigger, AddressItem item) {

        if (TextUtils.equals(preferences.getString(KEY_HOME_ADDRESS, ""), item.address) && TextUtils
            .equals(preferences.getString(KEY_HOME_GEO, ""), item.geo)) {
            return;
        }
        preferences.putString(KEY_HOME_ADDRESS, item.address);
        preferences.putString(KEY_HOME_GEO, item.geo);
        RouteConditionHelper.refreshRouteCondition();
        if (!isLoginTrigger) {
            BMEventBus.getInstance().postSticky(new BubbleType(9));
        }

    }

    /**
     * Uid of the place the home map marks as a common destination (bubble source 9); empty when
     * none is known.
     */
    public String getCommonGotoUid() {
        return preferences.getString(KEY_COMMON_GOTO_UID, "");
    }

    /**
     * Uid of the place the home map marks as a frequent destination (bubble source 11); empty
     * when none is known.
     */
    public String getFrequentGotoUid() {
        return preferences.getString(KEY_FREQUENT_GOTO_UID, "");
    }

    /**
     * Kept apart from the home address pair and not checked against it; getHomeRouteNode attaches
     * whatever uid is stored.
     */
    public void setHomeUid(String uid) {
        preferences.putString(KEY_HOME_UID, uid);
    }

    public String getHomeUid() {
        return preferences.getString(KEY_HOME_UID, "");
    }

    /**
     * Kept apart from the company address pair; getCompanyRouteNode attaches whatever uid is
     * stored here.
     */
    public void setCompanyUid(String uid) {
        preferences.putString(KEY_COMPANY_UID, uid);
    }

    public String getCompanyUid() {
        return preferences.getString(KEY_COMPANY_UID, "");
    }

    /**
     * Convenience path that counts as user-triggered, so an actual change posts the home bubble
     * event.
     */
    public void setHomeAddress(String addr, String geo) {
        AddressItem item = new AddressItem(addr, geo);
        setHomeAddress(item);
    }

    /**
     * Plain write of both keys with no change check, refresh or event; the values are read back
     * through getDigHomeRouteNode.
     */
    public void setDigHomeAddress(String addr, String geo) {
        preferences.putString(KEY_DIG_HOME_ADDRESS, addr);
        preferences.putString(KEY_DIG_HOME_GEO, geo);
    }

    /**
     * Plain write of both keys with no change check, refresh or event; the values are read back
     * through getDigCompanyRouteNode.
     */
    public void setDigCompanyAddress(String addr, String geo) {
        preferences.putString(KEY_DIG_COMPANY_ADDRESS, addr);
        preferences.putString(KEY_DIG_COMPANY_GEO, geo);
    }

    /**
     * The Long is unboxed when stored, so a null version throws NullPointerException.
     */
    public void setHomeVersion(Long ver) {
        preferences.putLong(KEY_HOME_VERSION, ver);
    }

    /**
     * Removes the keys rather than writing zero, so later reads get the store's own default. The
     * travel preference and personal info versions are left.
     */
    public void clearShortcutVersions() {
        preferences.removeKey(KEY_HOME_VERSION);
        preferences.removeKey(KEY_COMPANY_VERSION);
    }

    /**
     * Removes only the personal info version; the personal fields themselves stay.
     */
    public void clearPersonalInfoVersion() {
        preferences.removeKey(KEY_PERSONAL_VERSION);
    }

    /**
     * Tests only the address list string for emptiness; the geo list is not looked at.
     */
    public boolean hasUserAddresses() {
        String addrs = preferences.getString(KEY_USER_ADD_ADDRESS, "");
        if (TextUtils.isEmpty(addrs)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the shortcut state to first-run values: click flags off, dialog and tip flags on,
     * sent flags off, home, company and user-added places and their uids emptied, and personal
     * fields zeroed. Empty strings are written instead of removing keys. The route node getters
     * check for empty values as well as for the key, so they return null after a reset. Travel
     * preferences, dig places, version keys, the alert flag and the per-account completed flag are
     * kept.
     */
    public void resetShortcuts() {
        preferences.putBoolean("home_addr_click", false);
        preferences.putBoolean("company_addr_click", false);
        preferences.putBoolean("user_add_addr_click", false);
        preferences.putBoolean("show_home_shortcut_dlg", true);
        preferences.putBoolean("show_company_shortcut_dlg", true);
        preferences.putBoolean("show_user_add_shortcut_dlg", true);
        preferences.putBoolean(CommonAddrPage.HOME_SHORTCUT_SEND, false);
        preferences.putBoolean(CommonAddrPage.COMPANY_SHORTCUT_SEND, false);
        preferences.putBoolean(CommonAddrPage.USER_ADD_SHORTCUT_SEND, false);

        preferences.putBoolean("shortcut_tip_visible", true);

        preferences.putString(KEY_HOME_ADDRESS, "");
        preferences.putString(KEY_HOME_GEO, "");
        preferences.putString(KEY_HOME_UID, "");
        preferences.putString(KEY_COMPANY_ADDRESS, "");
        preferences.putString(KEY_COMPANY_GEO, "");
        preferences.putString(KEY_COMPANY_UID, "");

        preferences.putString(KEY_USER_ADD_ADDRESS, "");
        preferences.putString(KEY_USER_ADD_GEO, "");

        preferences.putInt(KEY_PERSONAL_GENDER, 0);
        preferences.putInt(KEY_PERSONAL_BIRTH_YEAR, 0);
        preferences.putInt(KEY_PERSONAL_BIRTH_MONTH, 0);
        preferences.putInt(KEY_PERSONAL_BIRTH_DAY, 0);
        preferences.putString(KEY_PERSONAL_PROFILE, "");

    }

    /**
     * Rebuilds both lists, dropping every entry whose address equals addr along with the geo at
     * the same index. For example, "A###B###C###" without B becomes "A###C###". Removing the last
     * entry stores empty strings, and an empty addr changes nothing.
     */
    public void removeUserAddress(String addr) {
        if (!TextUtils.isEmpty(addr)) {
            String oldGeo = preferences.getString(KEY_USER_ADD_GEO, "");
            String oldAddr = preferences.getString(KEY_USER_ADD_ADDRESS, "");

            String[] addrs = oldAddr.split(SEPARATOR);
            String[] geos = oldGeo.split(SEPARATOR);
            String newAddrs = "";
            String newGeos = "";
            for (int i = 0; i < addrs.length; i++) {
                if (!TextUtils.equals(addrs[i], addr)) {
                    newAddrs = newAddrs + addrs[i] + SEPARATOR;
                    newGeos = newGeos + geos[i] + SEPARATOR;
                }
            }
            preferences.putString(KEY_USER_ADD_ADDRESS, newAddrs);
            preferences.putString(KEY_USER_ADD_GEO, newGeos);
        }
    }

    /**
     * Computed from stored data, unlike isPersonalInfoCompleted, which reads a saved flag. It is
     * false when the home address is empty or when all four travel preference values are zero.
     * Each getTravelPref call reads the four ints again.
     */
    public boolean isPersonalInfoComplete() {
        boolean isComplete = true;
        String homeAddr = ShortcutManager2.getInstance().getHomeAddress().address;
        if (TextUtils.isEmpty(homeAddr)) {
            isComplete = false;
        }
        int drive = ShortcutManager2.getInstance().getTravelPref().drive;
        int bus = ShortcutManager2.getInstance().getTravelPref().bus;
        int bike = ShortcutManager2.getInstance().getTravelPref().bike;
        int taxi = ShortcutManager2.getInstance().getTravelPref().taxi;
        if (drive == 0 && bus == 0 && bike == 0 && taxi == 0) {
            isComplete = false;
        }
        return isComplete;
    }

    /**
     * Replaces every entry whose address equals oldaddr with the new addr and geo, keeping
     * positions, so changing B to D in "A###B###" gives "A###D###". Nothing is written when either
     * address is empty, but an empty geo is accepted.
     */
    public void updateUserAddress(String oldaddr, String addr, String geo) {
        if (!TextUtils.isEmpty(addr) && !TextUtils.isEmpty(oldaddr)) {
            String oldGeo = preferences.getString(KEY_USER_ADD_GEO, "");
            String oldAddr = preferences.getString(KEY_USER_ADD_ADDRESS, "");
            String[] addrs = oldAddr.split(SEPARATOR);
            String[] geos = oldGeo.split(SEPARATOR);
            String newAddrs = "";
            String newGeos = "";
            for (int i = 0; i < addrs.length; i++) {
                if (!TextUtils.equals(addrs[i], oldaddr)) {
                    newAddrs = newAddrs + addrs[i] + SEPARATOR;
                    newGeos = newGeos + geos[i] + SEPARATOR;
                } else {
                    newAddrs = newAddrs + addr + SEPARATOR;
                    newGeos = newGeos + geo + SEPARATOR;
                }
            }
            preferences.putString(KEY_USER_ADD_ADDRESS, newAddrs);
            preferences.putString(KEY_USER_ADD_GEO, newGeos);
        }
    }

    /**
     * Returns null unless both home keys exist and hold non-empty text. Otherwise it builds a node
     * with the address as keyword, the geo string parsed into a location by RouteSearchUtils2, and
     * the stored home uid, which is empty when none was set.
     */
    public RouteNodeInfo getHomeRouteNode() {
        RouteNodeInfo mHomeNode = null;
        if (preferences.contains(KEY_HOME_ADDRESS) && preferences.contains(KEY_HOME_GEO) && !TextUtils
            .isEmpty(preferences.getString(KEY_HOME_ADDRESS, "")) && !TextUtils
            .isEmpty(preferences.getString(KEY_HOME_GEO, ""))) {
            mHomeNode = new RouteNodeInfo();
            mHomeNode.setKeyword(preferences.getString(KEY_HOME_ADDRESS, ""));
            mHomeNode.setLocation(
                RouteSearchUtils2.geoStringToPoint(preferences.getString(KEY_HOME_GEO, "")));
            mHomeNode.setUid(getHomeUid());
        }
        return mHomeNode;
    }

    /**
     * Returns null when the user-added lists are missing or empty. Otherwise the node is created
     * first, and keyword and location are set only when the address text occurs in the stored
     * list. The location comes from the geo at the index of the first exact match.
     */
    public RouteNodeInfo getUserAddressRouteNode(String address) {
        RouteNodeInfo mCompanyNode = null;
        if (preferences.contains(KEY_USER_ADD_ADDRESS) && preferences.contains(KEY_USER_ADD_GEO) && !TextUtils
            .isEmpty(preferences.getString(KEY_USER_ADD_ADDRESS, "")) && !TextUtils
            .isEmpty(preferences.getString(KEY_USER_ADD_GEO, ""))) {
            mCompanyNode = new RouteNodeInfo();
            String addrs = preferences.getString(KEY_USER_ADD_ADDRESS, "");
            String geos = preferences.getString(KEY_USER_ADD_GEO, "");
            if (addrs.contains(address)) {
                String[] addrss = addrs.split(SEPARATOR);
                String[] geoss = geos.split(SEPARATOR);
                String geo = "";
                for (int i = 0; i < addrss.length; i++) {
                    if (TextUtils.equals(addrss[i], address)) {
                        geo = geoss[i];
                        break;
                    }
                }
                mCompanyNode.setKeyword(address);
                mCompanyNode.setLocation(RouteSearchUtils2.geoStringToPoint(geo));
            }
        }
        return mCompanyNode;
    }

    /**
     * Applies the same checks as getHomeRouteNode to the company keys and attaches the company
     * uid.
     */
    public RouteNodeInfo getCompanyRouteNode() {
        RouteNodeInfo mCompanyNode = null;
        if (preferences.contains(KEY_COMPANY_ADDRESS) && preferences.contains(KEY_COMPANY_GEO) && !TextUtils
            .isEmpty(preferences.getString(KEY_COMPANY_ADDRESS, "")) && !TextUtils
            .isEmpty(preferences.getString(KEY_COMPANY_GEO, ""))) {
            mCompanyNode = new RouteNodeInfo();
            mCompanyNode.setKeyword(preferences.getString(KEY_COMPANY_ADDRESS, ""));
            mCompanyNode.setLocation(
                RouteSearchUtils2.geoStringToPoint(preferences.getString(KEY_COMPANY_GEO, "")));
            mCompanyNode.setUid(getCompanyUid());
        }
        return mCompanyNode;
    }

    /**
     * Applies the same checks as the home node to the dig home keys; no uid is set on the node.
     */
    public RouteNodeInfo getDigHomeRouteNode() {
        RouteNodeInfo mCompanyNode = null;
        if (preferences.contains(KEY_DIG_HOME_ADDRESS) && preferences.contains(KEY_DIG_HOME_GEO) && !TextUtils
            .isEmpty(preferences.getString(KEY_DIG_HOME_ADDRESS, "")) && !TextUtils
            .isEmpty(preferences.getString(KEY_DIG_HOME_GEO, ""))) {
            mCompanyNode = new RouteNodeInfo();
            mCompanyNode.setKeyword(preferences.getString(KEY_DIG_HOME_ADDRESS, ""));
            mCompanyNode.setLocation(
                RouteSearchUtils2.geoStringToPoint(preferences.getString(KEY_DIG_HOME_GEO, "")));
        }
        return mCompanyNode;
    }

    /**
     * Applies the same checks as the home node to the dig company keys; no uid is set on the node.
     */
    public RouteNodeInfo getDigCompanyRouteNode() {
        RouteNodeInfo mCompanyNode = null;
        if (preferences.contains(KEY_DIG_COMPANY_ADDRESS) && preferences.contains(KEY_DIG_COMPANY_GEO) && !TextUtils
            .isEmpty(preferences.getString(KEY_DIG_COMPANY_ADDRESS, "")) && !TextUtils
            .isEmpty(preferences.getString(KEY_DIG_COMPANY_GEO, ""))) {
            mCompanyNode = new RouteNodeInfo();
            mCompanyNode.setKeyword(preferences.getString(KEY_DIG_COMPANY_ADDRESS, ""));
            mCompanyNode.setLocation(
                RouteSearchUtils2.geoStringToPoint(preferences.getString(KEY_DIG_COMPANY_GEO, "")));
        }
        return mCompanyNode;
    }

    /**
     * True only when searchType is exactly "user_add" and some entry of the split address list
     * equals addr. Any other type returns false without reading the store.
     */
    public boolean hasUserAddress(String addr, String searchType) {
        boolean hasUserAddr = false;
        if (TextUtils.equals(searchType, "user_add")) {
            String addrs = preferences.getString(KEY_USER_ADD_ADDRESS, "");
            String[] addrss = addrs.split(SEPARATOR);
            AddressItem[] items = new AddressItem[addrss.length];
            for (int i = 0; i < addrss.length; i++) {
                if (TextUtils.equals(addrss[i], addr)) {
                    hasUserAddr = true;
                }
            }
        }
        return hasUserAddr;
    }

    /**
     * Writes a place chosen from search into the slot named by searchFromType. "home" and
     * "company" overwrite the pair, writing each non-null value on its own, and "user_add"
     * appends. These writes skip the change check, route refresh and bubble event of
     * setHomeAddress and setCompanyAddress. A statistics log with the name and integer coordinates
     * is added only when both address and geo are non-null.
     */
    public void saveSearchResult(String maddr, String mGeo, String searchFromType) {
        // Coordinates stay 0, 0 when the geo is null or CoordinateUtil cannot parse it, and those
        // zeros are what the statistics record.
        int x = 0, y = 0;
        if (mGeo != null) {
            Point pt = CoordinateUtil.geoStringToPoint(mGeo);
            if (pt != null) {
                x = pt.getIntX();
                y = pt.getIntY();
            }
        }
        // A null or empty type does nothing, and types other than the three names are ignored.
        if (searchFromType != null && searchFromType.length() > 0) {
            if (searchFromType.equals("home")) {
                if (maddr != null) {
                    preferences.putString(KEY_HOME_ADDRESS, maddr);
                }
                if (mGeo != null) {
                    preferences.putString(KEY_HOME_GEO, mGeo);
                }
                if (maddr != null && mGeo != null) {
                    ControlLogStatistics.getInstance().addArg("name", maddr);
                    ControlLogStatistics.getInstance().addArg("x", x);
                    ControlLogStatistics.getInstance().addArg("y", y);
                    ControlLogStatistics.getInstance().addLog("setting_home_suss");
                }
            }
            if (searchFromType.equals("company")) {
                if (maddr != null) {
                    preferences.putString(KEY_COMPANY_ADDRESS, maddr);
                }
                if (mGeo != null) {
                    preferences.putString(KEY_COMPANY_GEO, mGeo);
                }
                if (maddr != null && mGeo != null) {
                    ControlLogStatistics.getInstance().addArg("name", maddr);
                    ControlLogStatistics.getInstance().addArg("x", x);
                    ControlLogStatistics.getInstance().addArg("y", y);
                    ControlLogStatistics.getInstance().addLog("setting_company_suss");
                }
            }
            if (searchFromType.equals("user_add")) {
                // Appends when at least one of the two is non-empty, replacing a null with an
                // empty string so the joined text never holds "null".
                if (!TextUtils.isEmpty(maddr) || !TextUtils.isEmpty(mGeo)) {
                    if (maddr == null) maddr = "";
                    if (mGeo == null) mGeo = "";

                    String oldAddrs = preferences.getString(KEY_USER_ADD_ADDRESS, "");
                    String oldGeos = preferences.getString(KEY_USER_ADD_GEO, "");

                    String newAddrs;
                    String newGeos;
                    // When the address list is empty, the geo list restarts from the new geo too,
                    // dropping any geo text left over, so the two lists begin aligned.
                    if (TextUtils.isEmpty(oldAddrs)) {
                        newAddrs = maddr + SEPARATOR;
                        newGeos = mGeo + SEPARATOR;
                    } else {
                        newAddrs = oldAddrs + maddr + SEPARATOR;
                        newGeos = oldGeos + mGeo + SEPARATOR;
                    }

                    preferences.putString(KEY_USER_ADD_ADDRESS, newAddrs);
                    preferences.putString(KEY_USER_ADD_GEO, newGeos);

                }
                // Logged even when nothing was appended, for example when both are empty strings.
                if (maddr != null && mGeo != null) {
                    ControlLogStatistics.getInstance().addArg("name", maddr);
                    ControlLogStatistics.getInstance().addArg("x", x);
                    ControlLogStatistics.getInstance().addArg("y", y);
                    ControlLogStatistics.getInstance().addLog("setting_user_add_suss");
                }
            }
        }
    }

    /**
     * The flag key depends on the current value from getBduss, so after that value changes, reads
     * give the flag stored for the new value, false by default.
     */
    public void setPersonalInfoCompleted(boolean completed) {
        preferences.putBoolean(KEY_PERSONAL_COMPLETED_PREFIX + AccountManager2.getInstance().getBduss(), completed);
    }

    public boolean isPersonalInfoCompleted() {
        return preferences.getBoolean(KEY_PERSONAL_COMPLETED_PREFIX + AccountManager2.getInstance().getBduss(), false);
    }

    /**
     * Stores the parameter as the shown flag; isAlertDialogShown reads false until it is set.
     */
    public void setAlertDialogShown(boolean completed) {
        preferences.putBoolean(KEY_SHOW_ALERT_DIALOG, completed);
    }

    public boolean isAlertDialogShown() {
        return preferences.getBoolean(KEY_SHOW_ALERT_DIALOG, false);
    }

    /**
     * Three separate ints with no validation; getBirthDate returns zero for any field never
     * written.
     */
    public void setBirthDate(int year, int month, int day) {
        preferences.putInt(KEY_PERSONAL_BIRTH_YEAR, year);
        preferences.putInt(KEY_PERSONAL_BIRTH_MONTH, month);
        preferences.putInt(KEY_PERSONAL_BIRTH_DAY, day);
    }

    public BirthDate getBirthDate() {
        int year = preferences.getInt(KEY_PERSONAL_BIRTH_YEAR, 0);
        int month = preferences.getInt(KEY_PERSONAL_BIRTH_MONTH, 0);
        int day = preferences.getInt(KEY_PERSONAL_BIRTH_DAY, 0);
        return new BirthDate(year, month, day);
    }

    /**
     * Unboxed like setHomeVersion, so a null throws; clearPersonalInfoVersion removes the stored
     * value.
     */
    public void setPersonalInfoVersion(Long ver) {
        preferences.putLong(KEY_PERSONAL_VERSION, ver);
    }

    /**
     * Stored as given; zero is both the default on read and the value resetShortcuts writes.
     */
    public void setGender(int gender) {
        preferences.putInt(KEY_PERSONAL_GENDER, gender);
    }

    public int getGender() {
        return preferences.getInt(KEY_PERSONAL_GENDER, 0);
    }

    /**
     * resetShortcuts writes empty text here, which is also what getProfile returns when the key is
     * unset.
     */
    public void setProfile(String profile) {
        preferences.putString(KEY_PERSONAL_PROFILE, profile);
    }

    public String getProfile() {
        return preferences.getString(KEY_PERSONAL_PROFILE, "");
    }
}
