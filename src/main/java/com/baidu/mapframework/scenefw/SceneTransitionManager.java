/*
 * Moves the screen from one scene to another, where each scene is drawn inside a template that
 * several scenes may share. performTransition checks its inputs and resolves the incoming
 * template. Within one template it hides the outgoing scene and shows the incoming one
 * synchronously; across templates it hides the outgoing template, waits for any hide animation,
 * then calls finishTransition. finishTransition binds, deactivates, destroys on push, activates,
 * shows and finally starts the show animation, whose end fires onShowComplete. templateScenes
 * counts the scenes bound to each template so destroyIfEmpty destroys a template only when its
 * last scene leaves.
 */
package com.baidu.mapframework.scenefw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * package : com.baidu.mapframework.scenefw
 * <p> class : SceneTransitionManager
 * <p>manages all scene transitions;
 * <p>perform scene transitions;
 */
class SceneTransitionManager {

    /**
     * Entries are created only by createTemplate; resolveTemplate adds scenes to an existing set
     * when it reuses a template.
     */
    private Map<SceneTemplate, HashSet<Scene>> templateScenes = new HashMap<>();

    private SceneRegistry registry;

    public SceneTransitionManager(SceneRegistry registry) {
        this.registry = registry;
    }

    /**
     * perform scene transition
     *
     * @param transition
     * @param params
     * @return
     */
    public boolean performTransition(final SceneTransition transition, Bundle params) {
        boolean handled = false;
        final Scene incomingScene = transition.incoming;
        final Scene outGoingScene = transition.outgoing;

        //fast checking
        if (incomingScene == outGoingScene || outGoingScene != null && outGoingScene.getSceneTemplate() == null || incomingScene == null) {
            // Because && binds tighter than ||, this rejects a scene swapped with itself, a null
            // incoming scene, or an outgoing scene that has no template.
            return handled;
        }

        SceneTemplate inComingTemp = null;

        // An already bound scene keeps its template; otherwise resolveTemplate either shares the
        // outgoing template or builds a new one.
        if (incomingScene.getSceneTemplate() != null) {
            inComingTemp = incomingScene.getSceneTemplate();
        } else {
            inComingTemp = resolveTemplate(transition);
        }

        if (inComingTemp == null) {
            return handled;
        }

        final SceneTemplate tmpInTemplate = inComingTemp;

        // First scene with nothing to hide: no hide animation to wait for, so finish at once.
        if (outGoingScene == null) {
            finishTransition(transition, inComingTemp);
            handled = true;
            return handled;
        }

        SceneTemplate outGoingTemp = outGoingScene.getSceneTemplate();

        // Same template: the template is neither deactivated nor hidden, so the outgoing scene
        // runs pause, hide and hideComplete back to back and the template gets onNewShow instead
        // of activate.
        if (outGoingTemp == inComingTemp) {
            //the same template
            outGoingScene.onPause();
            outGoingScene.onHide();
            outGoingScene.onHideComplete();

            // unbindScene rather than destroyIfEmpty, since the template stays in use by the
            // incoming scene.
            if (transition instanceof PushSceneTransition) {
                outGoingScene.onDestroy();
                unbindScene(outGoingScene);
            }

            inComingTemp.onBindScene(incomingScene);

            if (incomingScene.getSceneTemplate() == null) {
                incomingScene.bindTemplate(inComingTemp);
            }

            incomingScene.onShow();
            incomingScene.onResume();

            inComingTemp.onShow();
            inComingTemp.onNewShow();

            //inComing Animation
            AnimatorSet showAnim = inComingTemp.createShowAnim();

            // Stored so a later cross-template transition can end it early.
            if (showAnim != null) {
                inComingTemp.showAnimator = showAnim;
                showAnim.addListener(new AnimatorListenerAdapter() {
                    // The flag makes onShowComplete fire at most once for this listener.
                    boolean ended = false;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!ended) {
                            ended = true;
                            transition.incoming.getSceneTemplate().showAnimator = null;
                            transition.incoming.onShowComplete();
                        }
                    }
                });

                showAnim.start();
            } else {
                incomingScene.onShowComplete();
            }

            return true;
        } else { // a different template
            // outAnimation
            // onHide->outAnimation->onHideComplete
            if (outGoingTemp.showAnimator != null) {
                // Ending a running show animation triggers its end listener, so the earlier scene
                // gets onShowComplete before this hide begins.
                outGoingTemp.showAnimator.end();
                outGoingTemp.showAnimator = null;
            }

            outGoingScene.onPause();
            outGoingScene.onHide();

            outGoingTemp.onHide();
            // The method returns true now, but when a hide animation exists the incoming scene is
            // bound and shown only after it ends.
            AnimatorSet stopAnim = outGoingTemp.createHideAnim();

            if (stopAnim != null) {
                stopAnim.addListener(new AnimatorListenerAdapter() {
                    boolean ended = false;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!ended) {
                            ended = true;
                            // tmpInTemplate is used because the anonymous listener needs an
                            // effectively final copy.
                            finishTransition(transition, tmpInTemplate);
                        }
                    }

                });

                stopAnim.start();
            } else {
                finishTransition(transition, inComingTemp);
            }

            handled = true;
            return handled;
        }
    }

    /**
     * 完整scene转换过程，
     * 绑定到inTemplate --> 和原来template解绑 --> 初始动画
     *
     * @param transition
     * @param template
     */
    void finishTransition(SceneTransition transition, SceneTemplate template) {
        // Read before binding: null means the template was just resolved and the scene still needs
        // bindTemplate.
        SceneTemplate inComingTemp = transition.incoming.getSceneTemplate();

        template.onBindScene(transition.incoming);

        if (inComingTemp == null) {
            transition.incoming.bindTemplate(template);
            inComingTemp = template;
        }

        if (transition.outgoing != null) {
            transition.outgoing.onHideComplete();
            // Deactivated here, before the incoming template is activated below.
            transition.outgoing.getSceneTemplate().deactivate();

            if (transition instanceof PushSceneTransition) {
                transition.outgoing.onDestroy();

                // destroyIfEmpty calls onDestroy on the template only if this was its last scene,
                // and then unbinds the scene either way.
                if (transition.outgoing.getSceneTemplate() != transition.incoming.getSceneTemplate()) {
                    //destory if not same template
                    destroyIfEmpty(transition.outgoing);
                } else {
                    //else unbind
                    unbindScene(transition.outgoing);
                }
            }
        }

        // Order matters: template activate, then scene onShow and onResume, then template onShow,
        // then the show animation.
        inComingTemp.activate();
        transition.incoming.onShow();
        transition.incoming.onResume();
        inComingTemp.onShow();

        startShowAnimation(transition);
    }

    void startShowAnimation(SceneTransition transition) {
        // Requires the incoming scene to be bound to a template, which both callers ensure first.
        AnimatorSet startAnim = transition.incoming.getSceneTemplate().createShowAnim();

        if (startAnim != null) {
            transition.incoming.getSceneTemplate().showAnimator = startAnim;
            startAnim.addListener(new AnimatorListenerAdapter() {
                boolean ended = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!ended) {
                        ended = true;
                        transition.incoming.getSceneTemplate().showAnimator = null;
                        transition.incoming.onShowComplete();
                    }
                }
            });
            startAnim.start();
        } else {
            transition.incoming.onShowComplete();
        }
    }

    /**
     * @param transition
     * @return
     */
    SceneTemplate resolveTemplate(final SceneTransition transition) {
        // Reuses the outgoing template only when both scenes declare the same template class and
        // have equal tags; otherwise a new template is made. Any exception, such as a null
        // incoming tag, makes this return null, and performTransition then returns false.
        SceneTemplate sceneTemplate;

        try {
            Scene inComing = transition.incoming;
            Scene outGoing = transition.outgoing;
            // undefined template so create one
            Class<? extends SceneTemplate> templateClass = inComing.getSceneTemplateClass();

            // determine if template should shared or created
            if (outGoing != null) {
                sceneTemplate = outGoing.getSceneTemplate();

                if (inComing.getSceneTemplateClass() == outGoing.getSceneTemplateClass()) {
                    if (inComing.getTag().equals(outGoing.getTag())) {
                        // Adding the incoming scene makes destroyIfEmpty count it, so the shared
                        // template outlives the outgoing scene.
                        templateScenes.get(sceneTemplate).add(inComing);//reuse template
                    } else {
                        sceneTemplate = createTemplate(templateClass, inComing);
                    }
                } else {
                    sceneTemplate = createTemplate(templateClass, inComing);
                }
            } else {
                sceneTemplate = createTemplate(templateClass, inComing);
            }
        } catch (Exception e) {
            sceneTemplate = null;
        }

        return sceneTemplate;
    }

    private SceneTemplate createTemplate(Class<? extends SceneTemplate> templateClass, Scene scene) {
        SceneTemplate template;

        try {
            // Needs an accessible no-arg constructor; on any failure the method returns null and
            // records nothing.
            template = templateClass.newInstance();

            template.init();

            HashSet<Scene> scenes = new HashSet<>();
            scenes.add(scene);
            templateScenes.put(template, scenes);

        } catch (Exception e) {
            template = null;
        }

        return template;
    }


    /**
     * 与registry解绑定
     *
     * @param scene
     */
    public void destroyIfEmpty(Scene scene) {
        // Emptiness, ignoring this scene, is checked before unbindScene removes it from the set.
        SceneTemplate template = scene.getSceneTemplate();

        if (template != null) {
            HashSet<Scene> scenes = templateScenes.get(template);

            // Example: set {A, B} and destroying A keeps the template; set {A} and destroying A
            // destroys it.
            if (scenes.size() == 0 || scenes.size() == 1 && scenes.contains(scene)) {
                template.onDestroy();
            }
        }

        // Runs whether or not the template was destroyed.
        unbindScene(scene);
    }

    /**
     * 从map中清除
     *
     * @param scene
     */
    public void unbindScene(Scene scene) {
        // Drops the scene from its template's set, notifies the template, and removes the scene
        // from the registry cache, so the next getScene with the same id and tag creates a fresh
        // instance.
        SceneTemplate template = scene.getSceneTemplate();

        if (template != null) {
            HashSet<Scene> scenes = templateScenes.get(template);
            scenes.remove(scene);

            template.onUnBindScene(scene);
        }

        if (scene != null && registry != null) {
            registry.removeScene(scene);
        }
    }


}
