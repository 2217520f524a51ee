/*
 * Shows search error entries stored in searchError.txt under the output directory. The file text
 * is split on a separator pattern, and each piece is parsed as JSON. A piece is kept only if it
 * has both "time" and "detail", and the kept entries are shown through a SimpleAdapter. A long
 * press copies an entry's detail to the clipboard, and the clear button deletes the file and
 * empties the list. The activity reuses the crash log layout with its native-crash views hidden.
 */
package com.baidu.baidumaps.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.io.StreamUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchErrorInfoActivity extends Activity{
    /**
     * Backing list handed to the adapter; each map holds the "time" and "detail" values of one
     * JSON entry. clearLogs empties this same list object so that the adapter sees the change.
     */
    private ArrayList<HashMap<String, Object>> searchLogs = new ArrayList<HashMap<String, Object>>();
    /**
     * Stays null unless loadLogs reaches the branch that builds it, so clearLogs checks it before
     * notifying.
     */
    private SimpleAdapter adapter;
    private ListView logListView;
    private final static String ERROR_FILE_NAME = "searchError.txt";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_log);
        //error和crash共用布局，nacrash的操作不可用
        findViewById(R.id.nacrash_info).setVisibility(View.GONE);
        findViewById(R.id.copy_nacrash_log).setVisibility(View.GONE);
        // Loading happens before the clear button is wired; the list view is looked up inside
        // loadLogs.
        loadLogs();
        
        TextView clearBtn = (TextView) findViewById(R.id.clear_log);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                clearLogs();
            }
        });
    }

    private void clearLogs() {
        // The path is built the same way as in loadLogs, so both methods point at the same file.
        File errorFile = new File(SysOSAPIv2.getInstance().getOutputDirPath() + "/" + ERROR_FILE_NAME);
        if (errorFile != null && errorFile.exists()) {
            errorFile.delete();
        }
        // The list is cleared in place rather than replaced, because the adapter keeps a reference
        // to this exact list.
        searchLogs.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadLogs() {
        logListView = (ListView) findViewById(R.id.log_list);
        File errorFile = new File(SysOSAPIv2.getInstance().getOutputDirPath() + "/" + ERROR_FILE_NAME);
        if (errorFile != null && errorFile.exists()) {
            // readFileAsString returns an empty string on any read failure, which takes the
            // isEmpty branch and shows the no-logs toast.
            String log = readFileAsString(errorFile, "UTF-8");
            if (!TextUtils.isEmpty(log)) {
                // Empty pieces, such as the one produced by a leading separator, are skipped
                // below. A file that contains only separators splits into a zero-length array,
                // because split drops trailing empty strings, and that case reaches the else
                // branch that shows the toast.
                String[] logs = log.split("_\\u0024_");
                if (logs != null && logs.length >= 1) {
                    for (int i = 0; i < logs.length; i++) {
                        if(!TextUtils.isEmpty(logs[i])){
                            try {
                                // A piece that is not valid JSON throws JSONException and is
                                // silently skipped, as is any object that lacks either key.
                                JSONObject json = new JSONObject(logs[i]);
                                if (json != null && json.has("time") && json.has("detail")) {
                                    HashMap<String, Object> item = new HashMap<String, Object>();
                                    item.put("time", json.opt("time"));
                                    item.put("detail", json.opt("detail"));
                                    searchLogs.add(item);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                    // Even when every piece was skipped, an adapter over the empty list is still
                    // set, so clearLogs can notify it later.
                    if (searchLogs == null || searchLogs.isEmpty()) {
                        showNoLogsToast();
                    }
                    // The from and to arrays pair up by position: "detail" goes to tv_content and
                    // "time" goes to tv_time.
                    adapter = new SimpleAdapter(SearchErrorInfoActivity.this, 
                            searchLogs, R.layout.error_info_listitem,
                            new String[]{"detail", "time"},
                            new int[]{R.id.tv_content, R.id.tv_time});
                    logListView.setAdapter(adapter);
                    logListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The bounds check guards against positions beyond the list, for
                            // example after clearLogs has emptied it.
                            if (!searchLogs.isEmpty() && position < searchLogs.size()) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                String content = (String) searchLogs.get(position).get("detail");
                                
                                Toast.makeText(getApplication(),"已复制到剪贴板", Toast.LENGTH_LONG).show();
                                // trim strips whitespace that was left around the entry between
                                // separators.
                                cmb.setText(content.trim());
                            }
                            // Always false, so the press is reported as unconsumed even after
                            // copying.
                            return false;
                        }
                    });
                } else {
                    showNoLogsToast();
                }
            } else {
                showNoLogsToast();
            }
        } else {
            showNoLogsToast();
        }
    }

    private void showNoLogsToast() {
        Toast.makeText(SearchErrorInfoActivity.this, "No search logs!", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Reads the whole file into memory and decodes it with the given charset. A path that is not a
     * regular file throws IllegalArgumentException, while every I/O or encoding failure is caught
     * and turns into an empty string.
     */
    public String readFileAsString(File file, String charset) {

        if (!file.isFile()) {
            throw new IllegalArgumentException(file.getAbsolutePath()
                    + " is not a File");
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {

            // This 64 KB buffer only carries chunks during the copy; the full content builds up in
            // baos.
            byte[] tmpBuffer = new byte[64 * 1024];
            StreamUtils.copyStream(new FileInputStream(file), baos, tmpBuffer);
            return baos.toString(charset);

        } catch (FileNotFoundException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        }
        return "";
    }
}
