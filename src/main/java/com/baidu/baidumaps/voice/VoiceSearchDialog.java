/*
 * Runs one voice-search session from start to finish. startVoiceSearch builds the main dialog and
 * a speech EventManager and takes transient audio focus; startRecognition then shows the dialog
 * and sends asr.start. EventCallback receives the engine's events, moves the dialog through its
 * listening, speaking and recognizing layouts via setState, and hands the final JSON to
 * handleResponse. Results go to the VoiceResultListener either at once or, when a selection list
 * was requested and several results arrive, after the user picks one. Each ending path goes
 * through reset, which closes the dialogs, releases audio focus, cancels recognition and drops the
 * shared instance so that the next getInstance builds a new one.
 */
package com.baidu.baidumaps.voice;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceSearchDialog implements View.OnClickListener {
    /**
     * Last state given to setState, or set directly by startVoiceSearch; setState compares against
     * it and skips a repeat of the same value.
     */
    private int state;

    /**
     *表示错误状态
     */
    public static final int STATE_ERROR = 0;

    /**
     *表示联网失败
     */
    public static final int STATE_NETWORK_ERROR = 1;

    /**
     *表示没有识别结果
     */
    public static final int STATE_NO_RESULT = 2;

    /**
     *表示识别已结束
     */
    public static final int STATE_FINISHED = 3;

    /**
     *表示正在输入
     */
    public static final int STATE_LISTENING = 4;

    /**
     *表示正在说话
     */
    public static final int STATE_SPEAKING = 5;

    /**
     *表示正在识别
     */
    public static final int STATE_RECOGNIZING = 6;


    // 录音启动失败
    public static final int STATE_RECORD_ERROR = 7;


    private Context context = null;
    private EventManager eventManager;

    private View mainView = null;
    private View speakLayout = null;
    private View processLayout = null;
    private View errorLayout = null;
    private TextView errorText = null;
    private AnimationDrawable volumeAnimation = null;
    private Button cancelButton = null;
    private Button finishButton = null;
    private Button stopButton = null;
    private Button retryButton = null;
    private Dialog dialog = null;

    private VoiceResultListener listener = null;
    /**
     * One callback object per dialog instance, registered on every EventManager created in
     * startVoiceSearch.
     */
    private final EventCallback eventCallback = new EventCallback();
    /**
     * Chosen on each startRecognition call; when true, two or more results are offered in
     * selectionDialog instead of being delivered directly.
     */
    private boolean showSelectionDialog = false;
    /**
     * Created only when a list is requested; while it is non-null, dismissDialogs reports
     * onCancel, so the result paths set it to null first.
     */
    private Dialog selectionDialog = null;

    /**
     * Shared instance; reset sets it to null, so an object that has ended a session is not handed
     * out again.
     */
    private static transient VoiceSearchDialog instance = null;

    /**
     * Creates the instance lazily with no setup; callers still need startVoiceSearch before
     * startRecognition, since that fills in context, the views and eventManager.
     */
    public static VoiceSearchDialog getInstance() {
        if (instance == null) {
            instance = new VoiceSearchDialog();
        }
        return instance;
    }

    /**
     * Listener passed when audio focus is requested and abandoned; below API 8 it is null,
     * matching the version checks around those calls.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = android.os.Build.VERSION.SDK_INT >= 8 ? new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    } : null;

    /**
     * Prepares a session: keeps the context, creates and registers a new asr EventManager,
     * inflates the dialog and wires its buttons. Returns false for a null context, or after
     * showing a toast when no network is available. On success it requests transient audio focus
     * on the music stream, which dismissDialogs abandons later.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean startVoiceSearch(Context context, int timeout, int cityId) {
        if (context == null) {
            return false;
        }

        this.context = context;

        // A new manager is made on every call, and only the latest is kept in eventManager.
        eventManager = EventManagerFactory.create(context, "asr", "2.1");
        eventManager.registerListener(eventCallback);

        mainView = View.inflate(this.context, R.layout.voice_search_dlg, null);
        speakLayout = mainView.findViewById(R.id.voice_search_dlg_layout_speak);
        processLayout = mainView.findViewById(R.id.voice_search_dlg_layout_process);
        errorLayout = mainView.findViewById(R.id.voice_search_dlg_layout_error);
        errorText = (TextView) mainView.findViewById(R.id.voice_search_dlg_txt_error_msg);
        // The volume image must hold an AnimationDrawable; setState starts it while speaking and
        // otherwise stops it and returns it to frame 0.
        volumeAnimation = (AnimationDrawable) ((ImageView) mainView.findViewById(R.id.voice_search_dlg_imgv_voice_volume)).getDrawable();
        cancelButton = (Button) mainView.findViewById(R.id.voice_search_dlg_btn_cancel);
        finishButton = (Button) mainView.findViewById(R.id.voice_search_dlg_btn_finish);
        retryButton = (Button) mainView.findViewById(R.id.voice_search_dlg_btn_retry);
        stopButton = (Button) mainView.findViewById(R.id.voice_search_dlg_btn_stop);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        dialog = new Dialog(this.context, R.style.style_dlg_poi_noinput);
        dialog.setContentView(mainView);
        // Not cancelable, so Back does not close the dialog by itself; the key listener below
        // sends Back through reset instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The search key only logs which layout was visible and is consumed, so the dialog
                // stays open.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (speakLayout.getVisibility() == View.VISIBLE) {
                        StatisticsManager.getInstance().logEvent("voicesearch_cancel_search");
                    }
                    if (processLayout.getVisibility() == View.VISIBLE) {
                        StatisticsManager.getInstance().logEvent("voicesearch_recognize_cancel");
                    }
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        StatisticsManager.getInstance().logEvent("voicesearch_recognize_fail_cancel");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    reset();
                } else {
                    // Any other key is left unconsumed for normal handling.
                    return false;
                }
                return true;
            }
        });

        // The network check comes after the views are built, so a false return here leaves the
        // dialog prepared but never shown.
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            MToast.show(this.context, "网络未连接，请检查网络设置后重试");
            return false;
        } else {
            // only the state value is set here; the views are updated once recognition starts
            state = STATE_LISTENING;
            if (android.os.Build.VERSION.SDK_INT >= 8) {
                AudioManager audioManager = (AudioManager) this.context
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            return true;
        }
    }

    public static void release() {
        VoiceRecognitionClient.releaseInstance();
        VoiceSearchDialog voiceSearch = VoiceSearchDialog.getInstance();
        if (voiceSearch != null) {
            if (voiceSearch.dialog != null) {
                voiceSearch.dialog.dismiss();
            }
            if (voiceSearch.selectionDialog != null) {
                voiceSearch.selectionDialog.dismiss();
            }
        }
    }

    /**
     * Stores the listener and the list choice, creates the list dialog if asked, shows the main
     * dialog and sends asr.start. It must follow a successful startVoiceSearch. The record-error
     * layout is shown only if startRecognizing returns false.
     */
    @SuppressWarnings("deprecation")
    public boolean startRecognition(VoiceResultListener listener,
                                    boolean showSelectionDialog) {
        this.listener = listener;
        this.showSelectionDialog = showSelectionDialog;
        if (this.showSelectionDialog) {
            // The list dialog is created empty here; showResults fills it in when two or more
            // results arrive.
            selectionDialog = new Dialog(context,
                    R.style.style_dlg_poi_noinput);
            selectionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    // Back resets, which reports a cancel and closes the list. Returning false lets
                    // the dialog's own key handling run as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        reset();
                    }

                    return false;
                }
            });
        }
        dialog.show();
        setState(STATE_LISTENING);
        if (startRecognizing()) {
            return true;
        }
        setState(STATE_RECORD_ERROR);
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_search_dlg_btn_cancel:
                // Cancel logs one event for each visible layout, plus one more if the result list
                // is showing, and then ends the session through reset.
                if (speakLayout.getVisibility() == View.VISIBLE) {
                    StatisticsManager.getInstance().logEvent("voicesearch_cancel_search");
                }
                if (processLayout.getVisibility() == View.VISIBLE) {
                    StatisticsManager.getInstance().logEvent("voicesearch_recognize_cancel");
                }
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    StatisticsManager.getInstance().logEvent("voicesearch_recognize_fail_cancel");
                }
                if (selectionDialog != null && selectionDialog.isShowing()) {
                    StatisticsManager.getInstance().logEvent("voicesearch_list_cancel");
                }
                reset();
                break;
            case R.id.voice_search_dlg_btn_finish:
                // Finish sends asr.stop rather than asr.cancel, so the dialog stays open and the
                // following states arrive through EventCallback.
                eventManager.send("asr.stop", null, null, 0, 0);
                break;
            case R.id.voice_search_dlg_btn_stop:
                cancelRecognition();
                break;
            case R.id.voice_search_dlg_btn_retry:
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    StatisticsManager.getInstance().logEvent("voicesearch_recognize_fail_restart");
                }
                if (selectionDialog != null && selectionDialog.isShowing()) {
                    StatisticsManager.getInstance().logEvent("voicesearch_list_restart");
                }
                // Retry restarts recognition on the same EventManager; the layouts change when
                // EventCallback receives asr.ready and later events.
                if (!startRecognizing()) {
                    setState(STATE_RECORD_ERROR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends a session: closes the dialogs (reporting onCancel if a list dialog exists), abandons
     * audio focus, sends asr.cancel and clears the shared instance. The result paths call it after
     * onResult, so asr.cancel is also sent after a successful result.
     */
    private void reset() {
        dismissDialogs();
        cancelRecognition();
        // Clearing the static field makes the next getInstance start from a new object; the
        // dialogs and EventManager of this one are not reused.
        instance = null;
    }

    /**
     * onCancel is called whenever a list dialog exists, even one that is not showing. Result paths
     * clear the list dialog first, so they report no onCancel.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void dismissDialogs() {
        if (selectionDialog != null) {
            selectionDialog.dismiss();
            // listener must be set whenever a list dialog exists; startRecognition sets both in
            // the same call.
            listener.onCancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        // Mirrors the API 8 check in startVoiceSearch and releases the focus requested there.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(audioFocusListener);
        }

    }

    /**
     * Builds the recognition parameters as a map, turns them into a single JSON string and sends
     * them with asr.start. It returns true once the command is sent; the return value does not
     * depend on any reply from the engine.
     */
    private boolean startRecognizing() {

        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("url", "https://vse.baidu.com/echo.fcgi");
        params.put("vad", "mfe");
        params.put("decoder", 0);
        params.put("language", "cmn-Hans-CN");
        params.put("pid", 44);
        params.put("nlu", "disable");

        params.put("auth", false);
        String json = null;

        json = new JSONObject(params).toString();
        eventManager.send("asr.start", json, null, 0, 0);

        return true;
    }

    /**
     * Sends asr.cancel; reset calls it on every ending path.
     */
    private void cancelRecognition() {

        eventManager.send("asr.cancel", null, null, 0, 0);
    }

    /**
     * 设置录音状态更新
     */
    private void setState(int state) {
        // A repeated state is ignored, so the views change only when the state differs. Because
        // startVoiceSearch already stores STATE_LISTENING, the first setState(STATE_LISTENING) in
        // startRecognition leaves the inflated layout as it is.
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                // Error and no-result share one layout and message, with Retry shown and Cancel
                // styled as negative.
                case VoiceSearchDialog.STATE_ERROR:// 出错状态
                case VoiceSearchDialog.STATE_NO_RESULT:
                    speakLayout.setVisibility(View.INVISIBLE);
                    processLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                    cancelButton.setBackgroundResource(R.drawable.btn_dlg_negative);
                    errorText.setText("抱歉，未找到相关结果");
                    retryButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                    // Stopping alone would leave the last frame showing; selectDrawable(0) puts
                    // the volume image back to its first frame.
                    volumeAnimation.stop();
                    volumeAnimation.selectDrawable(0);
                    break;
                case VoiceSearchDialog.STATE_NETWORK_ERROR:
                    speakLayout.setVisibility(View.INVISIBLE);
                    processLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                    cancelButton.setBackgroundResource(R.drawable.btn_dlg_negative);
                    errorText.setText("网络暂时无法连接");
                    retryButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                    volumeAnimation.stop();
                    volumeAnimation.selectDrawable(0);
                    break;
                case VoiceSearchDialog.STATE_FINISHED:// 识别结束
                    // Finished only closes the main dialog and leaves the layouts as they were; if
                    // a list dialog is needed, showResults opens it afterwards.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                // Listening leaves the animation and the error text untouched.
                case VoiceSearchDialog.STATE_LISTENING:// 正在听
                    speakLayout.setVisibility(View.VISIBLE);
                    processLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    cancelButton.setBackgroundResource(R.drawable.btn_dlg_neutral);
                    retryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                    break;
                case VoiceSearchDialog.STATE_SPEAKING:// 正在说话
                    speakLayout.setVisibility(View.VISIBLE);
                    processLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    cancelButton.setBackgroundResource(R.drawable.btn_dlg_neutral);
                    retryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.VISIBLE);
                    // Speaking is the only state that starts the volume animation, and the only
                    // one that shows the main dialog again if it is hidden.
                    volumeAnimation.start();
                    if(dialog != null && !dialog.isShowing()){
                        dialog.show();
                    }
                    break;
                case VoiceSearchDialog.STATE_RECOGNIZING:// 正在识别
                    speakLayout.setVisibility(View.INVISIBLE);
                    processLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.INVISIBLE);
                    cancelButton.setBackgroundResource(R.drawable.btn_dlg_neutral);
                    retryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                    volumeAnimation.stop();
                    volumeAnimation.selectDrawable(0);
                    break;
                // Reached from startRecognition and the retry handlers when startRecognizing
                // returns false.
                case VoiceSearchDialog.STATE_RECORD_ERROR:
                    speakLayout.setVisibility(View.INVISIBLE);
                    processLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                    cancelButton.setBackgroundResource(R.drawable.btn_dlg_negative);
                    errorText.setText("录音启动失败\n请检查录音机后重试");
                    retryButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                    volumeAnimation.stop();
                    volumeAnimation.selectDrawable(0);
                    break;

                default:
                    break;
            }
        }
    }

    private class ClientStatusListener implements
            VoiceRecognitionClient.VoiceClientStatusChangeListener {

        // status codes reported by VoiceRecognitionClient
        @Override
        public void onClientStatusChange(int status, Object obj) {
            switch (status) {
                case 0:
                    setState(VoiceSearchDialog.STATE_LISTENING);
                    break;
                case 2:
                    setState(VoiceSearchDialog.STATE_SPEAKING);
                    break;
                case 4:
                    setState(VoiceSearchDialog.STATE_RECOGNIZING);
                    break;
                case 5:
                    @SuppressWarnings("unchecked")
                    List<String> paraList = (List<String>) obj;
                    String[] result = new String[paraList.size()];
                    for (int i = 0; i < paraList.size(); i++) {
                        result[i] = paraList.get(i);
                    }
                    if (result == null || result.length == 0) {
                        setState(VoiceSearchDialog.STATE_NO_RESULT);
                    } else {
                        setState(VoiceSearchDialog.STATE_FINISHED);
                        if (showSelectionDialog) {
                            showResults(result);
                        } else {
                            if (null != listener) {
                                listener.onResult(result, 3);
                            }
                            reset();
                        }

                    }
                    break;
                case 61440:
                    setState(VoiceSearchDialog.STATE_NO_RESULT);
                    break;
                case 65535:
                    setState(VoiceSearchDialog.STATE_ERROR);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int errorType, int errorCode) {
        }

        @Override
        public void onNetworkStatusChange(int status, Object obj) {

        }
    }

    /**
     * Maps EventManager events to dialog states: asr.ready to listening, asr.begin to speaking and
     * asr.end to recognizing. For asr.finish, a non-empty params string is parsed as JSON; if
     * parsing fails the state becomes STATE_NO_RESULT, while an empty params string changes
     * nothing. Other event names are ignored.
     */
    private class EventCallback implements EventListener {


        public EventCallback() {
        }

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {

            if ("asr.ready".equals(name)) {

                setState(STATE_LISTENING);
            } else if ("asr.begin".equals(name)) {
                setState(STATE_SPEAKING);
            } else if ("asr.end".equals(name)) {
                setState(STATE_RECOGNIZING);

            } else if ("asr.finish".equals(name)) {
                JSONObject json = null;
                if (!TextUtils.isEmpty(params)) {
                    try {
                        json = new JSONObject(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        handleResponse(json);
                    } else {
                        setState(STATE_NO_RESULT);
                    }
                }
            }
        }

    }

    /**
     * A nonzero error field gives STATE_ERROR; a missing field counts as 0. Otherwise each entry
     * of results_recognition is taken as a string. If that array is missing, the exception is
     * printed and the list stays empty, which gives STATE_NO_RESULT. Non-empty results set
     * STATE_FINISHED, which closes the main dialog, and then go either to showResults or straight
     * to onResult followed by reset. For example, results ["a","b"] with the list turned off reach
     * onResult as both strings.
     */
    private void handleResponse(JSONObject json) {
        int error = json.optInt("error", 0);
        String desc = json.optString("desc", "");
        List<String> list = new ArrayList<String>();
        if (error == 0) {

            try {
                JSONArray array = json.getJSONArray("results_recognition");
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.get(i).toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] result = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = list.get(i);

            }
            if (result == null || result.length == 0) {
                setState(STATE_NO_RESULT);
            } else {
                setState(STATE_FINISHED);
                if (showSelectionDialog) {
                    showResults(result);
                } else {
                    if (null != listener) {
                        listener.onResult(result, 3);
                    }
                    reset();
                }

            }
        } else {
            setState(STATE_ERROR);
        }

    }

    /**
     * One result is delivered at once without a list. The list dialog is cleared first, so no
     * onCancel is reported with the result. Two or more results are shown as a list.
     */
    private void showResults(final String[] result) {
        if (result == null || result.length == 0) {
            return;
        }

        if (result.length == 1) {
            // Clearing the field first stops dismissDialogs from reporting onCancel ahead of the
            // single result.
            selectionDialog = null;
            dismissDialogs();
            if (null != listener) {
                StatisticsManager.getInstance().logEvent("voicesearch_only_result");
                listener.onResult(result, 3);
            }
            reset();
            return;
        }

        // With two or more results, the list view is built anew and placed in the selectionDialog
        // that startRecognition created.
        View view = View.inflate(context, R.layout.voice_search_result_dlg,
                null);
        ListView listview = (ListView) view
                .findViewById(R.id.voice_search_result_dlg_listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Picking an item closes and clears the list before dismissDialogs, so only
                // onResult is reported, with a one-element array. ArrayAdapter uses the position
                // as the item id, so tapping the second row of ["a","b","c"] delivers ["b"]; only
                // the first row logs its click event.
                selectionDialog.dismiss();
                selectionDialog = null;
                dismissDialogs();
                if (null != listener) {
                    String[] ret = new String[1];
                    ret[0] = result[(int) id];
                    if((int) id == 0){
                        StatisticsManager.getInstance().logEvent("voicesearch_list_item_click");
                    }
                    listener.onResult(ret, 3);
                }
                reset();
            }
        });
        view.findViewById(R.id.voice_search_result_dlg_btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel from the list goes through reset while selectionDialog is still
                        // set, so the listener receives onCancel.
                        reset();
                        StatisticsManager.getInstance().logEvent("voicesearch_list_cancel");
                    }
                });
        view.findViewById(R.id.voice_search_result_dlg_btn_retry)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry hides the list, reports onCancel and reopens the main dialog for a
                        // new round on the same instance. Because the state is no longer
                        // STATE_FINISHED, setState redraws the listening layout. selectionDialog
                        // stays set and is filled again by the next showResults.
                        selectionDialog.dismiss();
                        listener.onCancel();
                        dialog.show();
                        setState(STATE_LISTENING);
                        if (!startRecognizing()) {
                            setState(STATE_RECORD_ERROR);
                        }
                        StatisticsManager.getInstance().logEvent("voicesearch_list_restart");
                    }
                });
        // Each row uses list_items_sug_voice, with its text placed in ItemTitle.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.list_items_sug_voice, R.id.ItemTitle, result);
        listview.setAdapter(adapter);
        selectionDialog.setContentView(view);
        selectionDialog.show();
    }

}
