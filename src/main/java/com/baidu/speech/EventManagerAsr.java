/*
 * Runs one speech-recognition session at a time by routing named events between the app's
 * listeners and three sub-modules: microphone, voice activity detection (VAD) and decoder. send()
 * parses the JSON parameters and dispatches on the event name: asr.* events come from the app, and
 * mic.*, vad.* and dec.* events come from modules that were given this object as owner. Audio
 * passes mic → vad → dec through EventManagerMessagePool, and progress and results go to listeners
 * on the main looper as asr.* events, with optional prompt sounds. A non-null mUsingAsrStartParams
 * marks a running session: asr.start sets it, and publishFinish or asr.cancel clears it. Where a
 * grammar is supplied, a regex grammar is built on a background thread and used, with cloud NLU
 * output, to add results_nlu to decoder results.
 */
package com.baidu.speech;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManagerAsr implements EventManager {

    /**
     * Values of the "nlu" start parameter: enable adds NLU to the final result only, enable-all
     * also to partial results, and any other value adds none.
     */
    public static final String NLU_DISABLE = "disable";
    public static final String NLU_ENABLE = "enable";
    public static final String NLU_ENABLE_ALL = "enable-all";


    /**
     * Values of the "language" start parameter, used as the prefix of PARAMS_MAP keys when
     * choosing decoder-server.pdt.
     */
    public static final String LANGUAGE_CHINESE = "cmn-Hans-CN";
    public static final String LANGUAGE_CANTONESE = "yue-Hans-CN";
    public static final String LANGUAGE_ENGLISH = "en-GB";
    public static final String LANGUAGE_SICHUAN = "sichuan-Hans-CN";


    private static final String TAG = "EventManagerAsr";

    private static final Logger logger = Logger.getLogger(TAG);

    /**
     * Values of "basic.vad" / "vad"; each is appended to a language or nlu value to form a
     * PARAMS_MAP key.
     */
    private static final String VAD_TOUCH = "touch";
    private static final String VAD_SEARCH = "search";
    private static final String VAD_INPUT = "input";
    private static final String VAD_MODEL_VAD = "model-vad";

    private final EventContext context;

    /**
     * Guarded by its own monitor in register, unregister and publish, so these calls can come from
     * any thread.
     */
    private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread, so grammar rebuilds run one at a time in submission order.
     */
    private ExecutorService nluBuilderThread = Executors.newSingleThreadExecutor();


    /**
     * Random serial set on each asr.start and attached as "sn" to asr.sn, asr.ready, asr.begin,
     * asr.end and the asr.exit sent on cancel.
     */
    private String global_sn;


    private EventManagerSubModule microphoneModule;

    private EventManagerSubModule vadModule;

    private EventManagerSubModule dec;

    /**
     * Same object as the asr.start params after readyParamsForAsrStart has filled in derived keys.
     */
    private JSONObject mUsingAsrStartParams;

    /**
     * True when the caller set vad.endpoint-timeout to 0; then dec.begin/dec.end go out per
     * sentence and publishFinish does nothing.
     */
    private boolean mLongSpeech;

    /**
     * Cached grammar from the last completed nlpFeature; it is kept across sessions until a new
     * build replaces it.
     */
    private JSONObject usingSimpleNlp;

    private Future<JSONObject> nlpFeature;

    private static final TreeMap<Object, Object> PARAMS_MAP = new TreeMap<Object, Object>();

    // pdt keyed by language + vad, ptc keyed by nlu + vad
    static {
        Object[] pairs = {
                LANGUAGE_CHINESE + VAD_TOUCH, 1536,
                LANGUAGE_CHINESE + VAD_SEARCH, 1536,
                LANGUAGE_CHINESE + VAD_MODEL_VAD, 1536,
                LANGUAGE_CHINESE + VAD_INPUT, 1537,
                LANGUAGE_CANTONESE + VAD_TOUCH, 1636,
                LANGUAGE_CANTONESE + VAD_SEARCH, 1636,
                LANGUAGE_CANTONESE + VAD_MODEL_VAD, 1636,
                LANGUAGE_CANTONESE + VAD_INPUT, 1637,
                LANGUAGE_ENGLISH + VAD_TOUCH, 1736,
                LANGUAGE_ENGLISH + VAD_SEARCH, 1736,
                LANGUAGE_ENGLISH + VAD_MODEL_VAD, 1736,
                LANGUAGE_ENGLISH + VAD_INPUT, 1737,
                LANGUAGE_SICHUAN + VAD_TOUCH, 1836,
                LANGUAGE_SICHUAN + VAD_SEARCH, 1836,
                LANGUAGE_SICHUAN + VAD_MODEL_VAD, 1836,
                LANGUAGE_SICHUAN + VAD_INPUT, 1837,
                NLU_DISABLE + VAD_TOUCH, 1,
                NLU_DISABLE + VAD_SEARCH, 1,
                NLU_DISABLE + VAD_MODEL_VAD, 1,
                NLU_DISABLE + VAD_INPUT, 101,
                NLU_ENABLE + VAD_TOUCH, 305,
                NLU_ENABLE + VAD_SEARCH, 305,
                NLU_ENABLE + VAD_MODEL_VAD, 305,
                NLU_ENABLE + VAD_INPUT, 305,
                NLU_ENABLE_ALL + VAD_TOUCH, 305,
                NLU_ENABLE_ALL + VAD_SEARCH, 305,
                NLU_ENABLE_ALL + VAD_MODEL_VAD, 305,
                NLU_ENABLE_ALL + VAD_INPUT, 305
        };
        // pairs is flat: even indexes are keys, the following odd index is the value.
        for (int i = 0; i < pairs.length; i += 2) {
            PARAMS_MAP.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final JSONObject EMPTY_JSON = new JSONObject();

    private AudioManager mAudioManager;
    private boolean isAudioFocus = false;
    private AudioChange audioListener = null;

    /**
     * AudioManager is fetched once here and used only when a start sets audio.focus.
     */
    public EventManagerAsr(Context context) {
        this.context = new EventContext(context);
        mAudioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * Runs synchronously inside publishOnUiThread, before listeners are posted, so
     * mUsingAsrStartParams must still be set when asr.finish is published for its sound to play.
     */
    private void sounds(String name, JSONObject params) {
        if ("asr.end".equals(name) && mUsingAsrStartParams != null) {
            int resId = mUsingAsrStartParams.optInt("sound_end", -1);

            play(context, resId, false);
        }


        if ("asr.finish".equals(name)) {
            int error = params.optInt("error", 0);
            if (error == 0) {
                if (mUsingAsrStartParams != null) {
                    // success
                    int resId = mUsingAsrStartParams.optInt("sound_success", -1);

                    play(context, resId, false);
                }

            } else {
                if (mUsingAsrStartParams != null) {
                    // error
                    int resId = mUsingAsrStartParams.optInt("sound_error", -1);

                    play(context, resId, false);
                }
            }
        }
    }

    /**
     * soundRes is a raw resource id or a URI string; with sync the calling thread polls isPlaying
     * every millisecond until playback stops.
     */
    private void play(Context context, final Object soundRes, boolean sync) {
        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
            logger.log(Level.INFO, "playing: " + soundRes);
        }

        // Missing ids default to -1 in callers, so a non-positive number means no sound is
        // configured.
        if (soundRes == null || soundRes instanceof Integer && ((Integer) soundRes) <= 0) {
            return;
        }
        try {
            final MediaPlayer[] mp3 = new MediaPlayer[1];

            String res = "" + soundRes;

            // A purely numeric string is treated as a resource id, e.g. 2131099648 →
            // MediaPlayer.create(context, 2131099648); anything else is parsed as a URI.
            if (res.matches("^(0x)?\\d+$")) {
                mp3[0] = MediaPlayer.create(context, Integer.parseInt(res));
            } else {

                mp3[0] = MediaPlayer.create(context, Uri.parse(res));
            }

            // The player is released one second after completion on the main looper.
            mp3[0].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mp3[0].release();
                        }
                    }, 1000);

                }
            });
            mp3[0].start();
            if (sync) {
                try {
                    while (mp3[0].isPlaying()) {
                        Thread.sleep(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "play sound", e);
        }
    }

    /**
     * One runnable per listener goes through the single main-looper Handler, so each listener
     * receives events in the order they were published; a null params object is delivered as "{}".
     */
    private void publishOnUiThread(final String name, final JSONObject params, final byte[] data, final int offset, final int length) {
        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
            logger.info("publish[ready by " + Looper.myLooper() + "] " + name + ", " + params + ", byte[" + length + "]");
        }
        sounds(name, params);
        synchronized (listeners) {
            for (final EventListener l : listeners) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
                            logger.info("publish[handle by " + Looper.myLooper() + "] " + name + ", " + params + ", byte[" + length + "]");
                        }
                        l.onEvent(name, params == null ? EMPTY_JSON.toString() : params.toString(), data, offset, length);
                    }
                });
            }
        }
    }


    @Override
    public void registerListener(EventListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        synchronized (listeners) {
            for (Iterator<EventListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                EventListener mListener = iterator.next();
                if (mListener.equals(listener)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void send(String name, String strParams, byte[] data, int off, int len) {
        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
            logger.info("looper(" + Looper.myLooper() + ") send(" + name + ", " + strParams + ", byte[" + len + "])");
        }

        // a fresh object: handlers write into params, the shared EMPTY_JSON must stay empty
        JSONObject params = new JSONObject();
        // Unparsable parameter text is logged and the handler gets an empty object.
        try {
            if (!TextUtils.isEmpty(strParams)) {
                params = new JSONObject(strParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            if ("".equals(name)) {
                throw new AndroidRuntimeException("bad event");
            } else if ("asr.start".equals(name)) {
                // asr.enter is published before the start is validated, so a rejected start still
                // produces it.
                publishOnUiThread("asr.enter", new JSONObject(), null, 0, 0);
                handleAsrStart(name, params, data, off, len);
            } else if ("asr.stop".equals(name)) {
                handleAsrStop(name, params, data, off, len);
            } else if ("asr.cancel".equals(name)) {
                handleAsrCancel(name, params, data, off, len);
            } else if ("mic.start-called".equals(name)) {
                handleMicStartCalled(name, params, data, off, len);
            } else if ("mic.data".equals(name)) {
                handleMicData(name, params, data, off, len);
            } else if ("mic.stop-called".equals(name)) {
                handleMicStopCalled(name, params, data, off, len);
            } else if ("vad.begin".equalsIgnoreCase(name)) {
                handleVadBegin(name, params, data, off, len);
            } else if ("vad.data".equalsIgnoreCase(name)) {
                handleVadData(name, params, data, off, len);
            } else if ("vad.end".equalsIgnoreCase(name)) {
                handleVadEnd(name, params, data, off, len);
            } else if ("vad.finish".equalsIgnoreCase(name)) {
                handleVadFinish(name, params, data, off, len);
            } else if ("dec.data-called, dec.finish".contains(name)) {
                handleDecDataCalledAndFinish(name, params, data, off, len);
            } else if ("dec.cancel-called".contains(name)) {
                publishOnUiThread("asr.exit", EMPTY_JSON, null, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String desc = "" + e;
            // The error code is taken from a "#<digits>," marker in the exception text; e.g.
            // "AndroidRuntimeException: bad status, #5, timeout" yields 5, and text without the
            // marker falls back to 7.
            Matcher matcher = Pattern.compile(".*?#(\\d+)[\t]*,.+").matcher(desc);
            publishFinishByError(Integer.parseInt(matcher.find() ? matcher.group(1) : "7"), desc);
        }
        // Module error events end the session with the module's own "error" (-1 if absent) and
        // "desc".
        if ("mic.error, vad.error, dec.error".contains(name)) {
            int error = params.optInt("error", -1);
            String desc = params.optString("desc");
            publishFinishByError(error, desc);
        }
    }

    /**
     * Mutates params in place, filling in VAD timeout, sample rate, decoder-server.* values and
     * audio focus from the caller's values or Policy defaults.
     */
    private void readyParamsForAsrStart(JSONObject params) throws JSONException {
        String paramVad = params.optString("basic.vad", params.optString("vad", VAD_SEARCH));
        boolean vadFlag = params.optBoolean("vad_flag", false);
        // Default endpoint timeout: 2800 ms for input or model-vad with vad_flag, 800 ms for other
        // VADs with vad_flag, 60000 ms without vad_flag; e.g. search with vad_flag → 800.
        if (!params.has("vad.endpoint-timeout")) {
            int timeout = 800;
            if (VAD_INPUT.equals(paramVad) && vadFlag) {
                timeout = 2800;
            } else if (VAD_MODEL_VAD.equals(paramVad) && vadFlag) {
                timeout = 2800;
            } else if (!vadFlag) {
                timeout = 60000;
            }

            // touch overrides the above, so it gets 60000 ms whatever vad_flag is.
            if (VAD_TOUCH.equals(paramVad)) {
                timeout = 60000;
            }
            params.put("vad.endpoint-timeout", timeout);
        }

        String language = params.optString("language", LANGUAGE_CHINESE);
        String vad = params.optString("basic.vad", params.optString("vad", VAD_SEARCH));

        // audio.sample wins over sample, and the result is copied into mic.sample, bv32.sample and
        // sample so every module sees the same rate.
        int sample = params.optInt("audio.sample", params.optInt("sample", Policy.sample(context)));

        String auth = params.optString("decoder-server.auth", params.optString("auth", "false"));

        String fixApp = params.optString("decoder-server.fix-app", "");
        //  {app fix-app}
        String runtimeApp = params.optString("decoder-server.app", Policy.app(context));
        // A non-empty fix-app is prefixed with a slash, e.g. fix-app "x" and app "y" → "x/y";
        // otherwise the app value is used alone.
        String app = (fixApp == null || "".equals(fixApp) ? "" : fixApp + "/") + runtimeApp;

        String pfm = params.optString("decoder-server.pfm", Policy.pfm(context));
        String uid = params.optString("decoder-server.uid", Policy.uid(context));
        String ver = params.optString("decoder-server.ver", Policy.ver(context));
        String awa = params.optString("decoder-server.awa", params.optString("keyword"));

        // 音频抢占
        isAudioFocus = params.optBoolean("audio.focus",false);
        // Transient focus on STREAM_MUSIC is requested only when audio.focus is true; the listener
        // object is kept so the same instance can be abandoned later.
        if (isAudioFocus && mAudioManager != null)
        {
            audioListener = new AudioChange();
            mAudioManager.requestAudioFocus(audioListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        String nlu = params.optString("nlu", NLU_DISABLE);


        params.putOpt("mic.sample", sample);
        params.putOpt("bv32.sample", sample);
        params.putOpt("sample", sample);

        // server
        if (!params.has("decoder-server.glb")) {
            // A caller-supplied glb is kept; otherwise a random UUID is used.
            params.putOpt("decoder-server.glb", "" + UUID.randomUUID());
        }
        params.putOpt("decoder-server.app", app);
        params.putOpt("decoder-server.uid", uid);
        params.putOpt("decoder-server.rtn", "json");

        params.putOpt("decoder-server.ver", ver);
        params.putOpt("decoder-server.awa", awa);
        params.putOpt("decoder-server.pfm", pfm);
        params.putOpt("decoder-server.enc", "utf-8");

        // An explicit prop_list is kept as is; otherwise prop takes the form "a, b" and becomes
        // the string {"prop_list":[a,b]}.
        if (params.has("decoder-server.prop_list")) {
            String prop_list = params.optString("decoder-server.prop_list");
            params.putOpt("decoder-server.prop_list", prop_list);
        } else {
            String tmp = params.optString("decoder-server.prop", params.optString("prop"));
            if (!TextUtils.isEmpty(tmp)) {
                JSONArray list = new JSONArray();
                if (tmp instanceof String) {
                    String tmpStr = tmp;

                    String[] arr = tmpStr.split(",");
                    for (String a : arr) {
                        // A non-numeric entry throws NumberFormatException, which fails the start
                        // through send's catch.
                        Integer propId = Integer.parseInt(a.trim());
                        list.put(propId);
                    }
                }

                JSONObject propJson = new JSONObject();
                propJson.put("prop_list", list);
                params.putOpt("decoder-server.prop_list", propJson.toString());
            }
        }


        // e.g. language "en-GB" with vad "input" gives key "en-GBinput" → 1737; an unlisted pair
        // falls back to 1536, and decoder-server.pdt or pid overrides either.
        String key = "" + language + vad;

        String configPdt = (PARAMS_MAP.containsKey(key)) ? "" + PARAMS_MAP.get(key) : "" + 1536;

        String pdt = params.optString("decoder-server.pdt", params.optString("pid", configPdt));
        params.putOpt("decoder-server.pdt", pdt);

        // e.g. nlu "enable" with vad "touch" gives key "enabletouch" → 305; an unlisted key gives
        // 305 for enable and 1 otherwise, and decoder-server.ptc or ptc overrides.
        key = "" + nlu + vad;

        String configPtc;
        if (PARAMS_MAP.containsKey(key)) {
            configPtc = "" + PARAMS_MAP.get(key);
        } else if (NLU_ENABLE.equals(nlu)) {
            configPtc = "" + (256 + 16 + 32 + 1);
        } else {
            configPtc = "" + 1;
        }

        String ptc = params.optString("decoder-server.ptc", params.optString("ptc", configPtc));

        long MASK_EARLY_RETURN = 0;
        long MASK_SENT_SN_LIST = 0x100;
        long MASK_DISABLE_PUNCTUATION = 0x10000;
        long MASK_SERVER_VAD = 0x40000;
        long MASK_CONTACT = 0x20000000;

        params.putOpt("decoder-server.ptc", ptc);


        // decoder-server.fun must parse as an int; the flags below are OR-ed into it and the
        // result is stored back as a string.
        String strFun = params.optString("decoder-server.fun", "0");
        int fun = Integer.parseInt(strFun);
        if (params.optBoolean("decoder-server-fun.early-return", !(VAD_TOUCH.equals(vad)))) {
            fun |= MASK_EARLY_RETURN;
        }
        if (params.optBoolean("decoder-server-fun.disable-punctuation", false)) {
            fun |= MASK_DISABLE_PUNCTUATION;
        }
        // Server VAD is on by default except with touch; e.g. vad search with fun "0" and other
        // defaults gives 0x40000 | 0x100 = 262400.
        if (params.optBoolean("decoder-server-fun.server-vad", !(VAD_TOUCH.equals(vad)))) {
            fun |= MASK_SERVER_VAD;
        }
        if (params.optBoolean("decoder-server-fun.contact", false)) {
            fun |= MASK_CONTACT;
        }

        // The sentence-serial-list bit is set in every case.
        fun |= MASK_SENT_SN_LIST;

        params.putOpt("decoder-server.fun", "" + fun);


        String keyword = params.optString("keyword");
        // With a keyword, audio.offset is set to -2000 whether or not the caller gave one.
        if (!TextUtils.isEmpty(keyword)) {
            // 唤醒的时候往前推2000ms
            params.put("audio.offset", -2000);
        }
    }

    /**
     * Wraps the code and description into the params of an asr.finish; see publishFinish for when
     * it is actually sent.
     */
    private void publishFinishByError(int error, final String desc) {
        JSONObject params = new JSONObject(new HashMap() {
            {
                put("error", error);
                put("desc", desc);
            }
        });
        publishFinish(params);
    }

    /**
     * Only results with an explicit error of 0 pass; a missing error reads as -1 and throws "bad
     * stats", which send turns into error 7.
     */
    private void publishFinishBySuccess(JSONObject params) {
        if (params.optInt("error", -1) != 0) {
            throw new AndroidRuntimeException("bad stats");
        }
        publishFinish(params);
    }

    private void publishFinish(JSONObject params) {
        // In long-speech mode nothing is torn down and no asr.finish or asr.exit is sent,
        // including for errors.
        if (!mLongSpeech) {
            // Each module gets its stop/cancel message before its owner is cleared and its field
            // nulled.
            EventManagerMessagePool.offer(microphoneModule, "mic.cancel", params, null, 0, 0);
            EventManagerMessagePool.offer(vadModule, "vad.cancel", params, null, 0, 0);
            EventManagerMessagePool.offer(dec, "dec.stop", params, null, 0, 0);
            EventManagerMessagePool.offer(dec, "dec.cancel", params, null, 0, 0);

            if (microphoneModule != null) {
                microphoneModule.setOwner(null);
                microphoneModule = null;
            }

            if (vadModule != null) {
                vadModule.setOwner(null);
                vadModule = null;
            }

            if (dec != null) {
                dec.setOwner(null);
                dec = null;
            }

            if (isAudioFocus && mAudioManager != null && audioListener != null)
            {
                mAudioManager.abandonAudioFocus(audioListener);
            }

            // asr.finish goes out while mUsingAsrStartParams is still set so sounds() can read
            // sound_success or sound_error; clearing it afterwards lets the next asr.start
            // through, and asr.exit follows.
            publishOnUiThread("asr.finish", params, null, 0, 0);
            mUsingAsrStartParams = null;
            publishOnUiThread("asr.exit", EMPTY_JSON, null, 0, 0);
        }
    }

    /**
     * Focus changes are ignored; the instance only pairs requestAudioFocus with abandonAudioFocus.
     */
    class AudioChange implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    private void handleAsrStart(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        // handleAsrCancel and publishFinish set mUsingAsrStartParams back to null, so a second
        // asr.start is rejected while a session is running.
        if (mUsingAsrStartParams != null) {
            throw new Exception("asr busy!");
        }
        mUsingAsrStartParams = params;

        // Read before readyParamsForAsrStart, which fills in a timeout only when none was given,
        // so only an explicit 0 selects long speech.
        mLongSpeech = mUsingAsrStartParams.optInt("vad.endpoint-timeout", -1) == 0;

        // ready params
        readyParamsForAsrStart(mUsingAsrStartParams);

        // The microphone is created and started first; if a later step throws, send's error path
        // reaches publishFinish, which cancels it.
        microphoneModule = new EventManagerMic();
        microphoneModule.setOwner(this);

        EventManagerMessagePool.offer(microphoneModule, "mic.start", params, null, 0, 0);


        // VAD choice: touch → empty VAD, model_vad/model-vad → model VAD, mfe → MFE VAD.
        String paramVad = params.optString("basic.vad", params.optString("vad", "model-vad"));
        if (VAD_TOUCH.equals(paramVad)) {
            vadModule = new EventManagerVadEmpty("vad");
        } else if ("model_vad".equalsIgnoreCase(paramVad) || "model-vad".equalsIgnoreCase(paramVad)) {
            vadModule = new EventManagerVadModule(context, "vad");
        } else if ("mfe".equalsIgnoreCase(paramVad)) {
            vadModule = new EventManagerVadMfe(context, "vad");
        } else {
            // Empty, "null", search and input also use the model VAD, falling back to MFE if its
            // constructor throws; any other value throws "bad vad", which has no "#" marker and so
            // ends as error 7.
            if (TextUtils.isEmpty(paramVad) || "null".equalsIgnoreCase(paramVad) || VAD_SEARCH.equalsIgnoreCase(paramVad) || VAD_INPUT.equalsIgnoreCase(paramVad) || "model_vad".equalsIgnoreCase(paramVad) || VAD_MODEL_VAD.equalsIgnoreCase(paramVad)) {

                try {
                    vadModule = new EventManagerVadModule(context, "vad");
                } catch (Exception e) {
                    vadModule = new EventManagerVadMfe(context, "vad");
                }
            } else {
                throw new AndroidRuntimeException("bad vad: " + paramVad);
            }
        }

        vadModule.setOwner(this);

        EventManagerMessagePool.offer(vadModule, "vad.start", params, null, 0, 0);

        ArrayList<EventManagerSubModule> subs = new ArrayList<EventManagerSubModule>();


        // Without basic.decoder or decoder, a grammar selects decoder 3 and otherwise 0; any
        // unlisted value builds the same single decoder as 0.
        int defaultDecoder = mUsingAsrStartParams.has("grammar") ? 3 : 0;
        int d = mUsingAsrStartParams.optInt("basic.decoder", mUsingAsrStartParams.optInt("decoder", defaultDecoder));

        switch (d) { // 0 normal , 1  本地唤醒+在线识别, 3 + 本地识别
            case 0:
                subs.add(new EventManagerDec(context, "dec"));
                break;
            case 1:
                subs.add(new EventManagerDec4LocalKws(context, "dec"));
                break;
            case 3:
                subs.add(new EventManagerDec(context, "dec"));
                subs.add(new EventManagerDec4LocalKws(context, "dec"));
                break;
            default:
                subs.add(new EventManagerDec(context, "dec"));
                break;
        }

        // A copy made through the JSON text, so replacing its glb with the new serial leaves
        // mUsingAsrStartParams unchanged.
        JSONObject decParams = new JSONObject(mUsingAsrStartParams.toString());

        final String sn = "" + UUID.randomUUID();

        // set global sn
        global_sn = sn;
        // Listeners get the serial before the decoder is started.
        publishOnUiThread("asr.sn", new JSONObject().put("sn",global_sn), null, 0, 0);

        Log.e("demo","sn: " + sn );
        decParams.putOpt("decoder-server.glb", "" + sn);
        // The proxy receives all decoders chosen above under the single "dec" module.
        dec = new EventManagerDecProxy("dec", subs);
        dec.setOwner(this);
        EventManagerMessagePool.offer(dec, "dec.start", decParams, null, 0, 0);

        // The start sound plays synchronously, so asr.start does not return until it ends.
        int resId = mUsingAsrStartParams.optInt("sound_start", -1);
        play(context, resId, true);

        // The grammar is tried twice, with the last flag true and then false (the logs call these
        // base64 and text); failures are only logged and leave NLU without a new grammar.
        String uri = params.optString("grammar");
        JSONObject originNlp = null;
        if (originNlp == null) {
            try {
                originNlp = context.loadJsonFromUri(uri, false, true);
            } catch (Exception e1) {
                Log.i(TAG, "bad grammar(as base64): " + uri);
            }
        }
        if (originNlp == null) {
            try {
                originNlp = context.loadJsonFromUri(uri, false, false);
            } catch (Exception e1) {
                Log.i(TAG, "bad grammar(as text): " + uri);
            }
        }
        if (originNlp != null) {

            // slot-data may be given as a JSON object or as a string holding one.
            JSONObject tmpSlots = params.optJSONObject("slot-data");
            if (tmpSlots == null) {
                String str = params.optString("slot-data");
                if (!TextUtils.isEmpty(str)) {
                    tmpSlots = new JSONObject(str);
                }
            }
            final JSONObject slots = tmpSlots;
            final JSONObject tmpNlp = originNlp;
            // The grammar is rebuilt off the calling thread; fillNlpResult waits on this future
            // the first time it needs the grammar.
            nlpFeature = nluBuilderThread.submit(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    resetNlpGrammar(context, tmpNlp, slots);
                    return tmpNlp;
                }
            });

        }

    }

    /**
     * Without vad_flag a live microphone gets mic.stop; with vad_flag the VAD gets vad.stop and
     * the params are given an 800 ms endpoint timeout first.
     */
    private void handleAsrStop(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        boolean vadFlag = params.optBoolean("vad_flag", false);
        if (microphoneModule != null && vadFlag == false) {
            EventManagerMessagePool.offer(microphoneModule, "mic.stop", params, null, 0, 0);
        } else {
            if (vadFlag == true) {
                if (vadModule != null) {
                    params.put("vad.endpoint-timeout", 800);
                    EventManagerMessagePool.offer(vadModule, "vad.stop", params, null, 0, 0);
                }
            }
        }

    }

    /**
     * Owners are cleared before the cancel messages, as in publishFinish, but the module fields
     * keep their objects until the next start replaces them.
     */
    private void handleAsrCancel(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        if (microphoneModule != null) {
            microphoneModule.setOwner(null);
            EventManagerMessagePool.offer(microphoneModule, "mic.cancel", params, null, 0, 0);
        }

        if (vadModule != null) {
            vadModule.setOwner(null);
            EventManagerMessagePool.offer(vadModule, "vad.cancel", params, null, 0, 0);
        }

        if (dec != null) {
            dec.setOwner(null);
            EventManagerMessagePool.offer(dec, "dec.stop", params, null, 0, 0);
            EventManagerMessagePool.offer(dec, "dec.cancel", params, null, 0, 0);
            // asr.exit carries the session serial and is sent only when a decoder exists.
            publishOnUiThread("asr.exit", new JSONObject().put("sn",global_sn), null, 0, 0);
        }
        if (isAudioFocus && mAudioManager != null && audioListener != null) {
            mAudioManager.abandonAudioFocus(audioListener);
        }
        // The cancel sound is read before the start params are cleared; clearing them lets a new
        // asr.start through.
        int soundId = mUsingAsrStartParams != null ? mUsingAsrStartParams.optInt("sound_cancel", -1) : -1;
        play(context, soundId, false);
        mUsingAsrStartParams = null;
    }

    /**
     * Adds the session serial and forwards the microphone's params as asr.ready.
     */
    private void handleMicStartCalled(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        //  start-called
        publishOnUiThread("asr.ready",params.put("sn",global_sn), null, 0, 0);
    }

    /**
     * Audio goes on to the VAD and a volume event goes to listeners with the same bytes.
     */
    private void handleMicData(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        EventManagerMessagePool.offer(vadModule, "vad.data", params, data, off, len);
        final int len_ = len;
        float volume = context.computePower(data, Math.min(len_, 80));
        // volume is capped at 5000 and divided by 50, so e.g. 2600 → 52 and 7000 → 100.
        int percent = (int) (Math.min(5000, volume) / 50);
        HashMap map = new HashMap();
        map.put("volume", volume);
        map.put("volume-percent", percent);
        publishOnUiThread("asr.volume", new JSONObject(map), data, off, len);
    }

    /**
     * When the microphone stops, the VAD is stopped with empty params.
     */
    private void handleMicStopCalled(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        EventManagerMessagePool.offer(vadModule, "vad.stop", EMPTY_JSON, data, 0, 0);
    }

    /**
     * sentence-id is required; getInt throws JSONException if it is missing, which ends the
     * session through send.
     */
    private void handleVadBegin(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        final int sentenceId = params.getInt("sentence-id");
        if (sentenceId == 0) {
            publishOnUiThread("asr.begin",params.put("sn",global_sn), null, 0, 0);
        }
        boolean touchDecBegin = false;
        // asr.begin is sent only for the first sentence, while dec.begin goes out for the first
        // sentence and, in long speech, for every sentence.
        if (mLongSpeech) {
            touchDecBegin = true;
        }
        if (sentenceId == 0) {
            touchDecBegin = true;
        }
        if (touchDecBegin) {
            EventManagerMessagePool.offer(dec, "dec.begin", params, null, 0, 0);
        }
    }

    /**
     * Every VAD chunk goes to the decoder; listeners get a raw copy only when use-audio-buffer is
     * true.
     */
    private void handleVadData(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        EventManagerMessagePool.offer(dec, "dec.data", params, data, off, len);
        if (mUsingAsrStartParams.optBoolean("use-audio-buffer")) {
            publishOnUiThread("asr.audio", EMPTY_JSON, data, off, len);
        }
    }

    /**
     * Only long speech ends each sentence here; otherwise dec.end is sent once from
     * handleVadFinish.
     */
    private void handleVadEnd(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        boolean touchDecEnd = false;
        if (mLongSpeech) {
            touchDecEnd = true;
        }
        if (touchDecEnd) {
            // dec.end carries only sentence-id, begin and end, and only those present in the VAD
            // params.
            JSONObject decEndParams = new JSONObject(params, new String[]{"sentence-id", "begin", "end"});
            EventManagerMessagePool.offer(dec, "dec.end", decEndParams, data, 0, 0);
        }
    }

    /**
     * Stops the microphone and VAD and clears their owners, ends and stops the decoder, then
     * publishes asr.end, which plays sound_end.
     */
    private void handleVadFinish(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        EventManagerMessagePool.offer(microphoneModule, "mic.stop", EMPTY_JSON, data, 0, 0);
        EventManagerMessagePool.offer(vadModule, "vad.stop", EMPTY_JSON, data, 0, 0);
        if (vadModule != null) {
            vadModule.setOwner(null);
        }

        if (microphoneModule != null) {
            microphoneModule.setOwner(null);
        }

        if (!mLongSpeech) {
            JSONObject decEndParams = new JSONObject(params, new String[]{"sentence-id", "begin", "end"});
            EventManagerMessagePool.offer(dec, "dec.end", decEndParams, data, 0, 0);
        }
        // dec.stop is sent in both modes, after dec.end when that one is sent here.
        EventManagerMessagePool.offer(dec, "dec.stop", EMPTY_JSON, data, 0, 0);

        publishOnUiThread("asr.end", params.put("sn",global_sn), null, 0, 0);

    }

    /**
     * Turns decoder output into asr.partial or the success path of asr.finish.
     */
    private void handleDecDataCalledAndFinish(String name, JSONObject params, byte[] data, int off, int len) throws Exception {
        int error = params.optInt("error", 0);
        String desc = params.optString("desc");
        // Only positive codes are rejected here, and the thrown text carries the "#" marker, so the
        // session ends with that error code.
        if (error > 0) {
            throw new AndroidRuntimeException("bad status, #" + error + ", " + desc);
        }

        // Only the listed keys that are present are copied, so extra decoder fields never reach
        // listeners.
        JSONObject map = new JSONObject(params, new String[]{"error", "desc", "origin_result", "results_recognition", "begin", "end", "sentence-id", "dns_ip", "dns_cost"});
        // Partials get NLU only with enable-all; the final result gets it with enable or
        // enable-all.
        if (name.equals("dec.data-called")) {

            if (mUsingAsrStartParams != null && NLU_ENABLE_ALL.equals(mUsingAsrStartParams.optString("nlu"))) {
                String keyword = mUsingAsrStartParams.optString("keyword");
                fillNlpResult(keyword, map);
            }
            publishOnUiThread("asr.partial", map, null, 0, 0);
        } else if (name.equals("dec.finish")) {
            //asr.finish
            if (mUsingAsrStartParams != null && (NLU_ENABLE.equals(mUsingAsrStartParams.optString("nlu")) || NLU_ENABLE_ALL.equals(mUsingAsrStartParams.optString("nlu")))) {
                String keyword = mUsingAsrStartParams.optString("keyword");
                fillNlpResult(keyword, map);
            }
            // A dec.finish that lacks "error": 0 fails publishFinishBySuccess and ends as error 7
            // through send.
            publishFinishBySuccess(map);
        }
    }


    /**
     * Builds an anchored regex for each rule from its "origin" text by replacing every <slot> with
     * an alternation of that slot's values, writing it to the rule's "pattern".
     */
    private static void resetNlpGrammar(EventContext context, JSONObject nlp, JSONObject slots) throws JSONException {
        long t1 = System.currentTimeMillis();

        // Caller slots replace grammar slots of the same name; others are added. The grammar must
        // have a "slots" object.
        if (slots != null) {

            JSONObject originSlots = nlp.getJSONObject("slots");
            for (Iterator<String> i = slots.keys(); i.hasNext(); ) {
                String key = i.next();
                JSONArray val = slots.getJSONArray(key);
                originSlots.put(key, val);
            }
        }
        HashMap<String, String> slotNameAndNewValue = new HashMap<String, String>();
        JSONObject originSlots = nlp.getJSONObject("slots");

        for (Iterator<String> i = originSlots.keys(); i.hasNext(); ) {
            String key = i.next();
            JSONArray val = originSlots.getJSONArray(key);
            ArrayList<String> tmpList = new ArrayList<String>();
            for (int j = 0; j < val.length(); j++) {
                String str = val.getString(j);
                // Removes ASCII controls, space, punctuation and uppercase letters, plus Latin-1
                // up to the soft hyphen, keeping digits, lowercase letters and higher characters;
                // e.g. "Zhang San!" → "hang an". Because $, \, | and brackets are removed, values
                // cannot add regex syntax or special replaceAll characters.
                tmpList.add(str.replaceAll("[\0-/]|[:-@]|[\\[-`]|[{-\u00ad]", ""));
            }
            // e.g. slot "name" with values "ab" and "c" maps "<name>" to "(ab|c)".
            String strArr = context.join(tmpList, "|");
            slotNameAndNewValue.put(String.format("<%s>", key), String.format("(%s)", strArr));
        }

        JSONObject rules = nlp.getJSONObject("rules");
        for (Iterator<String> i = rules.keys(); i.hasNext(); ) {
            String type = i.next();

            JSONArray group = rules.getJSONArray(type);
            for (int j = 0; j < group.length(); j++) {

                JSONObject obj = group.getJSONObject(j);
                // e.g. origin "call <name>" becomes pattern "^call (ab|c)$"; the anchors mean a
                // rule matches the whole input or not at all.
                String strPattern = obj.getString("origin");
                for (Map.Entry<String, String> entry : slotNameAndNewValue.entrySet()) {
                    strPattern = strPattern.replaceAll(entry.getKey(), entry.getValue());
                }
                obj.put("pattern", "^" + strPattern + "$");
            }
        }

        long cost = System.currentTimeMillis() - t1;
        logger.info("reset nlp grammar cost: " + cost + "ms");
    }

    /**
     * Adds a results_nlu object with the text used and matches from the local grammar and the
     * cloud response; nothing is added if no grammar is available, the result has an error, or it
     * has no recognition text.
     */
    private void fillNlpResult(String keyword, JSONObject results) throws Exception {
        // The first call blocks until the grammar build finishes; a failed build throws here and
        // ends the session through send.
        if (nlpFeature != null) {
            usingSimpleNlp = nlpFeature.get();
            nlpFeature = null;
        }
        if (usingSimpleNlp == null) {
            logger.warning("no simple nlp!");
        } else {
            if (results.optInt("error", 0) == 0) {
                JSONArray array = results.optJSONArray("results_recognition");

                if (array == null || array.length() == 0) {
                    return;
                }

                // Only the first recognition candidate is parsed.
                String input = array.optString(0);
                // eat key word
                if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(keyword) && input.length() > keyword.length()) {
                    // As many leading characters as the keyword has are dropped, e.g. keyword "hi"
                    // on "hiopen" → "open", but only when the input is longer than the keyword.
                    input = input.substring(keyword.length());
                }


                // 本地
                JSONArray nluResults = new JSONArray();
                JSONObject rules = usingSimpleNlp.getJSONObject("rules");
                for (Iterator<String> i = rules.keys(); i.hasNext(); ) {
                    String type = i.next();

                    JSONArray group = rules.getJSONArray(type);
                    for (int j = 0; j < group.length(); j++) {
                        JSONObject obj = group.getJSONObject(j);
                        String strPattern = obj.getString("pattern");
                        JSONArray patternGroupNames = obj.getJSONArray("groups");

                        Pattern pattern = Pattern.compile(strPattern);
                        Matcher m;
                        // With anchored patterns find() succeeds at most once per rule.
                        for (m = pattern.matcher(input); m.find(); ) {
                            JSONObject nlpResult = new JSONObject();

                            String _domain = type;
                            String _intent = type;
                            // A rule type "music.play" gives domain "music" and intent "play"; a
                            // type without a dot is used for both.
                            String[] arr = type.split("\\.");
                            if (arr.length >= 2) {
                                _domain = arr[0];
                                _intent = arr[1];
                            }
                            nlpResult.put("domain", _domain);
                            nlpResult.put("intent", _intent);
                            nlpResult.put("parser", "bsg");

                            JSONObject nlpObject = new JSONObject();
                            nlpResult.put("object", nlpObject);
                            int c = m.groupCount();

                            // The rule's "groups" array names capture groups in order, so it needs
                            // at least as many entries as the pattern has groups, or getString
                            // throws.
                            for (int k = 0; k < c; k++) {
                                String patternGroupName = patternGroupNames.getString(k);
                                nlpObject.put(patternGroupName, m.group(k + 1)); // group(0) is this all match
                            }
                            nluResults.put(nlpResult);
                        }
                    }
                }

                // 在线
                String origin_result = results.optString("origin_result");

                // origin_result must be valid JSON text; an empty or malformed value throws and
                // ends the session through send.
                JSONObject json = new JSONObject(origin_result);

                // The cloud NLU arrives as a JSON string under json_res; its results are appended
                // after the local matches.
                String json_res = (String) context.searchItemFromJson(json, "json_res");
                if (!TextUtils.isEmpty(json_res)) {
                    JSONObject nlpFromCloud = new JSONObject(json_res);
                    JSONArray rr = nlpFromCloud.optJSONArray(("results"));
                    if (rr != null) {
                        for (int r = 0; r < rr.length(); r++) {
                            nluResults.put(rr.getJSONObject(r));
                        }
                    }
                }


                JSONObject nlu = new JSONObject();
                nlu.put("raw_text", input);
                nlu.put("results", nluResults);

                results.put("results_nlu", nlu);
            }
        }
    }
}
