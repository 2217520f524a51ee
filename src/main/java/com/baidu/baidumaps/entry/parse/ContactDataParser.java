/*
 * Turns a contact content URI into a place search. It queries the URI and reads the first row's
 * data1 column, or data2 when data1 is empty. It starts a clean-mode POI keyword search with that
 * text. A failed query, a null cursor, a cursor with no columns or empty text instead ends with
 * loadUrl(null).
 */
package com.baidu.baidumaps.entry.parse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.platform.comapi.AppContextHolder;

public class ContactDataParser extends ParserBase {
    private final static String DATA1_COLUMN = "data1";
    private final static String DATA2_COLUMN = "data2";
    public ContactDataParser(EntryController controller) {
        super(controller);
    }

    public void parseContactUri(Uri contactUri) {
        ContentResolver contentResolver = AppContextHolder.getAppContext().getContentResolver();
        Cursor cur;
        String address_info = null;
        try {
            // No projection is given, so all columns are returned and both data1 and data2 can be
            // read. Any exception from the provider ends the entry at once.
            cur = contentResolver.query(contactUri, null, null, null, null);

        } catch (Exception e) {
            mController.loadUrl((String)null);
            return;
        }

        if ( cur == null ) {
            mController.loadUrl((String)null);
            return;
        }
        cur.moveToFirst();
        if( cur.getColumnCount() > 0 ) {
            try {
                int i;
                // If the column lookup or read throws, the catch below leaves address_info at
                // whatever value it had reached.
                i = cur.getColumnIndex(DATA1_COLUMN);
                address_info = cur.getString(i);

                if (TextUtils.isEmpty(address_info)) {//如果关键字为空则获取另外一组数据
                    i = cur.getColumnIndex(DATA2_COLUMN);
                    address_info = cur.getString(i);
                }
            } catch (Exception e) {
                cur.close();
            }

            // Only non-empty text starts a search. The cursor is closed in both branches of this
            // block.
            if( ! TextUtils.isEmpty(address_info) ) {
                PoiSearchParser poiSearchParser = new PoiSearchParser(mController, EntryUtils.EntryMode.CLEAN_MODE);
                poiSearchParser.searchByKeyword(address_info);
                cur.close();
            } else {
                cur.close();
                mController.loadUrl((String)null);
            }
        } else {
            cur.close();
            mController.loadUrl((String)null);
        }
    }
}
