/*
 * Receives material packages for two keys, the cross-marketing bar and the bar notification, and
 * parses them off the main thread. It stores each parsed result and tells a single listener which
 * bar changed. Each MaterialCallback carries one key. Non-empty data goes through a ParseTask, and
 * applyResult writes its MaterialParser result to the matching field. Empty data clears the models
 * of an existing result in place. Callers read the current lists through the two getters, which
 * return null until a result has been applied for that key.
 */
package com.baidu.baidumaps.nearby.bar;

import android.os.AsyncTask;

import com.baidu.baidumaps.nearby.bar.model.MaterielModel;
import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class BarDataManager {
    /**
     * These package ids are sent as the callback id, and the same strings choose which result
     * field and BarType a callback or parse task uses.
     */
    private static final String lifeBarKey = "life_bar";
    private static final String lifeBarNotifyKey = "life_bar_notify";

    /**
     * Holds the latest parse result per key. It becomes null when parsing throws, and its models
     * become null when the material center reports no data.
     */
    private MaterialParser lifeBarResult;
    private MaterialParser lifeBarNotifyResult;

    public interface BarListener {
        enum BarType{
            CROSS_MARKETING,
            BAR_NOTIFY
        }
        void onBarChanged(BarType type);
    }

    /**
     * Only one listener is kept: setListener replaces any earlier one, and null turns
     * notifications off.
     */
    private BarListener listener;

    private BarDataManager() {
    }

    private static class SingletonHolder {
        private static final BarDataManager INSTANCE = new BarDataManager();
    }

    public static BarDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MaterialCallback lifeBarListener;
    private MaterialCallback lifeBarNotifyListener;

    private class MaterialCallback extends MaterialListener {
        MaterialCallback(String id) {
            this.type = "package_id";
            this.id = id;
        }

        @Override
        public void onMaterialDataReady(List<MaterialModel> data) {
            // With no data, a key whose result was never applied gets no notification, because the
            // null check on the result skips both branch bodies.
            if (data == null || data.size() == 0) {

                if (lifeBarKey.equals(id)&&lifeBarResult!=null) {
                    lifeBarResult.models=null;
                    if (listener != null) {
                        listener.onBarChanged(BarListener.BarType.CROSS_MARKETING);
                    }
                }else if(BarDataManager.lifeBarNotifyKey.equals(id)&&lifeBarNotifyResult!=null){
                    lifeBarNotifyResult.models=null;
                    if (listener != null) {
                        listener.onBarChanged(BarListener.BarType.BAR_NOTIFY);
                    }
                }
                return;
            }
            // Exceptions from starting the task are swallowed, so the stored result stays
            // unchanged.
            try {
                ParseTask task = new ParseTask(data, id);
                task.execute();
            } catch (Exception e) {
            }
        }
    }

    private class ParseTask extends AsyncTask<Integer, Void, MaterialParser> {
        private List<MaterialModel> materials;
        private String tabId;

        ParseTask(List<MaterialModel> data, String id) {
            materials = data;
            tabId = id;
        }

        @Override
        protected MaterialParser doInBackground(Integer... voids) {
            // Runs on the AsyncTask worker thread; onPostExecute then hands the result to
            // applyResult on the main thread.
            return parse();
        }

        @Override
        protected void onPostExecute(MaterialParser data) {
            applyResult(data);
        }

        /**
         * Any exception from MaterialParser.parse discards the whole batch and yields null, for
         * example malformed JSON in a single item's content.
         */
        protected MaterialParser parse() {
            MaterialParser parser = null;
            try {
                parser = new MaterialParser();
                parser.parse(materials);
            } catch (Exception e) {
                LogUtil2.error("MapApp", "nearby data error", e);
                parser = null;
            }
            return parser;
        }

        protected void applyResult(MaterialParser child) {
            // A null child still replaces the stored result, so after a failed parse the getter
            // for that key returns null.
            if (lifeBarKey.equals(tabId)) {
                lifeBarResult = child;
            }else if(lifeBarNotifyKey.equals(tabId)){
                lifeBarNotifyResult = child;
            }

            // Logs one statistics event per cross-marketing item whenever either key's result is
            // applied, because this check reads lifeBarResult rather than tabId.
            if (lifeBarResult != null && lifeBarResult.models != null) {
                for (MaterielModel item : lifeBarResult.models) {
                    ControlLogStatistics.getInstance().addArg("materiel_id", item.materielId);
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.bottomBarInfoGet");
                }
            }
            if (listener != null) {
                if (lifeBarKey.equals(tabId)) {
                    listener.onBarChanged(BarListener.BarType.CROSS_MARKETING);
                }else if(lifeBarNotifyKey.equals(tabId)) {
                    listener.onBarChanged(BarListener.BarType.BAR_NOTIFY);
                }
            }
        }

    }

    public void registerListeners(){
        if (lifeBarListener == null) {
            lifeBarListener = new MaterialCallback(lifeBarKey);
        }
        if (lifeBarNotifyListener == null) {
            lifeBarNotifyListener = new MaterialCallback(lifeBarNotifyKey);
        }
        MaterialCenter.getInstance().addListener(lifeBarListener);
        MaterialCenter.getInstance().addListener(lifeBarNotifyListener);
        MaterialCenter.getInstance().removeListener(lifeBarListener);
        MaterialCenter.getInstance().removeListener(lifeBarNotifyListener);
    }

    public ArrayList<MaterielModel> getLifeBarItems() {
        // Returns the parser's own list, not a copy. Null means no result was applied, the parse
        // failed, or empty data cleared it.
        return lifeBarResult!=null?lifeBarResult.models:null;
    }

    public ArrayList<MaterielModel> getLifeBarNotifyItems() { return lifeBarNotifyResult!=null? lifeBarNotifyResult.models:null; }

    public void setListener(BarListener listener) {
        this.listener = listener;
    }

}
