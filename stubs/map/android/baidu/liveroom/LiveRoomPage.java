// Stand-in for the room page of the live-room component (map.android.baidu.liveroom, target
// open_room): the room's title, description and posts, newest first, as the live-room server lists
// them (getClientDomain() + "/liveroads/room/", room).
package map.android.baidu.liveroom;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomPage extends BasePage {
    private LinearLayout list;

    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        String url = new Uri.Builder().scheme(UrlProviderFactory.getUrlProvider().getScheme())
                .encodedAuthority(UrlProviderFactory.getUrlProvider().getClientDomain()).encodedPath("/liveroads/room/")
                .appendQueryParameter("room", getArguments().getString("room")).build().toString();
        new AsyncHttpClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    JSONObject room = new JSONObject(body);
                    list.removeAllViews();
                    show(room.getString("title"));
                    show(room.getString("desc"));
                    JSONArray posts = room.getJSONArray("posts");
                    for (int i = posts.length() - 1; i >= 0; i--) {
                        show(posts.getJSONObject(i).getString("text"));
                    }
                } catch (Exception e) {
                    // no such room: nothing listed
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            }
        });
    }

    private void show(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        list.addView(line);
    }
}
