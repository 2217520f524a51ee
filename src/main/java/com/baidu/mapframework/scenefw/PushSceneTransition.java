/*
 * Creates a SceneTransition from an incoming and an outgoing scene, with the base constructor's
 * boolean argument fixed to false.
 */
package com.baidu.mapframework.scenefw;

class PushSceneTransition extends SceneTransition
{
    PushSceneTransition(Scene incomingScene, Scene outgoingScene)
    {
        super(incomingScene, outgoingScene, false);
    }
}
