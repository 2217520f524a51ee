/*
 * Shows the logged-in user's route books in a paged list with manual and daily automatic sync,
 * rename and delete. Pages are requested through a sync manager, keyed by the modify time of the
 * last loaded entry. Results and sync outcomes come back as numbered messages to the inner
 * handler, which updates the shared bookList, the loading and noMore flags and the top-bar sync
 * indicator. Tapping an entry records it as selectedBook and opens the detail page; on return that
 * book is reloaded and the handler either drops it or moves it to the top. The sync manager is
 * created in onCreate and released on back navigation.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.adapter.RouteBookListAdapter;
import com.baidu.baiduwalknavi.routebook.config.RouteBookPrefs;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookSyncManager;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.baiduwalknavi.routebook.model.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.request.RouteBookRequest;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.baiduwalknavi.routebook.widget.RouteListFooter;
import com.baidu.baiduwalknavi.routebook.widget.SingleInputDialog;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyRouteBookPage extends BaseGPSOffPage implements OnClickListener{
	
	/*主View*/
	private View rootView = null;
	
	private ImageView backButton;
	
	private TextView titleView;
	
	private ProgressBar syncProgress;
	
	private TextView syncView;
	
	private ListView listView;
	
	private RouteListFooter loadMoreFooter;
	
	private RouteBookListAdapter bookAdapter;
	
	/**
	 * Passed to the adapter through setBeans and changed in place by requestList, deleteBook,
	 * renameBook, moveBookToTop and the handler, each change followed by a notify call on the
	 * adapter.
	 */
	private List<RouteBrief> bookList = new ArrayList<RouteBrief>();
	
	/**
	 * Entry opened in the detail page; handler cases 5 and 6 act on it after the page is returned
	 * to and then clear it.
	 */
	private RouteBrief selectedBook;
	
	/**
	 * True while a page request is outstanding; set in requestList, cleared by handler case 3 or 4
	 * or by resetList, so scrolling cannot start a second request.
	 */
	private boolean loading = false;
	
	/**
	 * Set in onDestroyView so the handler drops messages that arrive while there is no view;
	 * cleared again in onViewCreated.
	 */
	private boolean viewDestroyed = false;
	
	/**
	 * Set when a page returns fewer than 10 items; blocks loadMore and requestList until resetList
	 * clears it.
	 */
	private boolean noMore = false;
	
	/**
	 * Set by message 10 when data changed elsewhere; onStart then posts message 7 to rebuild the
	 * list.
	 */
	private boolean needRefresh = false;
	
	/**
	 * 86,400,000 ms, the minimum gap between two automatic syncs.
	 */
	private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
	
	/**
	 * Built at field initialization so it already exists when onCreate hands it to the sync
	 * manager.
	 */
	private MyBookHandler handler = new MyBookHandler(this);
	
	private RouteBookSyncManager syncManager ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// releaseSyncManager nulls the manager, so a later onCreate builds a new one instead of
		// reusing a released one.
		if(syncManager==null){
			syncManager = new RouteBookSyncManager();
			syncManager.setHandler(handler);
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Views are inflated and wired only once and the same root is returned on later calls;
		// onDestroyView detaches it from its old parent so it can be attached again.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.routebook_list, container, false);
			initViews();
		}
		// Every view creation resets the top bar to the sync text, which also clears needRefresh.
		hideSyncing();
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(getActivity()==null || getActivity().isFinishing()){
			return;
		}
		viewDestroyed = false;
        // Coming back from the detail page reloads just the opened book, answered as message 5 or
        // 6; a fresh entry instead tries the daily auto-sync.
        if (isNavigateBack()) {
        	if(selectedBook!=null){
        		syncManager.reloadBook(selectedBook.cid);
        	}
        } else {
        	//自动同步我的路书
        	autoSync();
        }
	}
    
	@Override
	public void onStart() {
		super.onStart();
		// The refresh runs through message 7 on the handler rather than directly here.
		if(needRefresh){
			handler.sendEmptyMessage(7);
		}
	}
    /**
     * 初始化主View
     */
    private void initViews() {
    	//topBar
		backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_back);
		backButton.setOnClickListener(this);
		rootView.findViewById(R.id.iv_topbar_midright).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.iv_topbar_right).setVisibility(View.GONE);
		titleView = (TextView)rootView.findViewById(R.id.tv_topbar_title);
		titleView.setText(R.string.rb_my_routebook);
		
    	syncProgress = (ProgressBar)rootView.findViewById(R.id.progress_sync);
    	syncView = (TextView)rootView.findViewById(R.id.tv_topbar_right);
        syncView.setVisibility(View.VISIBLE);
        syncView.setText("同步");
        syncView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog("RBMyBookPG.syncBtn");
				onSyncClicked();
			}
		});
        
		
        listView = (ListView)rootView.findViewById(R.id.lv_list);
        initPlaceholder();
        initFooterView();
        
        
        bookAdapter = new RouteBookListAdapter(getActivity());
    	listView.setAdapter(bookAdapter);
    	listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row has position equal to bookList.size(), so this bound ignores taps
				// on it.
				if(position<0||bookList==null||position>=bookList.size()){
					return;
				}
				openBookDetail(bookList.get(position));
			}
		});
    	listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(position<0||bookList==null||position>=bookList.size()){
					// Returning true consumes the long press even when it is ignored, so no normal
					// click follows it.
					return true;
				}
				showItemOptions(bookList.get(position));
				return true;
			}
		});
    	
    	bookAdapter.setBeans(bookList);
    	
    	listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 10 books the count is 11 and paging starts
				// only when scrolling stops with position 10, the footer, visible.
				if(!loading){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() >= view.getCount() -1
							&& bookAdapter != null) {
						//下拉到空闲是，且最后一个item的数等于数据的总数时，进行更新
						loadMore();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
    	// Requests the first page as soon as the views exist.
    	refreshList();
    }
    
    private void autoSync(){
    	// Runs only on Wi-Fi and once the stored time is at least a day old; a stored 1000 becomes
    	// eligible at 86,401,000. The time is saved before the sync starts, so another attempt
    	// waits a full day even if this one fails.
    	if(NetworkUtil.isWifiState(getActivity())&&
    			System.currentTimeMillis()>=RouteBookPrefs.getInstance().getAutoSyncTime()+ONE_DAY_MILLIS){
    		if(syncManager!=null){
    			RouteBookPrefs.getInstance().setAutoSyncTime(System.currentTimeMillis());
    			syncManager.startAutoSync();
    		}
    	}
    }
    
    private void onSyncClicked(){
    	// A visible spinner means a sync is already running, so repeated taps are ignored; the
    	// spinner is shown only when startSync returns true.
    	if(syncProgress.getVisibility()!=View.VISIBLE){
    		if(syncManager!=null&&syncManager.startSync()){
    			showSyncing();
    		}
    	}
    }
    
    private void loadMore(){
    	//加载loading出来
		if(!loading&&!noMore){
			// The footer shows loading text until the handler receives message 3 or 4.
			loadMoreFooter.setLoading(R.string.loading, true);
			requestList();
		}
    }
    
    private void refreshList(){
    	// Clearing the list and flags first lets requestList's guards pass and makes the first
    	// page use time 0.
    	resetList();
    	requestList();
    }
    
    private void requestList(){
    	if(!loading&&!noMore){
    		loading = true;
    		// When not logged in no request is sent and loading stays true, so further scrolls do
    		// nothing until resetList.
    		if(AccountManager2.getInstance().isLogin()){
    			//登陆用户,获取新的
    			int time = 0;
    			// The cursor is the modifyTime of the last loaded entry, or 0 for the first page.
    			if(bookList.size()>0){
    				time = bookList.get(bookList.size()-1).modifyTime;
    			}
    			// The result arrives as message 3 with a list or message 4 on failure.
    			syncManager.requestMyBooks(AccountManager2.getInstance().getBduss(), time, 10);
    		}
    	}
    }
    
    private void resetList(){
    	bookList.clear();
    	noMore = false;
    	loading = false;
    	if(bookAdapter!=null){
    		bookAdapter.notifyDataSetChanged();
    	}
    	if(loadMoreFooter!=null){
    		loadMoreFooter.reset();
    	}
    }
    
    private void showItemOptions(final RouteBrief item){
    	// Item order must match the positions checked in the click listener: 0 renames, 1 deletes.
    	final String items[] = new String[2];
    	items[0] = "重命名";
    	items[1] = "删除";
    	final ListAdapter adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.routebook_optiondlg_item, R.id.tv_opt_item,
				items);
        final Dialog optionDialog =  new AlertDialog.Builder(getActivity()).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int position) {
				if(position==0){
					//重命名
					showRenameDialog(item);
				}else if(position==1){
					//删除
					confirmDelete(item);
				}
			}
		}).create();
		optionDialog.setCanceledOnTouchOutside(true);
		optionDialog.show();
    }
    
    private void confirmDelete(final RouteBrief bean){
    	BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
    	.setTitle(R.string.string_attention)
    	.setMessage(R.string.rb_delete_alert)
    	.setPositiveButton(R.string.wn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ControlLogStatistics.getInstance().addLog("RBMyBookPG.delBook");
				deleteBook(bean);
			}
		}).setNegativeButton(R.string.wn_no, null).create();
    	dialog.show();
    }
    
    private void deleteBook(final RouteBrief item){
    	// The entry is removed from the list before the server answers; onFailure does nothing, so
    	// it stays removed even when the request fails.
    	bookList.remove(item);
    	if(bookAdapter!=null){
    		bookAdapter.notifyDataSetChanged();
    	}
		RouteBookRequest request = new RouteBookRequest();
		request.updateState(item.cid, 2, new RouteBookRequest.RequestCallback() {
			@Override
			public void onFailure() {
			}
			@Override
			public void onSuccess() {
				// Only after the server accepts state 2 is the local file PB_DIR/cid deleted and
				// the sync manager told.
				RouteBookUtils.deleteFile(RouteBookController.PB_DIR+File.separator+item.cid);
				if(syncManager!=null){
					syncManager.onBookChanged();
				}
			}
		});
    }
    
    private void showRenameDialog(final RouteBrief item){
    	final SingleInputDialog renameDlg = SingleInputDialog.create2(getActivity());
    	renameDlg.setText(item.title);
    	renameDlg.setOnConfirmListener(new SingleInputDialog.InputConfirmListener() {
			@Override
			public void onConfirm(String text) {
				ControlLogStatistics.getInstance().addLog("RBMyBookPG.reName");
				renameBook(item,text);
			}
		});
    	renameDlg.show();
    }
    
    private void renameBook(final RouteBrief item,String name){
    	// The compare ignores case, so changing only letter case, such as "park" to "Park", counts
    	// as no change and nothing is sent.
    	if(!item.title.equalsIgnoreCase(name)){
    		//重命名实际修改了标题
    		item.title = name;
    		// The title, dirty flag 3 and move to the top are applied locally before the rename
    		// request is sent.
    		item.dirtyFlag = 3;
    		bookList.remove(item);
    		bookList.add(0,item);
    		listView.setSelection(0);
    		if(bookAdapter!=null){
    			bookAdapter.notifyDataSetInvalidated();
    		}
			RouteBookRequest request = new RouteBookRequest();
			request.rename(item.cid, name, new RouteBookRequest.RequestCallback() {
				@Override
				public void onSuccess() {
					if(syncManager!=null){
						syncManager.onBookChanged();
					}
				}
				@Override
				public void onFailure() {
				}
			});
    	}
    }
    
    /**
     * Hiding the sync text is how onSyncClicked later tells that a sync is running.
     */
    private void showSyncing(){
    	needRefresh = false;
    	syncProgress.setVisibility(View.VISIBLE);
    	syncView.setVisibility(View.GONE);
    }
    
    private void hideSyncing(){
    	needRefresh = false;
    	syncProgress.setVisibility(View.GONE);
    	syncView.setVisibility(View.VISIBLE);
    }
    
    private void initPlaceholder(){
    }
    
    private void initFooterView() {
    	loadMoreFooter = new RouteListFooter();
        // initViews calls this before setAdapter; older Android versions require footers to be
        // added before the adapter is set.
        listView.addFooterView(loadMoreFooter.createView(getActivity()));
        loadMoreFooter.reset();
    }
    
    private void moveBookToTop(RouteBrief briefBean){
		// Matches by cid ignoring case and removes only the first match; the break ends the loop
		// right after the remove. The new object goes to index 0 even if no match was found, but
		// nothing is inserted when the list is empty.
		if(briefBean!=null&&bookList.size()>0){
			for(RouteBrief bean:bookList){
				if(bean.cid.equalsIgnoreCase(briefBean.cid)){
					bookList.remove(bean);
					break;
				}
			}
			bookList.add(0,briefBean);
			if(bookAdapter!=null){
				listView.setSelection(0);
				bookAdapter.notifyDataSetInvalidated();
			}
		}
    }
    
    /**
     * 消息处理
     */
    private final class MyBookHandler extends Handler{

    	/**
    	 * handleMessage returns without acting once the page referenced here has been collected.
    	 */
    	private WeakReference<BasePage> pageRef;
    	
    	MyBookHandler(BasePage page){
    		pageRef = new WeakReference<BasePage>(page);
    	}
    	
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			BasePage page =pageRef.get();
			if (page == null||viewDestroyed) {
				return;
			}
			switch (msg.what) {
			case 9:
				// 同步失败
				hideSyncing();
				MToast.show(getActivity(), R.string.rb_sync_fail);
				break;
			case 6:
				// 删除当前打开的路书
				if(bookList!=null&&selectedBook!=null){
					bookList.remove(selectedBook);
					bookAdapter.notifyDataSetChanged();
				}
				selectedBook=null;
				break;
			case 5:
				// 重新加载当前打开的路书
				RouteBookModel model1 = (RouteBookModel)msg.obj;
				if(selectedBook!=null){
					// States 2, 12 and 22 take the book out of the list; any other state keeps it.
					if(model1.state==2
							||model1.state==12
							||model1.state==22){
						bookList.remove(selectedBook);
						if(bookAdapter!=null){
							bookAdapter.notifyDataSetChanged();
						}
					}else{
						// A newer modify time moves the reloaded model to the top: a server time
						// of 1500 against a stored 1200 moves it, equal times leave it in place.
						if(model1.getModifyTime()>selectedBook.modifyTime){
							moveBookToTop(model1);
						}
					}
				}
				selectedBook=null;
				break;
			case 7:
				// 同步完成,刷新列表
				handler.removeMessages(7);
				hideSyncing();
				refreshList();
				break;
			case 8:
				// 同步成功并提示
				MToast.show(getActivity(), R.string.rb_sync_ok);
				handler.sendEmptyMessage(7);
				break;
			case 3:
				// 我的路书请求成功
				List<RouteBrief> dataList = (List<RouteBrief>)msg.obj;
				if(dataList!=null&&dataList.size()>0){
					bookList.addAll(dataList);
					refreshAdapter();
				}
				// Page size is 10: a full page keeps paging open, while 7 items or null mark the
				// end and switch the footer to its end text.
				if(dataList==null||dataList.size()<10){
					noMore = true;
					loadMoreFooter.setLoading(R.string.rb_loading_end, false);
				}
				loading = false;
				break;
			case 4:
				// 我的路书请求失败
				loading = false;
				MToast.show(getActivity(), R.string.rb_fetch_self_err);
				break;
			case 10:
				// 数据已变化,下次显示时刷新
				needRefresh = true;
				break;
			default:
				break;
			}
		}
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		viewDestroyed = true;
		if (rootView != null) {
			// Detaching the retained root lets onCreateView return it into a new container.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
	}

	@Override
	public boolean shouldOverrideRequestedOrientation() {
		return true;
	}
	
	@Override
	public int getDefaultRequestedOrientation() {
		// Together with the override above, keeps this page in portrait.
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public void onClick(View v) {
    	int id = v.getId();
    	switch (id) {
		case R.id.iv_topbar_back:
			goBack();
			break;
		default:
			break;
		}
	}
	
	
    private void openBookDetail(RouteBrief briefBean){
    	selectedBook = briefBean;
    	Bundle param = new Bundle();
    	param.putString("rb_cid_key", briefBean.cid);
    	param.putBoolean("rb_is_mine", true);
    	// selectedBook stays set until handler case 5 or 6 clears it after the reload.
    	TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RBMyRouteDetailPage.class.getName(), param);
    }
    
    
    
    private void refreshAdapter(){
    	bookAdapter.notifyDataSetChanged();
    }
    
    private void releaseSyncManager(){
    	if(syncManager!=null){
    		syncManager.release();
    	}
    	syncManager = null;
    }
    
    @Override
	public void goBack() {
    	// The sync manager is released before leaving, whether by the top-bar button or by the
    	// back key.
    	releaseSyncManager();
    	super.goBack();
	}
	
	@Override
	public boolean onBackPressed() {
		releaseSyncManager();
    	// Returning false leaves the back key to the default handling.
    	return false;
    }
    
}
