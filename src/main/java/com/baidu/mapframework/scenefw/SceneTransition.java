package com.baidu.mapframework.scenefw;

/**
 * package : com.baidu.mapframework.scenefw
 * <p>
 * classs : SceneTransition
 * </p>
 *
 */
class SceneTransition {
    /**
     * One switch between two scenes. The outgoing scene may be null when nothing is shown yet, as
     * performTransition allows.
     */
    final Scene incoming;
    final Scene outgoing;

    final boolean replace;

    /**
     * @param incomingScene the scene to swich to
     * @param outgoingScene the scene to swich from
     * @param isReplace     whether the two scene is replace-together
     */
    SceneTransition(Scene incomingScene,
                    Scene outgoingScene,
                    boolean isReplace) {
        incoming = incomingScene;
        outgoing = outgoingScene;
        replace = isReplace;
    }
}
