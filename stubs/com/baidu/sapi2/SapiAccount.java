// Stand-in for the outside account sign-in SDK: a signed-in account as the SDK describes it.
package com.baidu.sapi2;

import android.os.Parcel;
import android.os.Parcelable;

public class SapiAccount implements Parcelable {
    public String uid;
    public String bduss;
    public String displayname;
    public String username;
    public String email;
    public String phone;
    public String ptoken;
    public String stoken;

    public SapiAccount() {
    }

    protected SapiAccount(Parcel in) {
        uid = in.readString();
        bduss = in.readString();
        displayname = in.readString();
        username = in.readString();
        email = in.readString();
        phone = in.readString();
        ptoken = in.readString();
        stoken = in.readString();
    }

    public String getPtoken() {
        return ptoken;
    }

    public boolean isSocialAccount() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(bduss);
        dest.writeString(displayname);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(ptoken);
        dest.writeString(stoken);
    }

    public static final Creator<SapiAccount> CREATOR = new Creator<SapiAccount>() {
        @Override
        public SapiAccount createFromParcel(Parcel in) {
            return new SapiAccount(in);
        }

        @Override
        public SapiAccount[] newArray(int size) {
            return new SapiAccount[size];
        }
    };
}
