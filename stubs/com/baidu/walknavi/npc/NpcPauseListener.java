// Stand-in for the AR guide-character (NPC) SDK's pause-after-create callback interface.
package com.baidu.walknavi.npc;

public interface NpcPauseListener {
    void onNpcPauseAfterCreate();
}
