// Stand-in for the footprint explore service (FootprintRequester "explore.php" under the footprint
// address, type=summary; the "bduss" field carries the signed-in account). It answers pb Result
// (error 1 without an account) then TrackExplore, computed from the tracks the account keeps on
// the sync server (business 1): point_num counts them, distance sums the line tracks' "distance"
// (metres), city_num counts the distinct "city_name"s of the footprints and province_num their
// provinces (data/footprint.json; a city not listed there is its own province).
package standin.server;

import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.TrackExplore;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class FootprintExploreHandler implements MapServer.Handler {

    @Override
    public Answer handle(Request r) throws Exception {
        if (!"summary".equals(r.param("type"))) {
            return Answer.pb(new Result().setError(3));
        }
        if (r.param("bduss").isEmpty()) {
            return Answer.pb(new Result().setError(1));
        }
        JSONObject provinces = Data.file("footprint.json").getJSONObject("provinces");
        int points = 0;
        long distance = 0;
        Set<String> cities = new HashSet<String>();
        Set<String> regions = new HashSet<String>();
        for (String kept : SyncEngineHandler.kept(r.param("bduss"), 1)) {
            JSONObject record = new JSONObject(kept.isEmpty() ? "{}" : kept);
            String data = record.optString("record_data");
            JSONObject track = new JSONObject(data.isEmpty() ? "{}" : data);
            points++;
            distance += Math.round(track.optDouble("distance", 0));
            String city = track.optString("city_name");
            if (!city.isEmpty()) {
                cities.add(city);
                regions.add(provinces.optString(city, city));
            }
        }
        TrackExplore explore = new TrackExplore().setPointNum(points).setDistance(String.valueOf(distance))
                .setCityNum(cities.size()).setProvinceNum(regions.size());
        return Answer.pb(new Result().setError(0), explore);
    }
}
