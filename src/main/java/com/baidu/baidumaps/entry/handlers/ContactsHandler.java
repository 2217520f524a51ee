/*
 * Takes intents whose data URI has the contacts provider host and gives that URI to
 * ContactDataParser. Intents with no data, or with another host, return false.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ContactDataParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class ContactsHandler extends BaseIntentHandler implements ObjectHandler {

    private static final String CONTACTS_HOST = "com.android.contacts";

    public ContactsHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        Uri contactData = intent.getData();
        // TextUtils.equals is null-safe, so a URI without a host, such as an opaque one, simply
        // fails the match.
        if (contactData != null &&
                TextUtils.equals(contactData.getHost(), CONTACTS_HOST)) {
            ContactDataParser parser = new ContactDataParser(mController);
            parser.parseContactUri(contactData);
            return true;
        }
        return false;
    }
}
