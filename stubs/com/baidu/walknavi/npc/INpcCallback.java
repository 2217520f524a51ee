// Stand-in for the AR guide-character (NPC) SDK's event callback interface.
package com.baidu.walknavi.npc;

import java.util.HashMap;

public interface INpcCallback {
    void handleCallback(int msgId, HashMap<String, Object> map);
}
