/*
 * Shows a short-lived tip bubble above the travel explorer button for the roaming city, at most
 * once per city in a 30 day window. requestBubbleForCity checks the roaming city and the stored
 * show times, then asks CityBubbleRequester for text. The response handler passes that text to
 * showBubble, which inflates the stub found by bindView, shows the text for five seconds and
 * records the show time. Show times live in cityBubbleTimes, which is loaded once from
 * TravelBubbleConfigStore and written back whole after each show.
 */
package com.baidu.baidumaps.travelmap;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.ErrorResult;
import com.baidu.baidumaps.poi.search.AdResponseHandler;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelBubbleTipManager implements View.OnClickListener {

    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. The trailing L makes the last multiplication
     * long, because the result is above the int maximum.
     */
    private static final long COOLDOWN_MS = 30 * 24 * 60 * 60 * 1000L;

    public static TravelBubbleTipManager getInstance() {
        return TipManagerHolder.INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View bubbleView = null;
    private ViewStub bubbleStub = null;
    private ImageButton explorerButton = null;
    private TextView bubbleText = null;
    /**
     * City the last request was sent for. showBubble drops any reply that arrives after the
     * roaming city has changed.
     */
    private int requestCityId;
    /**
     * Set on the first load so the stored list is parsed only once; later loads return the map
     * already in memory.
     */
    private boolean cityMapLoaded = false;
    private HashMap<Integer, Long> cityBubbleTimes = new HashMap<>();

    /**
     * Replies arrive as ErrorResult objects. Only one with error code 0 and non-empty content
     * shows a bubble; errors are ignored.
     */
    private final AdResponseHandler requestHandler = new AdResponseHandler(new PoiResultListener() {
        @Override
        public void onDataLoaded(BaseObject poiResult) {
            if (poiResult instanceof ErrorResult) {
                ErrorResult bubble = (ErrorResult) poiResult;
                if (bubble.errorCode == 0 && bubble.content != null && !TextUtils.isEmpty(bubble.content)) {
                    showBubble(bubble.content);
                }
            }
        }

        @Override
        public void onDataError(BaseObject poiResult) {
        }
    });

    public void requestBubbleForCity() {
        int roamingCityCode = GlobalConfig.getInstance().getRoamCityId();
        int roamingCityType = GlobalConfig.getInstance().getRoamCityType();
        double centerX = MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
        double centerY = MapInfoProvider.getMapInfo().getMapCenter().getLatitude();

        // Only roaming city types of 3 or more in a supported city ask for a bubble.
        if (roamingCityType >= 3
                && (PoiComponentDispatcher.getInstance().isSupportedCity(centerX, centerY, roamingCityCode))) {
            cityBubbleTimes = loadShownTimes();
            // Example: a bubble shown 10 days ago is younger than COOLDOWN_MS, so nothing is
            // requested; after 31 days the request goes out again.
            if (cityBubbleTimes.containsKey(roamingCityCode)
                    && System.currentTimeMillis() - cityBubbleTimes.get(roamingCityCode) < COOLDOWN_MS) {
                return;
            }
            // Stored before the request so that showBubble can match the reply against the current
            // roaming city.
            requestCityId = roamingCityCode;
            CityBubbleRequester.getInstance().requestBubble(roamingCityCode, requestHandler);
        }
    }

    public boolean isBubbleShowing() {
        return bubbleView != null && bubbleView.getVisibility() == View.VISIBLE;
    }

    private HashMap<Integer, Long> loadShownTimes() {
        HashMap<Integer, Long> map;
        if (!cityMapLoaded) {
            cityMapLoaded = true;
            map = new HashMap<>();
        } else {
            return cityBubbleTimes;
        }
        String list = TravelBubbleConfigStore.getInstance().getBubbleList();
        try {
            JSONArray cityListArray = new JSONArray(list);
            for (int i = 0; i < cityListArray.length(); i++) {
                JSONObject cityJson = (JSONObject) cityListArray.get(i);
                // Each stored entry has "city" and "time" fields. A JSON error stops reading but
                // keeps the entries parsed before it.
                map.put(Integer.parseInt(cityJson.getString("city")) , Long.parseLong(cityJson.getString("time")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private void saveShownTime(int cityId, long time) {
        JSONArray cityListArray = new JSONArray();
        // The new time goes into the shared map first, so the whole map is rewritten, not just
        // this city.
        cityBubbleTimes.put(cityId, time);
        Iterator<Map.Entry<Integer, Long>> iter = cityBubbleTimes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Long> entry = iter.next();
            try {
                JSONObject cityBubble = new JSONObject();
                cityBubble.put("city", entry.getKey());
                cityBubble.put("time", entry.getValue());
                cityListArray.put(cityBubble);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TravelBubbleConfigStore.getInstance().saveBubbleList(cityListArray.toString());
    }

    /**
     * A map layout whose stub is not inflated yet (one of a new start) replaces the views of the
     * last one; the same layout bound again keeps its inflated bubble.
     */
    public void bindView(View parent) {
        ViewStub stub = (ViewStub) parent.findViewById(R.id.travel_international_bubble_tip_stub);
        if (stub != null) {
            bubbleStub = stub;
            bubbleView = null;
            bubbleText = null;
            explorerButton = (ImageButton) parent.findViewById(R.id.map_travel_explorer);
        }
    }

    public void showBubble(@NotNull String content) {
        // Nothing shows until bindView has found both the stub and the explorer button.
        if (bubbleStub == null || explorerButton == null) {
            return;
        }

        int roamingCityCode = GlobalConfig.getInstance().getRoamCityId();
        // A reply for a city the user has left, or one that arrives while the travel tip is
        // showing, is dropped and records no show time.
        if (roamingCityCode != requestCityId || TravelTipManager.getInstance().isTipShowing()) {
            return;
        }

        // The stub is inflated once. After that the same view is reused, and a click on it hides
        // it.
        if (bubbleView == null) {
            bubbleView = bubbleStub.inflate();
            bubbleView.setOnClickListener(this);
        }

        if (bubbleView == null) {
            return;
        }

        if (bubbleText == null) {
            bubbleText = (TextView) bubbleView.findViewById(R.id.bubble_content);
        }

        // Removing the pending hide first restarts the five second timer when new text replaces a
        // bubble that is already showing.
        mainHandler.removeCallbacks(hideBubbleTask);
        // Literal backslash-n pairs in the content become real line breaks.
        String bubbleContent = content.replace("\\n", "\n");
        bubbleText.setText(bubbleContent);
        bubbleView.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(hideBubbleTask, 5000L);

        // Recording the time only after the bubble is visible starts this city's 30 day cooldown.
        saveShownTime(requestCityId, System.currentTimeMillis());
    }

    public void hideBubble() {
        // Removing the queued task stops a stale timed hide from hiding a bubble that is shown
        // again later.
        mainHandler.removeCallbacks(hideBubbleTask);
        if (bubbleView != null) {
            bubbleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        hideBubble();
    }

    /**
     * Posted by showBubble with a 5000 ms delay.
     */
    private final Runnable hideBubbleTask = new Runnable() {
        @Override
        public void run() {
            TravelBubbleTipManager.this.hideBubble();
        }
    };

    private static final class TipManagerHolder {
        private static final TravelBubbleTipManager INSTANCE = new TravelBubbleTipManager();
    }
}
