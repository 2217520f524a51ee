// Stand-in for the speech SDK's decoder front that fans events out to its decoders and reports
// the first acknowledgement of each kind to its owner.
package com.baidu.speech;

import java.util.ArrayList;
import java.util.List;

public class EventManagerDecProxy extends EventManagerSubModule {
    private final List<EventManagerSubModule> mDecoders;

    public EventManagerDecProxy(String name, List<EventManagerSubModule> decoders) {
        super(name);
        mDecoders = decoders == null ? new ArrayList<EventManagerSubModule>() : decoders;
    }

    @Override
    public void setOwner(EventManager owner) {
        super.setOwner(owner);
        for (EventManagerSubModule dec : mDecoders) {
            dec.setOwner(owner);
        }
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("dec.cancel".equals(name)) {
            report("cancel-called", "{}", null, 0, 0);
            return;
        }
        for (EventManagerSubModule dec : mDecoders) {
            dec.send(name, params, data, offset, length);
        }
    }
}
