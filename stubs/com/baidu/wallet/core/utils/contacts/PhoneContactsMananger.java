// Stand-in for the outside wallet SDK's contacts helper: reads the phone contacts on this machine
// (mobile numbers shown as "138 0000 0000") and keeps the numbers topped up before (the fixed
// phone list) in this app's preferences.
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PhoneContactsMananger {
    private static PhoneContactsMananger instance;

    private final Context context;

    private PhoneContactsMananger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneContactsMananger getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneContactsMananger(context);
        }
        return instance;
    }

    /** The contacts with a phone number; empty when they cannot be read. */
    public List<ContractInfo> getAllContacts() {
        List<ContractInfo> list = new ArrayList<ContractInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number != null) {
                    list.add(new ContractInfo(cursor.getString(0), formatMobile(number)));
                }
            }
        } catch (RuntimeException e) {
            // no permission or no contacts provider
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Adds the number to the fixed phone list of the given type (1 phone top-up). */
    public void loadFixPhoneList(String mobile, int type) {
        Set<String> numbers = new LinkedHashSet<String>(getFixPhoneList(type));
        numbers.add(mobile);
        prefs().edit().putString("fix_phone_list_" + type, join(numbers)).apply();
    }

    public List<String> getFixPhoneList(int type) {
        String stored = prefs().getString("fix_phone_list_" + type, "");
        List<String> list = new ArrayList<String>();
        if (stored.length() > 0) {
            list.addAll(Arrays.asList(stored.split(",")));
        }
        return list;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("wallet_fastpay_contacts", Context.MODE_PRIVATE);
    }

    private static String join(Set<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }

    private static String formatMobile(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 11) {
            return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
        }
        return number;
    }
}
