/*
 * Carries a search result's business type, request id and data-type string between Android
 * components as a Parcelable. writeToParcel writes the three fields in a fixed order and the
 * Parcel constructor reads them back in that same order, with CREATOR as the entry point Android
 * uses to rebuild instances. The getters satisfy AbstractSearchResult by exposing the business
 * type and request id.
 */
package com.baidu.platform.comapi.newsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

public class SearchResponseResult implements Parcelable, AbstractSearchResult {
    /**
     * Android calls this to rebuild instances from a Parcel, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<SearchResponseResult> CREATOR = new Creator<SearchResponseResult>() {
        public SearchResponseResult createFromParcel(Parcel source) {
            return new SearchResponseResult(source);
        }

        public SearchResponseResult[] newArray(int size) {
            return new SearchResponseResult[size];
        }
    };

    /**
     * Inner class holding only string constants, with no state or behavior of its own.
     */
    public final class SearchResultDataType {
        public static final String ONLINETOOFFLINEINTERNATION = "ONLINETOOFFLINEINTERNATION";
        public static final String OFFLINEINTERNATION = "OFFLINEINTERNATION";
        public static final String OFFLINE = "OFFLINE";
        public static final String ONLINE = "ONLINE";
        public static final String ONLINETOOFFLINE = "ONLINETOOFFLINE";
    }

    @Override
    public int getResultType() {
        return resultBussinessType;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int, int, String and must match the read order in the Parcel constructor;
        // swapping the two ints would silently exchange type and id on the receiving side.
        dest.writeInt(resultBussinessType);
        dest.writeInt(requestId);
        dest.writeString(resultDataType);
    }

    public int resultBussinessType;
    public int requestId;
    public String resultDataType;

    public SearchResponseResult() {
    }

    public SearchResponseResult(int resultBussinessType, int requestId, String resultDataType) {
        this.resultBussinessType = resultBussinessType;
        this.requestId = requestId;
        this.resultDataType = resultDataType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected SearchResponseResult(Parcel in) {
        this.resultBussinessType = in.readInt();
        this.requestId = in.readInt();
        this.resultDataType = in.readString();
    }
}
