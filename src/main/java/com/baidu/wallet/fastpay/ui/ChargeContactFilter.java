/*
 * Filters the fragment's contact list for the mobile input's suggestion dropdown. performFiltering
 * collects each contact whose mobile starts with the typed text, and publishResults copies the
 * mobiles and names into the fragment's filteredMobiles and filteredNames before notifying the
 * adapter. The two lists stay index-aligned, because each match adds exactly one entry to both.
 */
package com.baidu.wallet.fastpay.ui;

import android.text.TextUtils;
import android.widget.Filter;

import com.baidu.wallet.core.utils.contacts.ContractInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Matches typed prefixes against fragment.contractInfoList. Matches are handed over through
 * a per-pass map in FilterResults.values, and count is set on results.
 */
class ChargeContactFilter extends Filter {
    final ChargeFragment.ContactAdapter adapter;

    ChargeContactFilter(ChargeFragment.ContactAdapter contactAdapter) {
        adapter = contactAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList mobiles = new ArrayList();
        ArrayList names = new ArrayList();
        Map filterValues = new HashMap();
        FilterResults results = new FilterResults();
        // Only constraints of five to twelve characters can match. Shorter ones return count 0
        // with an empty map; 13 or more run the loop but match nothing. For example, "138 1" is
        // searched and "138" is not.
        if (constraint.length() > 4) {
            if (!adapter.fragment.contractInfoList.isEmpty() && !TextUtils.isEmpty(constraint)) {
                Iterator i = adapter.fragment.contractInfoList.iterator();
                do {
                    if (!i.hasNext()) {
                        break;
                    }
                    ContractInfo info = (ContractInfo) i.next();
                    if (constraint.length() < 13 && info.getMobile().startsWith(constraint.toString())) {
                        // Mobiles longer than 13 characters are cut to their first 13. That is the
                        // length ChargeInputWatcher treats as a complete number.
                        if (info.getMobile().length() > 13) {
                            mobiles.add(info.getMobile().substring(0, 13));
                            names.add(info.getName());
                        } else {
                            mobiles.add(info.getMobile());
                            names.add(info.getName());
                        }
                    }
                } while (true);
            }
            // The keys mD1 and mD2 are put only when something matched. publishResults reads the
            // same two keys.
            results.count = mobiles.size();
            if (results.count > 0) {
                filterValues.put("mD1", (Object) mobiles);
                filterValues.put("mD2", (Object) names);
            }
        }
        results.values = filterValues;
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Map filterValues = (Map) results.values;
        // Both lists are cleared first, so a pass with no matches leaves them empty and the
        // adapter is invalidated rather than refreshed.
        adapter.fragment.filteredMobiles.clear();
        adapter.fragment.filteredNames.clear();
        if (results.count > 0 && null != filterValues && null != filterValues.get("mD1")
                && null != filterValues.get("mD2")) {
            adapter.fragment.filteredMobiles.addAll((Collection) filterValues.get("mD1"));
            adapter.fragment.filteredNames.addAll((Collection) filterValues.get("mD2"));
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
