/*
 * Keeps each scene's cards per card kind, top and bottom by default, and attaches them to one
 * container view per kind. Cards are built through CardFactory and reused across scenes through a
 * per-kind weak cache keyed by class. onBindScene selects the scene that setCard and getCard act
 * on, and onShow moves views so the containers hold the bound scene's cards, remembering which
 * scene and cards are attached. The default show and hide animations slide the top container up
 * and the bottom container down by heights that subclasses override.
 */
package com.baidu.mapframework.common.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.scenefw.Card;
import com.baidu.mapframework.scenefw.CardFactory;
import com.baidu.mapframework.scenefw.Scene;
import com.baidu.mapframework.scenefw.SceneTemplate;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TwoSegmentTemplate extends SceneTemplate {
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";

    private FrameLayout topLayout;
    private FrameLayout bottomLayout;

    /**
     * Per kind, the card each scene uses; a scene with no entry has no card of that kind.
     */
    private Map<String, Map<Scene, Card>> cardsByKind =
            new HashMap<>();
    /**
     * Per kind and card class, a weak reference to the last card built, so another scene asking
     * for the same class gets the same instance while it is still reachable.
     */
    private Map<String, Map<Class, WeakReference<Card>>> cacheByKind =
            new HashMap<>();
    /**
     * Per kind, the card currently attached to its container; updateCardViews compares against it
     * to add and remove only changed views.
     */
    private Map<String, Card> shownCards =
            new HashMap<>();

    /**
     * boundScene is the target of setCard and getCard; shownScene is the scene whose cards were
     * last attached, null before the first show.
     */
    private Scene boundScene;
    private Scene shownScene;

    protected final HashSet<String> cardKinds = new HashSet<>();

    public TwoSegmentTemplate() {
        // getCardKinds runs here, before subclass fields are set. One scene map and one cache are
        // made per kind, so getCard and setCard throw NullPointerException for a kind outside this
        // set.
        cardKinds.addAll(getCardKinds());
        for (final String cardKind : cardKinds) {
            cardsByKind.put(cardKind, new HashMap<Scene, Card>());
            cacheByKind.put(cardKind, new HashMap<Class, WeakReference<Card>>());
        }
    }

    protected HashSet<String> getCardKinds() {
        HashSet<String> kinds = new HashSet<>();
        kinds.add(TOP);
        kinds.add(BOTTOM);
        return kinds;
    }

    protected final Scene getBoundScene() {
        return boundScene;
    }

    protected Card getCard(final String cardKind) {
        return cardsByKind.get(cardKind).get(boundScene);
    }

    @SuppressWarnings("unchecked")
    protected void setCard(final String cardKind, Class cardType) {
        // First card of this kind for the bound scene: taken from the cache or created, and
        // attached at once only if the bound scene is already shown; otherwise onShow attaches it.
        if (!cardsByKind.get(cardKind).containsKey(boundScene)) {
            // first to set
            WeakReference<Card> cardRef = cacheByKind.get(cardKind).get(cardType);
            Card card = null;
            if (cardRef != null && cardRef.get() != null) {
                card = cardRef.get();
            } else {
                card = CardFactory.createCard(cardType);
                cacheByKind.get(cardKind).put(cardType, new WeakReference<>(card));
            }
            cardsByKind.get(cardKind).put(boundScene, card);
            if (shownScene != null && shownScene == boundScene) {
                getCardContainer(cardKind).addView(card);
                shownCards.put(cardKind, card);
            }
        } else {
            final Card showCard = cardsByKind.get(cardKind).get(boundScene);
            // Setting the same class again does nothing. A different class replaces the card, and
            // the view is swapped only when the bound scene is shown and the old card is the one
            // attached.
            if (showCard != null && showCard.getClass() != cardType) {
                WeakReference<Card> cardRef = cacheByKind.get(cardKind).get(cardType);
                Card card = null;
                if (cardRef != null && cardRef.get() != null) {
                    card = cardRef.get();
                } else {
                    card = CardFactory.createCard(cardType);
                    cacheByKind.get(cardKind).put(cardType, new WeakReference<>(card));
                }
                cardsByKind.get(cardKind).put(boundScene, card);
                if (shownScene == boundScene && shownCards.get(cardKind) == showCard) {
                    getCardContainer(cardKind).removeView(shownCards.get(cardKind));
                    getCardContainer(cardKind).addView(card);
                    shownCards.put(cardKind, card);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void setTopCard(final Class<? extends Card> topCardType) {
        setCard(TOP, topCardType);
    }

    @SuppressWarnings("unchecked")
    public void setBottomCard(final Class<? extends Card> bottomCardType) {
        setCard(BOTTOM, bottomCardType);
    }

    @SuppressWarnings("unchecked")
    public Card getTopCard() {
        return getCard(TOP);
    }

    @SuppressWarnings("unchecked")
    public Card getBottomCard() {
        return getCard(BOTTOM);
    }

    /**
     * Returns null for kinds other than TOP and BOTTOM; subclasses that add kinds override this.
     */
    protected ViewGroup getCardContainer(String cardKind) {
        if (TOP.equals(cardKind)) {
            return getTopLayout();
        } else if (BOTTOM.equals(cardKind)) {
            return getBottomLayout();
        }
        return null;
    }

    protected ViewGroup getTopLayout() {
        return topLayout;
    }

    protected ViewGroup getBottomLayout() {
        return bottomLayout;
    }

    /**
     * Default slide distances for createShowAnim and createHideAnim; subclasses return card
     * heights.
     */
    protected int getTopCardHeight() {
        return 1000;
    }

    protected int getBottomCardHeight() {
        return 2000;
    }

    /**
     * Only builds the set and leaves starting it to the caller; top enters from -topHeight and
     * bottom from +bottomHeight, both reaching 0 in 250 ms.
     */
    @Override
    public AnimatorSet createShowAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        final int topHeight = getTopCardHeight();
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(getTopLayout(), View.TRANSLATION_Y, -topHeight, 0);
        topAnim.setDuration(250);
        topAnim.setInterpolator(new AccelerateInterpolator());

        final int bottomHeight = getBottomCardHeight();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(getBottomLayout(),
                View.TRANSLATION_Y, bottomHeight, 0 );
        bottomAnim.setDuration(250);
        bottomAnim.setInterpolator(new AccelerateInterpolator());

        animatorSet.playTogether(topAnim, bottomAnim);
        return animatorSet;
    }

    @Override
    public AnimatorSet createHideAnim() {
        AnimatorSet animatorSet = new AnimatorSet();

        final int topHeight = getTopCardHeight();
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(getTopLayout(), View.TRANSLATION_Y, 0,-topHeight);
        topAnim.setDuration(250);
        topAnim.setInterpolator(new AccelerateInterpolator());

        final int bottomHeight = getBottomCardHeight();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(getBottomLayout(), View.TRANSLATION_Y, 0, bottomHeight );
        bottomAnim.setDuration(250);
        bottomAnim.setInterpolator(new AccelerateInterpolator());

        animatorSet.playTogether(topAnim, bottomAnim);
        return animatorSet;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_demo_activity_main;
    }

    @Override
    public void onCreate() {
        topLayout = (FrameLayout) getViewGroup().findViewById(R.id.linear_layout_top);
        bottomLayout = (FrameLayout) getViewGroup().findViewById(R.id.linear_layout_bottom);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onShow() {
        updateCardViews();
    }

    @Override
    public void onNewShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onBindScene(Scene scene) {
        boundScene = scene;
    }

    /**
     * Only the scene's card mappings are dropped; the cached weak references stay for reuse by
     * other scenes.
     */
    @Override
    public void onUnBindScene(Scene scene) {
        for (final String cardKind : cardKinds) {
            cardsByKind.get(cardKind).remove(scene);
        }
    }

    /**
     * On the first show every bound card is attached. When another scene was shown, each kind
     * swaps views only if the card differs, so a cached card shared by both scenes stays attached.
     * Showing the same scene again changes no views.
     */
    private void updateCardViews() {
        if (shownScene == null) {
            for (final String cardKind : cardKinds) {
                if (getCard(cardKind) != null) {
                    getCardContainer(cardKind).addView(getCard(cardKind));
                }
            }
        } else if (shownScene != boundScene) {
            for (final String cardKind : cardKinds) {
                final Card card = getCard(cardKind);
                final Card showCard = shownCards.get(cardKind);
                if (card != showCard) {
                    if (showCard != null) {
                        getCardContainer(cardKind).removeView(showCard);
                    }
                    if (card != null) {
                        getCardContainer(cardKind).addView(card);
                    }
                }
            }
        }

        // Records the attached card per kind, null where the scene has none.
        for (final String cardKind : cardKinds) {
            shownCards.put(cardKind, getCard(cardKind));
        }
        shownScene = boundScene;
    }
}
