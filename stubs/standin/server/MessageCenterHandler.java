// Stand-in for the user-centre message centre (qt=gm on UrlConfig's host): answers the messages of
// data/messages.json created after "maxid" (the program's last message time, epoch seconds) and
// not yet expired, newest first, as {"content":{"list":[...],"hasmore":0}}.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageCenterHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        long since = (long) r.doubleParam("maxid", 0);
        long now = System.currentTimeMillis() / 1000;
        JSONArray all = Data.file("messages.json").getJSONArray("messages");
        JSONArray list = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject message = all.getJSONObject(i);
            if (message.getLong("createtime") > since && message.getLong("expire") >= now) {
                list.put(message);
            }
        }
        return Answer.json(new JSONObject().put("content", new JSONObject().put("list", list).put("hasmore", 0)));
    }
}
