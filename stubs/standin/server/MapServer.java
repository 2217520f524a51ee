// Stand-in for the maker's map servers (search, route plans, user content, configuration): one
// small HTTP server on this machine, on the JDK's own com.sun.net.httpserver. Each service is one
// Handler, reached by the path the program's URL provider names or, for the paths that carry
// several services, by the request's "qt". The answers are computed from the request and the
// data set in data/; what users send is kept in memory. start() sets the setting
// DefaultUrlProvider.SERVER_SETTING (system property map.server) to this server.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class MapServer {
    /** One service: the answer to one request. */
    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<String, Handler>();
    private static HttpServer server;

    static {
        // area: place search
        route("qt=s", new OneSearchHandler());
        route("qt=con", new OneSearchHandler());
        route("qt=bd", new AreaSearchHandler());
        route("qt=hotellist", new HotelListHandler());
        route("qt=infp", new PoiDetailHandler());
        route("qt=rgc", new ReverseGeocodeHandler());
        route("qt=cen", new CurrentCityHandler());
        route("qt=sug", new SuggestionHandler());
        route("qt=bkg_data_ex", new BackgroundPlacesHandler());
        route("qt=share", new ShareUrlHandler());
        route("qt=cs", new ShareUrlHandler());
        route("qt=shorturl", new ShareUrlHandler());
        route("qt=longurl", new ShareUrlHandler());
        route("/subway-station/out/", new SubwayStationHandler());
        route("/subway-station/in/", new SubwayStationHandler());
        route("/subway-station/facility/", new SubwayStationHandler());
        route("/travel-explorer-config", new TravelMenuHandler());
        route("qt=city_bubble", new CityBubbleHandler());
        // place pages
        route("/client-p-h-p-u-i", new PlacePageHandler());
        route("/poi-like", new PlaceLikeHandler());
        route("/user-sys-basepoi/poistatus/", new PlaceLikeHandler());
        route("/upload-picv2/apiserver", new PlaceReviewHandler());
        route("/upload-picv2/photo", new PlaceReviewHandler());
        route("/upload-picv1/Transfer", new PlaceTagHandler());
        // area: start, platform
        route("/filecenter/file/upload", new PlaceReviewHandler());
        route("/filecenter/file/get", new PlaceReviewHandler());
        route("/imap/imsg/c", new NoticeBarHandler());
        route("/liveroads/home/summary/", new LiveRoomHandler());
        route("/liveroads/room/", new LiveRoomHandler());
        route("/cloud-control", new CloudControlHandler());
        route("/cloud-file/industry.json", new CloudControlHandler());
        route("/ols/v1/getpoint", new CampaignHandler());
        route("/ols/v1/icon", new CampaignHandler());
        route("/material-center", new MaterialCenterHandler());
        route("/map-bar", new MapBarHandler());
        route("/picoperate/", new PicOperateHandler());
        route("/locadvert/", new LocAdvertHandler());
        route("qt=set", new SetSearchHandler());
        route("/skin-zip", new SkinZipHandler());
        route("/map-tool", new MapTools());
        route("/my-map/imap/", new MyMapHandler());
        route("/delete-my-map-poi", new MyMapHandler());
        route("/mon", new PushStatHandler());
        route("/needle/patch/update", new PatchHandler());
        route("/needle/patch/file", new PatchHandler());
        // area: routes
        route("/route-plan-by-foot", new WalkPlanHandler(1.2));
        route("/route-plan-by-bike", new WalkPlanHandler(4.0));
        route("/route-plan-by-bus", new BusPlanHandler());
        route("/route-plan-by-m-car", new CarPlanHandler());
        route("qt=bsl", new BusLineHandler());
        route("qt=bl", new BusLineListHandler());
        route("/rt-bus-suggest-search", new RtBusSuggestionHandler());
        route("qt=rtbl", new RealtimeBusLinesHandler());
        route("qt=rtbus", new RtBusHandler());
        route("qt=mrtl", new RoadConditionHandler());
        route("/traffic-remind", new TrafficRemindHandler());
        route("/dynamic_bus/", new BusStationRecHandler());
        route("/orc/", new RoadRecHandler());
        // area: navigation
        route("/route-book", new RouteBookHandler());
        route("/navi/route-report", new RouteReportHandler());
        route("/u-g-c/route-report", new WalkRouteReportHandler());
        route("/navi/ugc-report", new UgcEventHandler());
        route("/navi/ugc-detail", new UgcEventHandler());
        route("/navi/ugc-events", new UgcEventHandler());
        // area: favourites, tracks, user centre
        for (String qt : new String[] {"ta_list", "ta_edit", "ta_delete", "ta_edit_remind", "rc_status", "rc_edit", "ta_order_list",
                "ta_order_switch", "sms_config", "share_create", "sug_operate", "driver_page_sug"}) {
            route("qt=" + qt, new TripHandler());
        }
        for (String qt : new String[] {"flight_data", "flight_list", "flight_detail", "train_cityinfo", "train_list"}) {
            route("qt=" + qt, new ScheduleHandler());
        }
        route("/user-sys-basepoi/nearby/", new CheckinHandler());
        route("/user-sys-baseuser/signin/", new CheckinHandler());
        route("/user-sys-basesignin/setannouncement/", new CheckinHandler());
        route("/user-sys-basesignin/landlordlist/", new CheckinHandler());
        route("/user-sys-baseuser/getprivacy/", new PrivacyHandler());
        route("/user-sys-baseuser/updateprivacy/", new PrivacyHandler());
        for (String path : new String[] {"poiget/", "poiadd/", "nearbyget/", "nearbyadd/", "add/", "delete/", "like/"}) {
            route("/user-sys-basecomments/" + path, new CommentsHandler());
        }
        route("/user-sys-baseuser/getbduid/", new CommentsHandler());
        route("/personal-sync-un-sync", new PersonalSyncHandler());
        route("/personal-sync-d-sync", new PersonalSyncHandler());
        route("/personal-complete-info", new PersonalCompleteHandler());
        route("/client/infopass/infopass/pass", new InfoPassHandler());
        route("/client/infopass/head", new InfoPassHandler());
        route("qt=gm", new MessageCenterHandler());
        route("/sync-engine", new SyncEngineHandler());
        route("/u-g-c/api/v1/shop/push", new ShopPushHandler());
        route("/upload-pic/ifix/problem/addvoiceproblem", new VoiceReportHandler());
        route("/foot-print/", new FootprintRgcHandler());
        route("/foot-print/moments.php", new FootprintMomentsHandler());
        route("/foot-print/explore.php", new FootprintExploreHandler());
        route("/foot-print/nearbysearch.php", new FootprintNearbyHandler());
        route("/foot-print/download.php", new FootprintDownloadHandler());
        route("/foot-print/share.php", new FootprintShareHandler());
        route("/foot-map/share.php", new FootprintShareHandler());
        route("/go-out-news", new GoOutNewsHandler());
        // area: outside intents, share
        route("/sendtocar/", new SendToCarHandler());
        for (String kind : new String[] {"street", "myloc", "route", "poi"}) {
            route("/imap/cfg/static/share_" + kind + "_wb.png", new ShareImageHandler());
            route("/imap/cfg/static/share_" + kind + "_wx.png", new ShareImageHandler());
        }
        route("/command", new CommandHandler());
        route("qt=subscribe_gc", new SubscribeHandler());
        route("qt=subscribe_scs", new SubscribeHandler());
        route("qt=ckuserphone", new OrderCheckHandler());
        route("/orders", new OrderCheckHandler());
        // area: hybrid, components, sign-in
        route("/dcpsserver/common/compconfig", new CompConfigHandler());
        route("/dcpsserver/common/sidlist", new CompConfigHandler());
        route("/dcpsserver/package", new CompConfigHandler());
        route("/com-update", new ComUpdateHandler());
        route("/lbslogger/nuo/log", new StatLogHandler());
        route("/iosStatic/public/index.php", new StatLogHandler());
        route("/ulog/ups", new StatLogHandler());
        route("/comp/upload", new ImageUploadHandler());
    }

    private MapServer() {
    }

    /**
     * Serves a path ("/general-poi-search"), or every path by its request's qt ("qt=s"), also a
     * path whose own handler doesn't serve that qt (answers 404).
     */
    public static void route(String key, Handler handler) {
        ROUTES.put(key, handler);
    }

    /** Starts the server on a free port of this machine (once) and points the program at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", MapServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "map-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("map.server", base);
        return base;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request(exchange);
            Handler handler = ROUTES.get(request.path);
            if (handler == null) {
                handler = ROUTES.get("qt=" + request.param("qt"));
            }
            answer = handler == null ? Answer.status(404) : handler.handle(request);
            Handler byQt = ROUTES.get("qt=" + request.param("qt"));
            if (answer.status == 404 && byQt != null && byQt != handler) {
                answer = byQt.handle(request);
            }
        } catch (Exception e) {
            answer = Answer.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        answer.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }
}
