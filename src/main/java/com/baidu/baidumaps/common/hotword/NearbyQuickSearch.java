/*
 * Supplies nearby quick-search hot words and draws them into a table view. showHotWords runs on a
 * background thread: it uses a non-empty HotWordCache result if there is one, or else loads a JSON
 * file from the output directory once through loadFromFile and parseJson and picks a word set with
 * getWordsForCity. The chosen set goes to the UI thread, where the view is made visible and its
 * TableAB is filled; when no words are found the view is hidden instead. cityIds, hotWords and
 * generalWords are shared state that only parseJson fills.
 */
package com.baidu.baidumaps.common.hotword;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.view.TableAB;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyQuickSearch {

    /**
     * City ids that get the subway word set; an empty list means the file gave no data, so
     * getWordsForCity returns null.
     */
    private ArrayList<Integer> cityIds = new ArrayList<Integer>();

    private Set<HotWord> hotWords = new LinkedHashSet<HotWord>();

    private Set<HotWord> generalWords = new LinkedHashSet<HotWord>();

    private static final String fileName = "NearbyQuickSearch.dat";

    private NearbyQuickSearch() {
    }

    /**
     * The holder class delays creating the singleton until getInstance first touches it, and class
     * initialization creates it once.
     */
    private static class InstanceHolder {
        private static final NearbyQuickSearch INSTANCE = new NearbyQuickSearch();
    }

    public static NearbyQuickSearch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static and set before the read, so a missing or unreadable file is never read again in this
     * process.
     */
    private static boolean loaded = false;

    public synchronized void loadFromFile() {
        if (loaded == false) {
            loaded = true;
        } else {
            return;
        }

        try {
            String text = IOUitls.readFile(new File(getFilePath()), "UTF-8");
            parseJson(text);
        } catch (Exception e) {
        }
    }

    /**
     * Example: with city [131] loaded, getWordsForCity(131) returns the subway set and
     * getWordsForCity(289) the normal set; the sets themselves are returned, not copies.
     */
    public Set<HotWord> getWordsForCity(int cityId) {
        if (cityIds != null && cityIds.size() > 0) {
            if (cityIds.contains(Integer.valueOf(cityId))) {
                return hotWords;
            }
            return generalWords;
        }
        return null;
    }

    private void hideOnUiThread(final View view) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    private String getFilePath() {
        return SysOSAPIv2.getInstance().getOutputDirPath() + "/" + fileName;
    }

    /**
     * Reads the arrays in the order city, normal, subway. A missing key or bad JSON stops parsing
     * at that point and keeps what was already added, so a file with no subway key yields no
     * subway words.
     */
    private void parseJson(String text) {
        try {

            JSONObject root = new JSONObject(text);

            JSONArray citys = root.getJSONArray("city");
            for (int i = 0; i < citys.length(); i++) {
                cityIds.add(citys.getInt(i));
            }

            JSONArray normals = root.getJSONArray("normal");
            for (int i = 0; i < normals.length(); i++) {
                HotWord hotword = new HotWord();
                hotword.setWord(normals.getString(i));
                generalWords.add(hotword);
            }

            JSONArray subways = root.getJSONArray("subway");
            for (int i = 0; i < subways.length(); i++) {
                HotWord hotword = new HotWord();
                hotword.setWord(subways.getString(i));
                hotWords.add(hotword);
            }

        } catch (Exception e) {
        }
    }

    public void showHotWords(final View tableView, final int locCityId, final View.OnClickListener mHotWordsButtonOnClickListoner,
                             final View.OnClickListener mMoreClickListoner) {

        ThreadUtil.runInBackground(new Runnable() {

            @Override
            public void run() {

                Set<HotWord> hotWordsTmp = null;

                HotWordResult res = HotWordCache.getInstance().getResult();

                // A cached result is used only when it has at least one word; a null or empty one
                // falls through to the file.
                if (res != null && res.getHotWords() != null && res.getHotWords().size() != 0) {
                    hotWordsTmp = res.getHotWords();
                } else {

                    loadFromFile();

                    // no cached words and none from file
                    if (cityIds == null || cityIds.size() == 0) {
                        hideOnUiThread(tableView);
                        return;
                    }

                    // get hot words from file by city id
                    hotWordsTmp = getWordsForCity(locCityId);

                    if (hotWordsTmp == null) {
                        hideOnUiThread(tableView);
                        return;
                    }
                }

                // Copied into a final local so the UI-thread runnable can capture it.
                final Set<HotWord> finalHotWords = hotWordsTmp;

                ThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tableView.setVisibility(View.VISIBLE);
                        TableAB table = (TableAB) tableView.findViewById(R.id.scene_listitem_tableab);
                        if (table != null) {
                            table.removeAllViews();
                            table.setHotData(null, finalHotWords, true);
                            table.setOnNearbySearchListener(mHotWordsButtonOnClickListoner);
                            table.setMoreListener(mMoreClickListoner);
                            table.drawTable();
                        }
                    }
                });
            }

        });
    }

}
