package com.baidu.baidumaps.ugc.travelassistant.entry;

/**
 * The trip assistant's presence on the home map: the trip bubble is shown while the map page is
 * visible and dropped when it is hidden.
 */
public class TravelAssistantEntry {

    private static final TravelAssistantEntry INSTANCE = new TravelAssistantEntry();

    private TravelAssistantEntry() {
    }

    public static TravelAssistantEntry getInstance() {
        return INSTANCE;
    }

    public void setVisible(boolean visible) {
        TripBubblePresenter.getInstance().onForegroundChanged(visible);
    }
}
