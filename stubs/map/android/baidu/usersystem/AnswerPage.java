// Stand-in for the answer page of the user-system component (H5 index.html#answer, opened from a
// comment or question of a place's message board): shows the comment (poi_uid, commentid) and its
// answers as the message board server lists them (comments/poiget/); 回答 opens the map's answer
// input (the main component's user_answer_page; comment_type 2 answers a question, 3 replies to a
// comment) and the page lists again on coming back. Back hands the board the comment as last listed
// (barrage_comment_refresh, action comment_update: commentid, reply_count, reply, like_num, is_like).
package map.android.baidu.usersystem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerPage extends BasePage {
    private LinearLayout list;
    private JSONObject comment;
    /** The comment as last listed, handed to the board on Back (barrage_comment_refresh, comment_update). */
    private Bundle update;

    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        TextView answer = new TextView(getContext());
        answer.setText("回答");
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        root.addView(answer);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        String poiUid = getArguments().getString("poi_uid");
        UserApi.fetchPoiComments(poiUid, "", 0, 0, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    JSONArray comments = new JSONObject(body).getJSONObject("data").getJSONArray("comments_list");
                    for (int i = 0; i < comments.length(); i++) {
                        if (comments.getJSONObject(i).getString("commentid").equals(getArguments().getString("commentid"))) {
                            show(comments.getJSONObject(i));
                        }
                    }
                } catch (Exception e) {
                    // nothing listed
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (update == null) {
            return false;
        }
        getTask().goBackRecreating(update);
        return true;
    }

    private void show(JSONObject c) throws Exception {
        JSONArray replied = new JSONArray();
        for (int i = 0; c.optJSONArray("reply_list") != null && i < c.optJSONArray("reply_list").length(); i++) {
            JSONObject r = c.optJSONArray("reply_list").optJSONObject(i);
            replied.put(new JSONObject().put("name", URLEncoder.encode(r.optString("name"), "UTF-8"))
                    .put("content", URLEncoder.encode(r.optString("content"), "UTF-8")));
        }
        update = new Bundle();
        update.putString("barrage_comment_refresh", new JSONObject().put("action", "comment_update").put("data", new JSONObject()
                .put("commentid", c.getString("commentid")).put("reply_count", c.optInt("reply_count")).put("reply", replied)
                .put("like_num", c.optInt("like_num")).put("is_like", c.optInt("is_like"))).toString());
        comment = c;
        list.removeAllViews();
        TextView asked = new TextView(getContext());
        asked.setText(c.optString("content"));
        list.addView(asked);
        JSONArray replies = c.optJSONArray("reply_list");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            TextView reply = new TextView(getContext());
            reply.setText(replies.optJSONObject(i).optString("name") + "：" + replies.optJSONObject(i).optString("content"));
            list.addView(reply);
        }
    }

    private void answer() {
        if (comment == null) {
            return;
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.mainmap", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("user_answer_page");
        try {
            params.putBaseParameter("param", new JSONObject().put("poi_uid", comment.getString("poi_uid"))
                    .put("commentid", comment.getString("commentid"))
                    .put("question", URLEncoder.encode(comment.getString("content"), "UTF-8"))
                    .put("comment_type", comment.optInt("comment_type") == 1 ? 2 : 3).toString());
            request.setParams(params);
            ComponentManager.getComponentManager().dispatch(request);
        } catch (Exception e) {
            // not opened
        }
    }
}
