/*
 * Maps an incoming open-API URL to a command object. The command name comes from ApiUtils and is
 * looked up in a static table of command classes. The class is then built reflectively through its
 * public one-String constructor. Three names receive the raw URL instead of the decoded one. Any
 * exception on the way, including an unknown name, yields a MapHomeCommand, so callers get a
 * command rather than an exception.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ApsPlugCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.BNaviApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.BRouteApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.CheckinApiConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ComponentApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.CostShareApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.DirectionApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.EnterOfflinemapPageCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.EnterPageCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.EnterRealTimeBusPageCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.FeedBackCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.GeoCoderApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.GoOutNewsApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.HappyShareApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.HuaweiPushApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.HybridComCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.LightNaviComAddrCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.LightNaviEntryApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.LineApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.MapHomeCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.MarkerApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NaviApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NaviCommonAddrCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NaviCruiserCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NaviOfflineMapCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NaviVoiceCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NearbyApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.OperationApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.OrderCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ParticleApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.PoiDetailApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.RouteBookApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.RoutePageCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.SearchApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ShowApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ShowMapApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.StreetScapeApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.SubscribeCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ThemeCenterApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.TrackApiConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.TrackExploreApiConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.TrackMyWorldConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.TripAssistantCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.WNaviApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.WalletCommand;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class OpenApiCommandDispatcher {

    /**
     * Catching Exception means runtime errors from ApiUtils or a command constructor fall back the
     * same way as the declared reflection exceptions. MapHomeCommand is built directly with both
     * URLs, unlike table entries, which get only one.
     */
    public static ApiCommand createCommand(String decodedUrl, String url) {
        try {
            return instantiateCommand(decodedUrl, url);
        } catch (Exception e) {
            return new MapHomeCommand(decodedUrl, url);
        }
    }

    private static ApiCommand instantiateCommand(String decodedUrl, String sourceUrl) throws InstantiationException,
                    IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Starts as the decoded URL and is swapped for the raw one only for the three names
        // checked below.
        String tempUrl = decodedUrl;
        // The name is taken from the decoded URL and matched exactly, case included, so
        // "invokePlug" and "invokeplug" differ.
        String cmdName = ApiUtils.getCommandName(tempUrl);
        if (!commandMap.containsKey(cmdName)) {
            // Thrown only to reach the fallback in createCommand. Example: "foo" is not a key, so
            // the caller receives a MapHomeCommand.
            throw new InstantiationException();
        }
        // Example: "cost_share" builds CostShareApiCommand from sourceUrl, while "show" builds
        // ShowApiCommand from the decoded URL.
        if ("invokePlug".equals(cmdName) || 
            "bainuocomp".equals(cmdName) || 
            "cost_share".equals(cmdName)) {
            // 对于invokePlug,bainuo,cost,url使用原始url
            tempUrl = sourceUrl;
        }
        Class<? extends ApiCommand> cmdClass = commandMap.get(cmdName);
        // Each class in the table needs a public constructor taking one String; without it
        // getConstructor throws NoSuchMethodException and the call falls back to MapHomeCommand.
        // Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException and
        // fall back too.
        return (ApiCommand)cmdClass.getConstructor(String.class).newInstance(tempUrl);
    }

    /**
     * Written only by the static block below and read afterwards; the declaration precedes the
     * block, as Java's textual initialization order requires for the puts to use it.
     */
    private static HashMap<String, Class<? extends ApiCommand>> commandMap = new HashMap<String, Class<? extends ApiCommand>>();

    static {
        // Names containing "/" are whole keys, so "navi" and "navi/offlinemap" resolve to
        // different classes, and two keys may share a class, as "place/nearby" and "nearbysearch"
        // both give NearbyApiCommand.
        commandMap.put("show", ShowApiCommand.class);
        commandMap.put("marker", MarkerApiCommand.class);
        commandMap.put("line", LineApiCommand.class);
        commandMap.put("direction", DirectionApiCommand.class);
        commandMap.put("place/search", SearchApiCommand.class);
        commandMap.put("place/detail", PoiDetailApiCommand.class);
        commandMap.put("place/nearby", NearbyApiCommand.class);
        commandMap.put("streetscape", StreetScapeApiCommand.class);
        commandMap.put("cost_share", CostShareApiCommand.class);
        commandMap.put("happiness_share", HappyShareApiCommand.class);
        commandMap.put("component", ComponentApiCommand.class);
        commandMap.put("nearbysearch", NearbyApiCommand.class);
        commandMap.put("geocoder", GeoCoderApiCommand.class);
        // A literal "?" key, matched only if getCommandName returns exactly that string.
        commandMap.put("?", ShowMapApiCommand.class);

        commandMap.put("navi", NaviApiCommand.class);
        commandMap.put("bikenavi", BNaviApiCommand.class);
        commandMap.put("walknavi", WNaviApiCommand.class);
        commandMap.put("routebook", RouteBookApiCommand.class);
        commandMap.put("wallet", WalletCommand.class);
        commandMap.put("footmark", TrackApiConmmand.class);
        commandMap.put("footmark/explore", TrackExploreApiConmmand.class);
        commandMap.put("usersystem", CheckinApiConmmand.class);
        commandMap.put("footmark/myworld", TrackMyWorldConmmand.class);
        commandMap.put("broute", BRouteApiCommand.class);
        commandMap.put("gopage", EnterPageCommand.class);
        commandMap.put("tts", NaviVoiceCommand.class);
        commandMap.put("routepage", RoutePageCommand.class);
        commandMap.put("order", OrderCommand.class);
        commandMap.put("navi/offlinemap", NaviOfflineMapCommand.class);
        commandMap.put("navi/cruiser", NaviCruiserCommand.class);
        commandMap.put("navi/lightcomaddr", LightNaviComAddrCommand.class);
        commandMap.put("navi/lightnavi", LightNaviEntryApiCommand.class);
        commandMap.put("opnevent", OperationApiCommand.class);
        commandMap.put("particle", ParticleApiCommand.class);
        commandMap.put("showfeedback", FeedBackCommand.class);
        // invokePlug and bainuocomp here, plus cost_share above, are the three entries built from
        // the raw URL.
        commandMap.put("invokePlug", ApsPlugCommand.class);
        commandMap.put("newsassistant", GoOutNewsApiCommand.class);
        commandMap.put("bainuocomp", HybridComCommand.class);
        commandMap.put("subscribe", SubscribeCommand.class);
        commandMap.put("trip", TripAssistantCommand.class);
        commandMap.put("themecenter", ThemeCenterApiCommand.class);
        commandMap.put("hwpush", HuaweiPushApiCommand.class);
        commandMap.put("navi/common", NaviCommonAddrCommand.class);
        commandMap.put("page/offlinemap", EnterOfflinemapPageCommand.class);
        commandMap.put("page/realtimebus", EnterRealTimeBusPageCommand.class);
    }
}
