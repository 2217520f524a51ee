package com.baidu.baidumaps.share.social.sina;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A Weibo user as the friend picker shows it: id, screen name and avatar URL. It is Parcelable
 * so the picked friends travel back in an intent ("intent_bilateralfriends").
 */
public class FriendBean implements Parcelable {

    private String id;
    private String name;
    private String imageUrl;

    public FriendBean(String id, String name, String imageUrl) {
        this.id = id == null ? "" : id;
        this.name = name == null ? "" : name;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }

    protected FriendBean(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getId() {
        return id;
    }

    /** The screen name, used for "@name" mentions. */
    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A user object of the Weibo API ("idstr" or "id", "screen_name", "profile_image_url").
     * Returns null for a null object.
     */
    public static FriendBean parseUser(JSONObject json) {
        if (json == null) {
            return null;
        }
        String id = json.optString("idstr", json.optString("id"));
        return new FriendBean(id, json.optString("screen_name"), json.optString("profile_image_url"));
    }

    /**
     * The "users" array of a friendship answer; entries that are not objects are skipped. An
     * answer without users gives an empty array.
     */
    public static FriendBean[] parseFriends(JSONObject json) {
        List<FriendBean> friends = new ArrayList<FriendBean>();
        JSONArray users = json == null ? null : json.optJSONArray("users");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                FriendBean bean = parseUser(users.optJSONObject(i));
                if (bean != null) {
                    friends.add(bean);
                }
            }
        }
        return friends.toArray(new FriendBean[friends.size()]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
    }

    public static final Creator<FriendBean> CREATOR = new Creator<FriendBean>() {
        @Override
        public FriendBean createFromParcel(Parcel in) {
            return new FriendBean(in);
        }

        @Override
        public FriendBean[] newArray(int size) {
            return new FriendBean[size];
        }
    };
}
