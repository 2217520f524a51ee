/*
 * Debug screen for recorded crash information. onCreate first lists native crash dump files from
 * the app's .dump_backup directory, with a button that copies that directory to external storage.
 * It then reads the error log file from the output directory, splits it into JSON records and
 * binds the valid ones, newest first, to a list whose items can be long-pressed to copy their
 * detail. logItems is the list the adapter displays, so clearing it and notifying the adapter
 * empties the screen once the log file is deleted.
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

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.commonlib.utils.IO;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.io.StreamUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式化显示错误日志
 */
public class CrashInfoActivity extends Activity {

    private ListView logListView;
    private SimpleAdapter logAdapter;
    /**
     * Backing data for logAdapter; each map holds the time and detail values of one log record.
     */
    private ArrayList<HashMap<String, Object>> logItems = new ArrayList<>();

    private static final String ERROR_LOG_FILE_NAME = "errorLog.txt";

    private TextView nacrashInfoView;
    private TextView copyLogButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_log);

        showNacrashInfo();
        showCrashLogList();

        TextView clear = (TextView) findViewById(R.id.clear_log);
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearLogs();
            }
        });
    }

    /**
     * Deletes the file, then empties the shared list. When no adapter was created because the file
     * was missing or empty, only the in-memory list is cleared.
     */
    private void clearLogs() {
        File errorFile = new File(SysOSAPIv2.getInstance().getOutputDirPath() + "/" + ERROR_LOG_FILE_NAME);

        if (errorFile != null && errorFile.exists()) {
            errorFile.delete();
        }
        logItems.clear();
        if (logAdapter != null) {
            logAdapter.notifyDataSetChanged();
        }
    }

    /**
     * If the dump directory is missing, nothing is written and the copy button gets no click
     * listener; if it exists but is empty, the button is hidden. Each file is listed by its
     * last-modified time as yyyy-MM-dd HH:mm:ss, then its name.
     */
    private void showNacrashInfo() {
        nacrashInfoView = (TextView) findViewById(R.id.nacrash_info);
        copyLogButton = (TextView) findViewById(R.id.copy_nacrash_log);

        final File crashDumpDir = new File(AppContextHolder.getContext().getFilesDir(), ".dump_backup");

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("Nacrash info:").append("\n");

        if (crashDumpDir.exists()) {

            File[] subFiles = crashDumpDir.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File f : subFiles) {
                    Date date = new Date(f.lastModified());
                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    stringBuilder.append(dataFormat.format(date)).append(" ").append(f.getName()).append("\n\n");
                }

                nacrashInfoView.setText(stringBuilder.toString());

                copyLogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An existing destination is deleted and recreated before copying, so
                        // files from an earlier copy do not remain. A failed copy is ignored and
                        // shows no toast.
                        File dest = new File(SysOSAPIv2.getInstance().getSdcardPath(), "dump_backup");
                        try {
                            if(dest.exists()) {
                                IO.deleteDirectory(dest);
                                dest.mkdirs();
                            }
                            IO.copyDirectory(crashDumpDir, dest);
                            Toast.makeText(AppContextHolder.getContext(), "拷贝到 /sdcard/dump_backup", Toast.LENGTH_SHORT).show();
                        } catch (IOException ignored) {
                        }
                    }
                });
            } else {
                copyLogButton.setVisibility(View.GONE);
            }
        }
    }


    private void showCrashLogList() {
        logListView = (ListView) findViewById(R.id.log_list);
        File errorFile = new File(SysOSAPIv2.getInstance().getOutputDirPath() + "/" + ERROR_LOG_FILE_NAME);

        if (errorFile != null && errorFile.exists()) {
            String log = readFileToString(errorFile, "UTF-8");
            if (TextUtils.isEmpty(log)) {
                showNoLogToast();
            } else {
                // Records are separated by the literal _$_; the dollar sign is written as a regex
                // unicode escape so it is not read as an end anchor. For content {A}_$_{B}, logs
                // is [{A}, {B}].
                String[] logs = log.split("_\\u0024_");
                if (logs != null && logs.length >= 1) {
                    //add logs, latest first
                    int i = logs.length - 1;
                    // Runs from the last index down, so the record for {B} is added before {A}.
                    // Blank chunks, non-JSON chunks and objects lacking time or detail are
                    // skipped, so a file of only invalid records ends with the no-logs toast and
                    // an empty list.
                    for (; i >= 0; i--) {
                        if (!TextUtils.isEmpty(logs[i])) {
                            JSONObject json;
                            try {
                                json = new JSONObject(logs[i]);
                                if (json != null && json.has("time") && json.has("detail")) {
                                    HashMap<String, Object> item = new HashMap<String, Object>();
                                    item.put("time", json.opt("time"));
                                    item.put("detail", json.opt("detail"));
                                    logItems.add(item);
                                }
                            } catch (JSONException e) {
                                continue;
                            }
                        }
                    }
                    if (logItems == null || logItems.isEmpty()) {
                        showNoLogToast();
                    }
                    // The adapter is created even when no record was valid, so clearLogs always
                    // has an adapter to notify once this branch runs.
                    logAdapter = new SimpleAdapter(this, logItems, R.layout.error_info_listitem, new String[]{"detail", "time"}, new int[]{R.id.tv_content, R.id.tv_time});
                    logListView.setAdapter(logAdapter);

                    logListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions beyond the current list are ignored. The detail is cast to
                            // String and trimmed before copying, and returning false leaves the
                            // long click unconsumed.
                            if (!logItems.isEmpty() && position < logItems.size()) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                String content = (String) logItems.get(position).get("detail");
                                Toast.makeText(CrashInfoActivity.this.getApplication(), "已复制到剪贴板", Toast.LENGTH_LONG).show();
                                cmb.setText(content.trim());
                            }
                            return false;
                        }
                    });

                } else {
                    showNoLogToast();
                }
            }
        } else {
            showNoLogToast();
        }
    }

    private void showNoLogToast() {
        Toast.makeText(this, "No crash logs!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the contents of a file into a String using the specified character
     * encoding.
     *
     * @param file The file to read
     * @param charset The character encoding to use
     * @return The file contents, or an empty string if it could not be read
     */
    public String readFileToString(final File file, String charset) {
        // A path that is not a regular file throws. Any open, read or decoding failure returns an
        // empty string, which showCrashLogList treats like an empty file. The whole file is
        // buffered in memory through a 64 KiB copy buffer.
        if (!file.isFile()) {
            throw new IllegalArgumentException(file.getAbsolutePath()
                    + " is not a File");
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        try {
            byte[] tmpBuffer = new byte[64 * 1024];
            inputStream = new FileInputStream(file);
            StreamUtils.copy(inputStream, outputStream, tmpBuffer);
            return outputStream.toString(charset);
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

}
