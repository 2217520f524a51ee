package com.baidu.baidumaps.ugc.commonplace;

/**
 * The home, company and user-added places as the home map and trip cards read them; a view of
 * the same stored places as ShortcutManager2, whose user addresses also carry a name.
 */
public class CommonPlaceManager extends ShortcutManager2 {

    /**
     * A user-added place; name is the same text as address.
     */
    public static class AddressItem extends ShortcutManager2.AddressItem {
        public String name;

        public AddressItem(String addr, String geo) {
            super(addr, geo);
            this.name = addr;
        }
    }

    private static final CommonPlaceManager INSTANCE = new CommonPlaceManager();

    private CommonPlaceManager() {
    }

    public static CommonPlaceManager getInstance() {
        return INSTANCE;
    }

    @Override
    public AddressItem[] getUserAddresses() {
        ShortcutManager2.AddressItem[] stored = super.getUserAddresses();
        AddressItem[] items = new AddressItem[stored.length];
        for (int i = 0; i < stored.length; i++) {
            items[i] = new AddressItem(stored[i].address, stored[i].geo);
        }
        return items;
    }
}
