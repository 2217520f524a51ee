// Stand-in for the user centre's go-out news (出行早晚报, UrlProvider.getGoOutNewsUrl, qt=travel):
// for the request's city ("city") the cards, traffic news, road text and news feeds of
// data/gooutnews.json, as the pb pair [Result, Travel] the program reads. "c=detail" starts the
// feed over for the user ("bduss", form body); each "c=feed" answers the user's next page.
package standin.server;

import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.Travel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GoOutNewsHandler implements MapServer.Handler {
    /** How many feeds each user has been handed since the last detail request. */
    private final Map<String, Integer> handed = new ConcurrentHashMap<String, Integer>();

    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject data = Data.file("gooutnews.json");
        JSONObject news = data.getJSONObject("cities").optJSONObject(r.param("city"));
        JSONObject city = Places.city(r.param("city"));
        if (news == null || city == null) {
            return Answer.pb(new Result().setError(1));
        }
        Travel travel = new Travel();
        boolean detail = "detail".equals(r.param("c"));
        int from = detail ? 0 : handed.getOrDefault(r.param("bduss"), 0);
        JSONArray feeds = news.getJSONArray("feeds");
        Travel.Feedlist list = new Travel.Feedlist().setMaxnum(feeds.length()).setSsid(r.param("bduss"))
                .setLogid(city.optInt("id") + "-" + from);
        for (int i = from; i < Math.min(feeds.length(), from + data.getInt("page_size")); i++) {
            JSONObject f = feeds.getJSONObject(i);
            list.addFeed(new Travel.Feedlist.Feed().setNid(f.getString("nid")).setTitle(f.getString("title"))
                    .setSrc(f.getString("src")).setFrm(1).setJurl("baidumap://map/newsassistant?c=" + city.optInt("id")));
        }
        handed.put(r.param("bduss"), from + list.getFeedCount());
        travel.setFeedlist(list);
        if (detail) {
            JSONArray cards = news.getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject c = cards.getJSONObject(i);
                travel.addCard(new Travel.Card().setTitle(c.getString("title")).setSummary(c.getString("summary"))
                        .setDesc(c.getString("desc")).setLink(c.getString("link")));
            }
            Travel.Infomation info = new Travel.Infomation();
            JSONArray traffic = news.getJSONArray("traffic");
            for (int i = 0; i < traffic.length(); i++) {
                JSONObject t = traffic.getJSONObject(i);
                info.addInfos(new Travel.Infomation.Info().setTitle(t.getString("title")).setDetail(t.getString("detail"))
                        .setUpdate(t.getString("update")));
            }
            travel.setInfo(info).setRoute(new Travel.Route().setTag(1).setLoctext(news.getString("road")).setObodetext("设置家和公司"))
                    .setShare(new Travel.Share().setTitle(city.optString("name") + " 出行早晚报").setShortcontent(news.getString("road"))
                            .setLongcontent(news.getString("road")).setUrl("baidumap://map/newsassistant?c=" + city.optInt("id")));
        }
        return Answer.pb(new Result().setError(0), travel);
    }
}
