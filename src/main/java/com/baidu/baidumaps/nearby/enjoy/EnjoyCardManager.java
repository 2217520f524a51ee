/*
 * Keeps one shared instance with six card lists: an online, a default and a nolocal list for each
 * of the da and xiao families. EnjoyOnlineCardLoader callbacks fill the online and nolocal lists
 * by parsing each MaterialModel through EnjoyMaterialParser, then push lists to every registered
 * EnjoyCardListener through dispatchCards. dispatchCards picks the family from the listener's
 * type, and picks the nolocal or online list from NearbyUtils.isFarRoaming(). Default lists are
 * served from memory once full; otherwise a one-off listener fetches them and answers only the
 * caller.
 */
package com.baidu.baidumaps.nearby.enjoy;

import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

public class EnjoyCardManager {

    /**
     * The key a loader carries as its id decides which list a delivery refills; there is an
     * online, a default and a nolocal key for each of the two families.
     */
    public static final String daJingangOnlineKey = "enjoy_dajingang_online";
    public static final String daJingangDefaultKey = "enjoy_dajingang_defaut";
    public static final String daJingangNolocalKey = "enjoy_dajingang_nolocal";
    public static final String xiaoJingangOnlineKey = "enjoy_xiaojingang_online";
    public static final String xiaoJingangDefaultKey = "enjoy_xiaojingang_default";
    public static final String xiaoJingangNolocalKey = "enjoy_xiaojingang_nolocal";

    /**
     * A default list counts as cached only at exactly this size. A da delivery of five cards that
     * loses one to the title filter ends at 4 and is cached, while one ending at 3 makes every
     * later loadDefaultCards call query again.
     */
    private static final int daDefaultLimit = 4;
    private static final int xiaoDefaultLimit = 9;

    private MaterialListener daOnlineLoader;
    private MaterialListener xiaoOnlineLoader;
    private MaterialListener daNolocalLoader;
    private MaterialListener xiaoNolocalLoader;

    /**
     * Registered observers, kept without duplicates; each one is re-dispatched after every online
     * or nolocal refill.
     */
    private List<EnjoyCardListener> listeners = new ArrayList<>();
    private List<EnjoyMaterial> daOnlineCards = new ArrayList<>();
    private List<EnjoyMaterial> daDefaultCards = new ArrayList<>();
    private List<EnjoyMaterial> daNolocalCards = new ArrayList<>();
    private List<EnjoyMaterial> xiaoOnlineCards = new ArrayList<>();
    private List<EnjoyMaterial> xiaoDefaultCards = new ArrayList<>();
    private List<EnjoyMaterial> xiaoNolocalCards = new ArrayList<>();

    private EnjoyCardManager() {
    }

    public static EnjoyCardManager getInstance() {
        return EnjoyCardManagerHolder.instance;
    }

    // load data from material center
    public void loadMaterials() {
        // Loaders are created only while their field is null, so repeated calls reuse the same
        // four objects; all four share the EnjoyOnlineCardLoader class and differ only by key.
        if (daOnlineLoader == null)
            daOnlineLoader = new EnjoyOnlineCardLoader(daJingangOnlineKey);
        if (xiaoOnlineLoader == null)
            xiaoOnlineLoader = new EnjoyOnlineCardLoader(xiaoJingangOnlineKey);
        if (daNolocalLoader == null)
            daNolocalLoader = new EnjoyOnlineCardLoader(daJingangNolocalKey);
        if (xiaoNolocalLoader == null)
            xiaoNolocalLoader = new EnjoyOnlineCardLoader(xiaoJingangNolocalKey);

        MaterialCenter.getInstance().addListener(daOnlineLoader);
        MaterialCenter.getInstance().removeListener(daOnlineLoader);
        MaterialCenter.getInstance().addListener(xiaoOnlineLoader);
        MaterialCenter.getInstance().removeListener(xiaoOnlineLoader);
        MaterialCenter.getInstance().addListener(daNolocalLoader);
        MaterialCenter.getInstance().removeListener(daNolocalLoader);
        MaterialCenter.getInstance().addListener(xiaoNolocalLoader);
        MaterialCenter.getInstance().removeListener(xiaoNolocalLoader);
    }

    /**
     * A listener gets the current lists right away, even when it was already registered. If
     * nothing has loaded yet, it receives an empty list.
     */
    public void addListener(EnjoyCardListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener))
                listeners.add(listener);
            dispatchCards(listener);
        }
    }

    public void removeListener(EnjoyCardListener listener) {
        if (listener != null) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    // notify card list to observers
    private void dispatchCards(EnjoyCardListener listener) {
        // The listener's type picks the family and roaming picks nolocal over online; any other
        // type receives nothing. The list handed over is the manager's own instance, which later
        // deliveries clear and refill in place.
        if (listener.getType() == EnjoyCardListener.TYPE_DAJINGANG) {
            if (NearbyUtils.isFarRoaming()) {
                listener.onCardsLoaded(daNolocalCards);
            } else {
                listener.onCardsLoaded(daOnlineCards);
            }
        } else if (listener.getType() == EnjoyCardListener.TYPE_XIAOJINGANG) {
            if (NearbyUtils.isFarRoaming()) {
                listener.onCardsLoaded(xiaoNolocalCards);
            } else {
                listener.onCardsLoaded(xiaoOnlineCards);
            }
        }
    }

    /**
     * These getters return the live lists, not copies.
     */
    public List<EnjoyMaterial> getDaOnlineCards() {
        return daOnlineCards;
    }

    public List<EnjoyMaterial> getXiaoOnlineCards() {
        return xiaoOnlineCards;
    }

    public List<EnjoyMaterial> getDaNolocalCards() {
        return daNolocalCards;
    }

    public List<EnjoyMaterial> getXiaoNolocalCards() {
        return xiaoNolocalCards;
    }

    public List<EnjoyMaterial> getDaDefaultCards() {
        return daDefaultCards;
    }

    public List<EnjoyMaterial> getXiaoDefaultCards() {
        return xiaoDefaultCards;
    }

    // load default cards, query the material center only if they are not loaded yet
    public void loadDefaultCards(final EnjoyCardListener listener, final String filterId) {
        if (listener != null) {
            // Served from memory only when the family's default list is full; anything else goes
            // to the material-center branch, including a listener of neither type.
            if (listener.getType() == EnjoyCardListener.TYPE_DAJINGANG && daDefaultCards != null
                    && daDefaultCards.size() == daDefaultLimit) {
                listener.onCardsLoaded(daDefaultCards);
            } else if (listener.getType() == EnjoyCardListener.TYPE_XIAOJINGANG
                    && xiaoDefaultCards != null && xiaoDefaultCards.size() == xiaoDefaultLimit) {
                listener.onCardsLoaded(xiaoDefaultCards);
            } else {
                // The one-off listener carries filterId as its id, so it fills and reports a
                // default list only when filterId equals one of the two default keys. Any other id
                // leaves both lists alone and calls nothing on the listener. Registered listeners
                // are never notified from here.
                MaterialCenter.getInstance().removeListener(
                        new MaterialListener("package_id", filterId) {

                    @Override
                    public void onMaterialDataReady(List<MaterialModel> cards) {
                        if (cards == null || cards.isEmpty()) {
                            return;
                        }
                        // clear the appropriate card array
                        if (daJingangDefaultKey.equals(id)) {
                            daDefaultCards.clear();
                        } else if (xiaoJingangDefaultKey.equals(id)) {
                            xiaoDefaultCards.clear();
                        }

                        // parse data into EnjoyMaterial
                        for (MaterialModel card: cards) {
                            EnjoyMaterial data = EnjoyMaterialParser.parseMaterial(card);
                            if (daJingangDefaultKey.equals(id)) {
                                // The da lists drop a card with exactly this title; the xiao lists
                                // keep every card.
                                if (!data.title.equals("车主服务")) {
                                    daDefaultCards.add(data);
                                }
                            } else if (xiaoJingangDefaultKey.equals(id)) {
                                xiaoDefaultCards.add(data);
                            }
                        }
                        // notify
                        if (daJingangDefaultKey.equals(id)) {
                            listener.onCardsLoaded(daDefaultCards);
                        } else if (xiaoJingangDefaultKey.equals(id)) {
                            listener.onCardsLoaded(xiaoDefaultCards);
                        }
                    }
                });
            }
        }
    }

    // material center data loader
    private class EnjoyOnlineCardLoader extends MaterialListener {
        public EnjoyOnlineCardLoader(String id) {
            this.type = "package_id";
            this.id = id;
        }

        @Override
        public void onMaterialDataReady(List<MaterialModel> cards) {
            // An empty or null delivery keeps the previous cards and notifies nobody.
            if (cards == null || cards.isEmpty()) {
                return;
            }
            // clear the specify card array
            if (daJingangOnlineKey.equals(id)) {
                daOnlineCards.clear();
            } else if (xiaoJingangOnlineKey.equals(id)) {
                xiaoOnlineCards.clear();
            } else if (daJingangNolocalKey.equals(id)) {
                daNolocalCards.clear();
            } else if (xiaoJingangNolocalKey.equals(id)) {
                xiaoNolocalCards.clear();
            }

            // parse data into EnjoyMaterial
            for (MaterialModel card: cards) {
                EnjoyMaterial data = EnjoyMaterialParser.parseMaterial(card);
                if (daJingangOnlineKey.equals(id)) {
                    if (!data.title.equals("车主服务")) {
                        daOnlineCards.add(data);
                    }
                } else if (xiaoJingangOnlineKey.equals(id)) {
                    xiaoOnlineCards.add(data);
                } else if (daJingangNolocalKey.equals(id)) {
                    if (!data.title.equals("车主服务")) {
                        daNolocalCards.add(data);
                    }
                } else if (xiaoJingangNolocalKey.equals(id)) {
                    xiaoNolocalCards.add(data);
                }
            }
            // notify
            for (EnjoyCardListener listener: listeners) {
                dispatchCards(listener);
            }
        }
    }

    private static final class EnjoyCardManagerHolder {
        static final EnjoyCardManager instance = new EnjoyCardManager();
    }

    // interface to receive card lists
    public interface EnjoyCardListener {
        /**
         * A listener returns one of these values from getType to choose the da or xiao family.
         */
        int TYPE_DAJINGANG = 0;
        int TYPE_XIAOJINGANG = 1;

        int getType();

        void onCardsLoaded(List<EnjoyMaterial> list);
    }
}
