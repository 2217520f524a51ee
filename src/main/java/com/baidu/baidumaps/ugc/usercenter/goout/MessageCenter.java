/*
 * Keeps one shared list of the user's messages in the app, loads it from a serialized cache file,
 * fetches newer messages from a server, and pushes the unread count and one banner notice to other
 * managers. The first loadLocal or requestMessages call starts LoadTask, which reads the cache
 * once and then calls refresh. Later requestMessages calls fetch on a worker thread with the
 * stored last-message time. parseResponse appends the new items, applies server deletions, and
 * either chains another fetch when more are pending or calls onRequestFinished. onRequestFinished
 * sorts, de-duplicates, trims and expires the list, rebuilds categoryMap, saves it and notifies
 * the listener; messageList and categoryMap are shared across threads, and several methods lock
 * the instance around them.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.baidumaps.base.notice.BannerModel;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.baidumaps.ugc.usercenter.api.UrlConfig;
import com.baidu.baidumaps.ugc.usercenter.data.MessageCenterModel;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenter {

  private static final int HTTP_TIMEOUT = 8000;
  /**
   * Upper bound on messageList after filterAndGroup; the lowest-ranked items in sort order (read
   * first, then oldest) are the ones dropped.
   */
  private static final int MAX_MESSAGES = 200;
  /**
   * With the suffix these form the file name under a MsgData folder of the app cache dir,
   * assembled in getCacheFilePath.
   */
  private static final String CACHE_DIR = "MsgData";
  private static final String CACHE_FILE_NAME = "Msg_970";
  private static final String QUERY_TYPE = "qt";
  private static final String QUERY_MODE = "gm";
  private static final String FILE_SUFFIX = ".dat";

  /**
   * Created lazily on the update thread the first time a fetch runs, and reused for later fetches.
   */
  private SyncHttpClient httpClient;
  /**
   * May be null; every notifyChange call site checks it first.
   */
  private MessageCenterModel listener;

  // all valid messages, after filter and sort
  private ArrayList<MessageItem> messageList = new ArrayList<>();
  /**
   * Rebuilt from messageList by filterAndGroup, so each category list keeps the sorted order and
   * its index 0 is that category's highest-ranked item.
   */
  private Map<String, List<MessageItem>> categoryMap = new HashMap<>();

  /**
   * Set by LoadTask before the disk read, so a later LoadTask returns at once; requestMessages
   * treats it as "cache load started".
   */
  private volatile boolean loaded = false;
  /**
   * Prevents overlapping fetches; set in requestMessages and cleared in both response callbacks
   * and before a chained hasmore request.
   */
  private volatile boolean updating = false;
  /**
   * Cleared by NoticeTask after the first banner post, so later successful fetches post no banner.
   */
  private volatile boolean firstRequest = true;
  /**
   * Ids marked read before their message arrived; parseResponse consumes each one when a matching
   * item is parsed.
   */
  private List<String> readIds = new ArrayList<>();
  /**
   * Only read and written through the accessors; nothing in this class branches on it.
   */
  private volatile boolean background = true;

  /**
   * The JVM initializes INSTANCE on the first getInstance call, under class-initialization
   * locking.
   */
  private static class Holder {
    static final MessageCenter INSTANCE = new MessageCenter();
  }

  public static MessageCenter getInstance() {
    return Holder.INSTANCE;
  }

  private MessageCenter() {
  }

  /**
   * When the load finishes, LoadTask calls refresh, so this also starts a fetch.
   */
  public void loadLocal() {
    new LoadTask().execute("");
  }

  /**
   * The stored time is 0 after a failed cache load or an empty list, so the request then sends
   * maxid 0.
   */
  public void refresh() {
    requestMessages(GlobalConfig.getInstance().getLastMessageTime());
  }

  /**
   * Before the cache load has started this only launches LoadTask and ignores lastTime; the fetch
   * then comes later through refresh.
   */
  public synchronized void requestMessages(final int lastTime) {
    if(!loaded) {
      new LoadTask().execute("");
    } else {
      if (!updating) {
        updating = true;
        ThreadUtil.execute(new NamedRunnable("Msg-update") {
          @Override
          public void run() {
            if (httpClient == null) {
              httpClient = new SyncHttpClient();
              httpClient.setTimeout(HTTP_TIMEOUT);
            }
            String url = buildRequestUrl(String.valueOf(lastTime));
            httpClient.get(url, new TextHttpResponseHandler() {
              @Override
              public void onFailure(int statusCode, Header[] headers, String responseString,
                  Throwable throwable) {
                // Cleared before anything else so a listener reacting to the result can start a
                // new fetch.
                updating = false;
                // Only when a listener exists and the network is down does it report 4; otherwise
                // the current list is re-filtered, saved and reported as usual.
                if (listener != null && !NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                  listener.notifyChange(4);
                } else {
                    onRequestFinished();
                }
              }

              @Override
              public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // parseResponse may set updating again through its chained requestMessages call
                // when the server reports more.
                updating = false;
                parseResponse(responseString);
                ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.getRespondMsg");
                // Once this flag is false, parseResponse starts setting unread on newly parsed
                // items.
                if (!messageList.isEmpty()) {
                  GlobalConfig.getInstance().setFirstRequestMsg(false);
                }
              }
            });
            // Recorded after get returns, whether the request succeeded or failed.
            GlobalConfig.getInstance().setMsgUpdateTime(System.currentTimeMillis());
            ControlLogStatistics.getInstance().addLog("UserMsgCenterPG.requestMsg");
          }
        });
      }
    }
  }

  /**
   * Builds scheme and authority from UrlConfig with qt and maxid query parameters, appends the
   * device parameter string as returned, then re-parses the whole string into a Uri.
   */
  private String buildRequestUrl(String maxid) {
    Uri.Builder builder = new Uri.Builder();

    builder.scheme(UrlConfig.SCHEME);
    builder.encodedAuthority(UrlConfig.AUTHORITY);
    builder.appendQueryParameter(QUERY_TYPE, QUERY_MODE);
    builder.appendQueryParameter("maxid", maxid);
    String url = builder.build().toString();

    SysOSAPIv2 phoneSysAPI = SysOSAPIv2.getInstance();
    String params = phoneSysAPI.getPhoneInfoUrl();
    url += params;

    return Uri.parse(url).buildUpon().build().toString();
  }

  /**
   * Filtering runs before the save so the file holds the trimmed list; an empty list resets the
   * stored time to 0, so the next refresh sends maxid 0.
   */
  private synchronized void onRequestFinished() {
    filterAndGroup();
    saveToDisk();
    if (messageList.isEmpty()) {
      if (listener != null) {
        listener.notifyChange(3);
      }
      GlobalConfig.getInstance().setLastMessageTime(0);
      GlobalConfig.getInstance().setFirstRequestMsg(true);
    } else {
      if (listener != null) {
        listener.notifyChange(2);
      }
      // Banner posting happens only until NoticeTask clears firstRequest.
      if (firstRequest) {
        new NoticeTask().execute("");
        YellowNoticeManager.getInstance().logNoticeGet();
      }
    }
  }

  /**
   * An empty list is left untouched; categoryMap is cleared and the unread count is reset to 0.
   */
  private void filterAndGroup() {
    if (!messageList.isEmpty()) {
      // sort unread first, then by time
      sortMessages(messageList);

      // remove same id
      for (int i = 0; i < messageList.size(); i++) {
        // Only runs of equal ids that sit next to each other after sorting are collapsed, keeping
        // the first, higher-ranked copy.
        while (i < messageList.size() - 1 && TextUtils
            .equals(messageList.get(i).id, messageList.get(i + 1).id)) {
          messageList.remove(i + 1);
        }
      }

      // keep max numbers
      while (messageList.size() > MAX_MESSAGES) {
        // Removing at index 200 repeatedly trims the tail; for example 205 items take five
        // removals, leaving indices 0 to 199.
        messageList.remove(MAX_MESSAGES);
      }

      // drop expired messages; group by category
      categoryMap.clear();
      int unReadNum = 0;
      // Epoch seconds, the same unit the expire field is compared in.
      int currentTime = (int) (System.currentTimeMillis() / 1000);

      for (int i = 0; i < messageList.size(); i++) {
        MessageItem item = messageList.get(i);
        if (item.expireTime < currentTime) {
          messageList.remove(i);
          // Stepping i back after the removal keeps the item that slid into slot i from being
          // skipped.
          --i;
          continue;
        }

        if (item.unread) {
          ++unReadNum;
        }

        if (categoryMap.containsKey(item.category)) {
          categoryMap.get(item.category).add(item);
        } else {
          List<MessageItem> categoryList = new ArrayList<>();
          categoryList.add(item);
          categoryMap.put(item.category, categoryList);
        }
      }

      // Expired items were removed before counting, so they never add to the unread total.
      BarrageManager.getInstance().setPrimaryCount(unReadNum);

    } else {
      categoryMap.clear();
      BarrageManager.getInstance().setPrimaryCount(0);
    }
  }

  /**
   * Required fields are read with getX, which throws when a field is missing; the catch below
   * keeps the items parsed before the bad one and skips the rest of the array and the disappear
   * list.
   */
  private synchronized void parseResponse(final String data) {
    ArrayList<MessageItem> newMsgList = new ArrayList<>();
    boolean hasMore = false;
    try {
      JSONObject dataObj = new JSONObject(data);
      JSONObject result = dataObj.getJSONObject("content");
      JSONArray array = result.getJSONArray("list");
      for (int i = 0; i < array.length(); ++i) {
        JSONObject object = array.getJSONObject(i);
        MessageItem item = new MessageItem();
        item.id = object.getString("id");
        item.statistic = object.getString("statistic");
        // createtime feeds both createTime and timestamp.
        item.createTime = item.timestamp = object.getInt("createtime");
        item.expireTime = object.getInt("expire");

        JSONObject msg = object.getJSONObject("msgcenter");
        item.category = item.topic = msg.getString("category");
        item.categoryName = item.typeName = msg.getString("categoryname");
        item.categoryIcon = msg.optString("categoryicon");
        item.template = item.viewType = msg.getInt("template");
        JSONObject content = msg.getJSONObject("content");
        item.title = content.getString("title");
        item.subtitle = item.desc = content.getString("subtitle");
        item.icon = item.imageUrl = content.getString("icon");
        JSONObject action = content.optJSONObject("action");
        // With no action object both actionScheme and url become "".
        item.actionScheme = item.url = action != null ? action.optString("action_scheme") : "";

        JSONObject group = msg.optJSONObject("group");
        if (group != null) {
          item.groupId = group.optString("groupid");
          item.groupName = group.optString("groupname");
        }

        JSONObject notice = object.getJSONObject("notice");
        item.weight = notice.optInt("weight", 0);
        // A weight that is missing or 0 becomes 300.
        item.weight = item.weight == 0 ? 300 : item.weight;
        item.noticeShowTime = notice.optInt("showtime", 0);
        item.noticeIcon = notice.optString("icon", "");
        item.noticeStartTime = notice.getInt("starttime");
        item.noticeEndTime = notice.getInt("endtime");

        // A null default makes a missing or empty notice title fall back to the message title.
        item.noticeTitle = notice.optString("title", null);
        if (TextUtils.isEmpty(item.noticeTitle)) {
          item.noticeTitle = item.title;
        }

        // first time fetch success , all messages treat as read
        if (!GlobalConfig.getInstance().isFirstRequestMsg()) {
          item.unread = true;
          // set read using read ids
          if (!readIds.isEmpty()) {
            for (String id : readIds) {
              if (item.id.equals(id)) {
                item.unread = false;
                readIds.remove(id);
                break;
              }
            }
          }
        } // else treat as read

        newMsgList.add(item);
      }

      hasMore = result.optInt("hasmore", 0) > 0 ? true : false;

      // Deletions apply only to messages already in messageList, because the new batch is appended
      // later.
      if (result.has("disappear") && result.getJSONObject("disappear").has("del")) {
        JSONArray del = result.getJSONObject("disappear").getJSONArray("del");
        for (int j = 0; j < del.length(); j++) {
          final String id = del.getString(j);
          for (int i = 0; i < messageList.size(); i++) {
            final MessageItem item = messageList.get(i);
            if (item.id.equals(id)) {
              messageList.remove(i);
              --i;
            }
          }
        }
      }
    } catch (Exception e) {
      // parse error; keep the messages parsed so far
    }

    // When nothing parsed, deletions are still published through onRequestFinished, and no chained
    // fetch is made.
    if (!newMsgList.isEmpty()) {
      messageList.addAll(newMsgList);
    } else {
      onRequestFinished();
      return;
    }

    if (hasMore) {
      // After sorting, index 0 is the highest-ranked new item, and its createTime becomes the next
      // maxid; clearing updating lets the nested requestMessages pass its guard, and the lock is
      // reentrant for this thread.
      sortMessages(newMsgList);
      updating = false;
      requestMessages(newMsgList.get(0).createTime);
    } else {
      onRequestFinished();
      if (!messageList.isEmpty()) {
        // The newest createTime in the list, read or unread, is the next refresh's maxid.
        int newest = messageList.get(0).createTime;
        // For example, times 120, 300 and 250 give 300 as the stored last time.
        for (MessageItem msgItem : messageList) {
          newest = Math.max(newest, msgItem.createTime);
        }
        GlobalConfig.getInstance().setLastMessageTime(newest);
      }
    }
  }

  private void sortMessages(List<MessageItem> list) {
    Collections.sort(list, new TimeComparator());
  }

  /**
   * Raw Comparator; both arguments are cast to MessageItem, so only such lists may be sorted with
   * it.
   */
  private class TimeComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
      return compareByTime((MessageItem) first, (MessageItem) second);
    }

    // order by timestamp, unread first
    public int compareByTime(MessageItem msg1, MessageItem msg2) {
      if (msg1 == msg2) {
        return 0;
      }
      if (msg1.unread && !msg2.unread) {
        return -1;
      }
      if (msg2.unread && !msg1.unread) {
        return 1;
      }

      // For example, an unread item at 50 sorts before a read one at 90, and among unread items 90
      // comes before 50.
      if (msg1.createTime > msg2.createTime) {
        return -1;
      } else if (msg1.createTime < msg2.createTime) {
        return 1;
      } else {
        return 0;
      }
    }
  }

  public void saveToDisk() {
    new SaveTask().execute("");
  }

  private class SaveTask extends AsyncTask<String, Void, Integer> {

    @Override
    protected Integer doInBackground(String... params) {
      return writeToFile(params);
    }

    /**
     * Each save is a new SaveTask, so this method's lock orders nothing between saves; the inner
     * block holds the MessageCenter lock so synchronized mutators can't change the list mid-write.
     */
    protected synchronized Integer writeToFile(String... params) {
      FileOutputStream fo = null;
      ObjectOutputStream os = null;
      try {
        File cache = new File(getCacheFilePath());
        File dir = cache.getParentFile();
        if (!dir.exists()) {
          dir.mkdirs();
        }
        // If the directory still doesn't exist it only logs and goes on; opening the stream then
        // throws and the catch logs it and returns -1.
        if (!dir.exists()) {
          ControlLogStatistics.getInstance().addArg("e", "cant create dir");
          ControlLogStatistics.getInstance().addLog("MessageData.WriteError");
        }

        // false truncates, so each save replaces the whole file.
        fo = new FileOutputStream(cache, false);
        os = new ObjectOutputStream(fo);

        synchronized (MessageCenter.this) {
          os.writeObject(messageList);
        }
        os.flush();
        return 1;
      } catch (Exception e) {
        ControlLogStatistics.getInstance().addArg("e", e.getMessage());
        ControlLogStatistics.getInstance().addLog("MessageData.WriteError");
        return -1;
      } finally {
        try {
          if (fo != null) {
            fo.close();
          }
          if (os != null) {
            os.close();
          }
        } catch (IOException e) {
        }
      }
    }
  }

  private class LoadTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
      return loadFromFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      onLoaded(result);
    }

    /**
     * Each LoadTask is a new object, so this lock does not guard loaded; a task that runs after
     * the flag is set returns true without reading.
     */
    protected synchronized Boolean loadFromFile(String... params) {
      if (loaded) {
        return true;
      } else {
        loaded = true;
        return MessageCenter.this.loadFromDisk();
      }
    }

    /**
     * Runs from onPostExecute; a failed load resets the stored time and the first-request flag,
     * and a fetch always follows.
     */
    protected synchronized void onLoaded(Boolean result) {
      if (!result) {
        GlobalConfig.getInstance().setLastMessageTime(0);
        GlobalConfig.getInstance().setFirstRequestMsg(true);
      }
      MessageCenter.this.refresh();
    }
  }

  /**
   * Items are appended to whatever is already in messageList; a missing file returns false without
   * logging, and content that is not a List still returns true with nothing added.
   */
  private synchronized boolean loadFromDisk() {
    FileInputStream fileIs = null;
    ObjectInputStream objectIs = null;

    try {
      fileIs = new FileInputStream(getCacheFilePath());
      objectIs = new ObjectInputStream(fileIs);

      Object o = objectIs.readObject();
      if (o instanceof List) {
        messageList.addAll((ArrayList) o);
      }
      return true;
    } catch (FileNotFoundException e) {
    } catch (Exception e) {
      ControlLogStatistics.getInstance().addArg("e", e.getMessage());
      ControlLogStatistics.getInstance().addLog("MessageData.ReadError");
    } finally {
      try {
        if (fileIs != null) {
          fileIs.close();
        }
        if (objectIs != null) {
          objectIs.close();
        }
      } catch (IOException e) {
      }
    }
    return false;
  }

  /**
   * Needs AppContextHolder's context to be set; the file sits in the app's internal cache dir.
   */
  private static String getCacheFilePath() {
    String cacheDir = AppContextHolder.getContext().getCacheDir().getAbsolutePath();
    return cacheDir + "/" + CACHE_DIR + "/" + CACHE_FILE_NAME + FILE_SUFFIX;
  }

  public boolean isFirstRequest() {
    return firstRequest;
  }

  /**
   * If the id is found but already read, nothing changes; if it isn't found, it is queued in
   * readIds for the next parse.
   */
  public synchronized void markAsRead(String id) {
    if(!TextUtils.isEmpty(id) && messageList!=null) {
      for (MessageItem item : messageList) {
        if (id.equals(item.id)) {
          if (item.unread) {
            item.unread = false;
            // Decrements the shared count instead of recounting the list.
            BarrageManager.getInstance()
                .setPrimaryCount(BarrageManager.getInstance().getPrimaryCount() - 1);
            saveToDisk();
          }
          return;
        }
      }
      // delay locally read message change
      readIds.add(id);
    }
  }

  /**
   * Removes only the first matching item, then onRequestFinished re-filters, saves, notifies the
   * listener and may post a banner while firstRequest is still set.
   */
  public void removeMessage(String id) {
    if(!TextUtils.isEmpty(id) && messageList!=null) {
      for (int i = 0; i < messageList.size(); ++i) {
        MessageItem item = messageList.get(i);
        if (id.equals(item.id)) {
          messageList.remove(i);
          onRequestFinished();
          return;
        }
      }
    }
  }

  public void markAllRead() {
    if(messageList!=null) {
      for (MessageItem item : messageList) {
        item.unread = false;
      }
      saveToDisk();
      BarrageManager.getInstance().setPrimaryCount(0);
      // Uses type 4, the same type postLatestNotification puts on its banner.
      dismissNotification();
    }
  }

  private void dismissNotification() {
    BannerModel bm = new BannerModel();
    bm.type = 4;
    YellowNoticeManager.getInstance().removeNotice(bm);
  }

  /**
   * Starts at index 1, so the category's top item is ignored; for example a list of unread then
   * read gives false, and read then unread gives true.
   */
  public boolean hasUnreadInCategory(String category) {
    List<MessageItem> list = categoryMap.get(category);
    if(list!=null && list.size()>1) {
      for(int i=1; i<list.size(); ++i) {
        if(list.get(i).unread) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean hasMultipleInCategory(String category) {
    return categoryMap.get(category)!=null && categoryMap.get(category).size()>1;
  }

  public void setListener(MessageCenterModel mController) {
    listener = mController;
  }

  /**
   * Returns the live map, which filterAndGroup clears and refills.
   */
  public Map<String, List<MessageItem>> getCategoryMap() {
    return categoryMap;
  }

  private class NoticeTask extends AsyncTask<String, Void, Object> {

    @Override
    protected Object doInBackground(String... params) {
      return processInBackground(params);
    }

    /**
     * Runs on a background thread; firstRequest is cleared only after the post.
     */
    protected String processInBackground(String... params) {
      postLatestNotification();
      firstRequest = false;
      return null;
    }
  }

  public void postLatestNotification() {
    // Filtering works on a copy so messageList itself is not changed here.
    List<MessageItem> tempList = new ArrayList<>(messageList);
    int currentTime = (int) (System.currentTimeMillis() / 1000);
    for(int i=0; i<tempList.size(); ++i) {
      MessageItem msg = tempList.get(i);
      // Keeps only unread items whose notice window, startTime through endTime in epoch seconds,
      // contains now.
      if(!msg.unread || currentTime > msg.noticeEndTime || currentTime < msg.noticeStartTime) {
        tempList.remove(i);
        --i;
      }
    }

    if(!tempList.isEmpty()) {
      // Every item left is unread, so the order is ascending weight, then newest first; weights
      // 300 and 100 pick the 100 item.
      Collections.sort(tempList, new PriorityComparator());
      MessageItem msg = tempList.get(0);
      BannerModel bm = new BannerModel();
      bm.id = msg.id;
      bm.title = msg.noticeTitle;
      bm.weight = msg.weight;
      bm.statistic = msg.statistic;
      bm.actionScheme = msg.actionScheme;
      bm.type = 4;
      bm.icon = msg.noticeIcon;
      bm.showTime = msg.noticeShowTime;
      YellowNoticeManager.getInstance().addNotice(bm);
    }
  }

  private class PriorityComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
      return compareByPriority((MessageItem) first, (MessageItem) second);
    }

    public int compareByPriority(MessageItem msg1, MessageItem msg2) {
      if (msg1 == msg2) {
        return 0;
      }
      if (msg1.unread && !msg2.unread) {
        return -1;
      }
      if (!msg1.unread && msg2.unread) {
        return 1;
      }

      if (msg1.weight > msg2.weight) {
        return 1;
      } else if (msg1.weight < msg2.weight) {
        return -1;
      } else {
        // Equal weights fall back to newest createTime first, the same rule TimeComparator uses.
        return (msg1.createTime > msg2.createTime) ? -1
            : ((msg1.createTime < msg2.createTime) ? 1 : 0);
      }
    }
  }

  public boolean isBackground() {
    return background;
  }

  public void setBackground(boolean background) {
    this.background = background;
  }

  /** Leaving the message page: keeps the read marks on disk. */
  public void onLeavePage() {
    saveToDisk();
  }
}
