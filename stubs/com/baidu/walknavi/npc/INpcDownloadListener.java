// Stand-in for the AR guide-character (NPC) SDK's model download listener interface.
package com.baidu.walknavi.npc;

public interface INpcDownloadListener {
    void onProgress(int progress);

    void onUpdate(boolean isUpdate, float npcUpdateSize);

    void onResponse(int responseCode, String responseMessage);
}
