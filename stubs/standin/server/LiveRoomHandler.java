// Stand-in for the live-room summary (getClientDomain() + "/liveroads/home/summary/", rp_format=pb,
// city_id, stamp), which LiveRoomEntry asks when the notice bar holds a live-room notice: the room
// of data/liverooms.json for the city, as a Result and a Livehome message: its title and
// description, the number of posts newer than the "stamp" sent (all on a first ask) as "present"
// and the newest post's stamp. No room for the city: a Livehome with no data. The room page of the
// live-room component (map.android.baidu.liveroom's LiveRoomPage) asks "/liveroads/room/" with the
// "room" its notice names: that room's title, description and posts as JSON; no such room: 404.
package standin.server;

import com.baidu.entity.pb.Livehome;
import com.baidu.entity.pb.Result;

import org.json.JSONArray;
import org.json.JSONObject;

final class LiveRoomHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        Livehome home = new Livehome();
        JSONArray rooms = Data.file("liverooms.json").getJSONArray("rooms");
        if (r.path.endsWith("/room/")) {
            for (int i = 0; i < rooms.length(); i++) {
                if (rooms.getJSONObject(i).getString("room").equals(r.param("room"))) {
                    return Answer.json(rooms.getJSONObject(i));
                }
            }
            return Answer.status(404);
        }
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (room.getInt("city") == r.intParam("city_id", 0)) {
                JSONArray posts = room.getJSONArray("posts");
                int unread = 0;
                for (int j = 0; j < posts.length(); j++) {
                    unread += posts.getJSONObject(j).getString("stamp").compareTo(r.param("stamp")) > 0 ? 1 : 0;
                }
                home.addData(new Livehome.Data().setTitle(room.getString("title")).setDesc(room.getString("desc"))
                        .setPresent(String.valueOf(unread)).setStamp(posts.getJSONObject(posts.length() - 1).getString("stamp")));
            }
        }
        return Answer.pb(new Result().setError(0), home);
    }
}
