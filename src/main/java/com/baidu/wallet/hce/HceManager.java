/*
 * Singleton that drives NFC card emulation payment. CardEngineLoader gets two native libraries in
 * place; then the client object is built and started, a card is applied for or activated, and the
 * user is asked to make the wallet's emulation service the default payment app. Load results reach
 * the manager through LoadDoneListener callbacks (HceStartCallback, HceCreateCallback,
 * CardNumberCallback), which run only after the loader records both libraries as in place.
 * Password checks and pay result queries run as beans, and their answers return through
 * onBeanExecSuccess or onBeanExecFailure, which post status codes to the password view's handler.
 * A successful payment raises a notification unless its order number matches the last one shown.
 */
package com.baidu.wallet.hce;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.apollon.io.FileHelper;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.download.DownloadHelper;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.hce.beans.CheckPwdBean;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.QueryPayResultBean;
import com.baidu.wallet.hce.ui.HcePwdController;
import com.baidu.wallet.hce.ui.widget.HCESixNumberPwdView;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse;
import com.baidu.wallet.paysdk.ui.PayResultActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Implements the bean callback, the password view listener and an interface from the client
 * package; HceCreateCallback passes this object to the client factory.
 */
public class HceManager implements IBeanResponseCallback, HCESixNumberPwdView.OnPwdEventListener,
		com.gieseckedevrient.android.hceclient.b {

	/**
	 * Always the application context, taken in the constructor, so the long-lived singleton holds
	 * no activity.
	 */
	Context appContext;

	/**
	 * Assigned in HceCreateCallback.onLoadDone, so it is null until both native libraries are in
	 * place.
	 */
	com.gieseckedevrient.android.hceclient.d hceClient = null;

	private HcePwdController pwdView;
	/**
	 * InitThread waits on this for up to 10 seconds before initializing the client.
	 */
	private final Object initLock = new Object();
	/**
	 * applyAndActivateCard waits on this for up to 10 seconds after applying for a card.
	 */
	private final Object cardLock = new Object();
	private Handler handler;
	/**
	 * onBeanExecSuccess removes pending runs of this task and clears it when a pay result response
	 * arrives.
	 */
	private PayResultPoller pollTask;
	/**
	 * Order number of the last payment shown in a notification, compared with each new successful
	 * result.
	 */
	private String lastOrderNo = "";

	private QueryPayResultBean queryBean;
	private String tag = "0";
	private static HceManager instance;

	/**
	 * Started by CardNumberCallback after the card number has been stored.
	 */
	class CardInitThread extends Thread {
		@Override
		public void run() {
			// Polls the client state once a second and gives up after 15 tries; card setup then
			// runs whether or not the state became READY.
			int tries = 0;
			if (hceClient != null) {
				// wait up to 15 seconds for the client to become ready
				while (hceClient.h() != com.gieseckedevrient.android.hceclient.d.a_2.READY
						&& tries < 15) {
					// An interrupted sleep skips tries++, so that pass does not count toward the
					// 15.
					try {
						Thread.sleep(1000L);
						tries++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				applyAndActivateCard();
			}
		}
	}

	class InitThread extends Thread {
		@Override
		public void run() {
			// When b() returns false, waits on initLock and then calls a(...) with an
			// InitCallback; when it returns true, goes straight to startCps.
			if (!hceClient.b()) {
				synchronized (initLock) {
					try {
						// Unless initLock is notified sooner, the wait ends after 10 seconds, and
						// initialization runs either way.
						initLock.wait(10000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				LogUtil.i("HceManager", "initialize");
				HceManager.this.hceClient.a(null, new InitCallback(this));
			} else {
				HceManager.this.startCps();
			}

		}
	}

	/**
	 * new Handler() binds to the calling thread's looper, so the first getInstance call needs a
	 * thread with a looper; PayResultPoller reposts itself on that thread.
	 */
	private HceManager(Context context) {
		this.appContext = context.getApplicationContext();
		this.pwdView = new HcePwdController(this.appContext, this);
		this.handler = new Handler();
	}

	/**
	 * Creates the instance lazily on the first call; later calls ignore their context argument.
	 */
	public static HceManager getInstance(Context context) {
		if (instance == null) {
			instance = new HceManager(context);
		}
		return instance;
	}

	/**
	 * Builds a notification that opens PayResultActivity with the pay result as an extra. Because
	 * it posts under the fixed id 9383, it replaces any earlier pay notification still shown.
	 */
	private void showPayNotification(
			PayResultActivity.PayResultContent payResultContent,
			String message) {
		NotificationManager notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				appContext);
		builder.setContentTitle("示例钱包云闪付支付消息");
		builder.setContentText(message)
				.setTicker("您收到示例钱包云闪付支付消息")
				.setWhen(System.currentTimeMillis()).setPriority(1)
				.setOngoing(false).setAutoCancel(true);
		Intent intent = new Intent(appContext, PayResultActivity.class);
		intent.putExtra("key_pay_result_type", 5);
		intent.putExtra("key_pay_result_hce_data", payResultContent);
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,
				intent, 134217728);
		builder.setContentIntent(pendingIntent);
		builder
				.setDefaults(2)
				.setSmallIcon(
						ResUtils.drawable(appContext, "wallet_hce_hand_move"));

		notificationManager
				.notify(9383, builder.build());
	}

	/**
	 * c() is called only when the client is not READY. A client that is already READY keeps result
	 * at ERROR_NONE and logs success.
	 */
	private synchronized void startCps() {
		com.gieseckedevrient.android.hceclient.f result = com.gieseckedevrient.android.hceclient.f.ERROR_NONE;
		if (hceClient.h() != com.gieseckedevrient.android.hceclient.d.a_2.READY) {
			result = hceClient.c();
		}
		if (result == com.gieseckedevrient.android.hceclient.f.ERROR_NONE) {
			LogUtil.i("HceManager", "start CPS success!");
		} else {
			LogUtil.i("HceManager", "start CPS failed!");
		}
	}

	/**
	 * With no card yet, applies for one using cardNumber, waits on cardLock, then re-reads the
	 * list. Whenever a card exists, only the first one is examined, and it is activated if it is
	 * not READY.
	 */
	private synchronized void applyAndActivateCard() {
		List<? extends com.gieseckedevrient.android.hceclient.g> cards = hceClient.e();
		if (cards.size() < 1) {
			com.gieseckedevrient.android.hceclient.c cardRequest = new com.gieseckedevrient.android.hceclient.c();
			cardRequest.a = "1048080000010000";
			// Set by CardNumberCallback before CardInitThread starts, which is the only caller of
			// this method.
			cardRequest.b = cardNumber;
			hceClient.a(cardRequest);
			LogUtil.i("HceManager", "applyCard");
			synchronized (cardLock) {
				try {
					cardLock.wait(10000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Re-read after the wait; if no card has appeared within 10 seconds, the list is still
			// empty and only a failure is logged.
			cards = hceClient.e();
			if (cards.size() > 0) {
				if (cards.get(0).c() != com.gieseckedevrient.android.hceclient.g.a_2.READY) {
					hceClient.a(cards.get(0).f(), "123456");
					hceClient.a(cards.get(0));
					LogUtil.i("HceManager", "activateCard");
				}
			}else{
				LogUtil.i("HceManager", "applyCard faild!");
			}
		} else if (cards.get(0).c() != com.gieseckedevrient.android.hceclient.g.a_2.READY) {
			hceClient.a(cards.get(0).f(), "123456");
			hceClient.a(cards.get(0));
			LogUtil.i("HceManager", "activateCard");
		} else {
			LogUtil.i("HceManager", "Already had card!");
		}
		// Runs after every branch, including the failed application.
		checkDefaultPaymentApp();
	}

	/**
	 * When the user is logged in, posts what and returns 0; otherwise posts 8 and returns -1, so
	 * sendStatusMessage(3) while logged out sends 8, not 3.
	 */
	public int sendStatusMessage(int what) {
		int i = 0;
		if (BaiduWallet.getInstance().isLogin()) {
			this.pwdView.getHandler().sendEmptyMessage(what);
		} else {
			this.pwdView.getHandler().sendEmptyMessage(8);
			i = -1;
		}
		return i;
	}

	/**
	 * Start-up entry point: once both libraries are in place, HceStartCallback starts the push
	 * service and InitThread.
	 */
	public void loadEngine() {
		CardEngineLoader.getInstance(appContext).loadNativeLibs(
				new HceStartCallback(this));
	}

	/**
	 * Written by CardNumberCallback and read by applyAndActivateCard on CardInitThread.
	 */
	String cardNumber;

	/**
	 * A null number is ignored. Otherwise, if both files already exist, card setup starts inside
	 * this call; if not, it starts after the downloads finish.
	 */
	public void startWithCardNumber(String number) {
		if (number != null) {
			CardEngineLoader.getInstance(appContext).loadNativeLibs(
					new CardNumberCallback(this, number));
		}
	}

	/**
	 * With no client, starts a library load. If both libraries are already in place,
	 * HceCreateCallback runs inside loadNativeLibs and the client exists for the checks below; if
	 * downloads are still pending, this returns null.
	 */
	public com.gieseckedevrient.android.hceclient.d getHceClient() {
		if (hceClient == null) {
			CardEngineLoader.getInstance(appContext).loadNativeLibs(
					new HceCreateCallback(this));
		}
		if (hceClient != null) {
			// Same start rule as startCps, applied only when b() returns true, and the result of
			// c() is ignored.
			if ((hceClient.b())
					&& (hceClient.h() != com.gieseckedevrient.android.hceclient.d.a_2.READY)) {
				hceClient.c();
			}
		}
		return hceClient;
	}

	/**
	 * Handles only event 6. With no network it shows a toast and posts 6 back to the view;
	 * otherwise it caches a PwdRequest holding the entered password and runs bean 3589, whose
	 * answer arrives in onBeanExecSuccess or onBeanExecFailure.
	 */
	@Override
	public void handlePwdEvent(int event) {
		if (event == 6) {
			if (!NetworkUtils.isNetworkAvailable(this.appContext)) {
				GlobalUtils.toast(
						this.appContext,
						ResUtils.getString(this.appContext,
								"ebpay_no_network"));
				this.pwdView.getHandler().sendEmptyMessage(6);
			} else {
				PwdRequest pwdRequest = new PwdRequest();
				pwdRequest.mFrom = 1;
				pwdRequest.mRequestType = 2;
				pwdRequest.mPayPass = this.pwdView.getPwd();
				BeanRequestCache.getInstance().addBeanRequestToCache(
						pwdRequest.getRequestId(), pwdRequest);
				CheckPwdBean pwdBean = (CheckPwdBean) HcePayBeanFactory
						.getInstance().getBean(this.appContext, 3589,
								"HceManager");
				pwdBean.setResponseCallback(this);
				pwdBean.execBean();
			}
		}
	}

	/**
	 * TextUtils.isEmpty drops both null and empty text; anything else goes to the view as what=7
	 * with the text under err_msg.
	 */
	public void showError(String errMsg) {
		if (!TextUtils.isEmpty(errMsg)) {
			Message message = Message.obtain();
			message.what = 7;
			Bundle bundle = new Bundle();
			bundle.putString("err_msg", errMsg);
			message.setData(bundle);
			this.pwdView.getHandler().sendMessage(message);
		}
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns true when b(...) was called with the first card's f() value. That needs a READY
	 * client and at least one card, and the result reflects only that the call was made, not its
	 * outcome.
	 */
	public boolean deactivateCard() {
		boolean isSuccess = false;
		if ((this.hceClient != null)
				&& (this.hceClient.h() == com.gieseckedevrient.android.hceclient.d.a_2.READY)) {
			List<? extends com.gieseckedevrient.android.hceclient.g> cards = this.hceClient.e();
			if (cards.size() > 0) {
				this.hceClient
						.b(cards.get(0).f());
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * From API 19, asks the platform whether the wallet's emulation service is the default for the
	 * payment category, and opens the system change-default screen if it is not. Below API 19 it
	 * does nothing.
	 */
	@SuppressLint("NewApi")
	public void checkDefaultPaymentApp() {
		if (Build.VERSION.SDK_INT >= 19) {
			CardEmulation cardEmulation = CardEmulation
					.getInstance(NfcAdapter.getDefaultAdapter(appContext));
			ComponentName componentName = new ComponentName(this.appContext, BaiduWalletHceService.class.getCanonicalName());
			if (!cardEmulation.isDefaultServiceForCategory(
					componentName, "payment")) {
				Intent intent = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
				intent.putExtra("category", "payment");
				intent.putExtra("component", componentName);
				// Needed because the activity is started from the application context, not from an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.appContext.startActivity(intent);
				LogUtil.i("HceManager", "Request user setting me as default payment app!");
			    return;
			} else {
				LogUtil.i("HceManager", "I am the default payment app!");
			}
		}
	}

	/**
	 * Each run queries once and reposts itself 3 seconds later while tickCount is at most 40. Run
	 * 41 queries without reposting, so there are 41 queries over about 120 seconds unless the
	 * pending run is removed first.
	 */
	private class PayResultPoller implements Runnable {
		int tickCount;
		com.baidu.wallet.hce.HceManager owner;

		@Override
		public void run() {
			this.tickCount++;
			owner.queryPayResult();
			if (this.tickCount <= 40) {
				owner.handler.postDelayed(this, 3000L);
			}
		}
	}

	/**
	 * Creates bean 3587 on first use and reuses it; each call sets this manager as the callback
	 * again and re-executes the bean.
	 */
	public void queryPayResult() {
		if (this.queryBean == null) {
			this.queryBean = (QueryPayResultBean) HcePayBeanFactory
					.getInstance().getBean(this.appContext, 3587,
							"HceManager");
		}
		this.queryBean.setResponseCallback(this);
		this.queryBean.execBean();
	}

	/**
	 * Only password check failures (3589) are reported: the view gets 6 and then the error text. A
	 * failed pay result query leaves any pending poll in place.
	 */
	@Override
	public void onBeanExecFailure(int bean_id, int errTpe, String errMsg) {
		if (bean_id == 3589) {
			this.pwdView.getHandler().sendEmptyMessage(6);
			showError(errMsg);
		}
	}

	@Override
	public void onBeanExecSuccess(int bean_id, Object responseObj, String tips) {
		if (bean_id == 3589) {
			this.pwdView.getHandler().sendEmptyMessage(2);
		} else if (bean_id == 3587) {
			QueryPayResultResponse response = (QueryPayResultResponse) responseObj;
			this.handler.removeCallbacks(this.pollTask);
			this.pollTask = null;
			if ((response != null) && (response.checkResponseValidity())) {
				LogUtil.i(
						"HceManager",
						"beanId:" + bean_id + "  time:"
								+ System.currentTimeMillis() + "statue="
								+ response.trans_status);
				// Status 65215 copies the pay result into a PayResultContent marked successful; if
				// pay_result is null, nothing is shown.
				if (response.trans_status == 65215) {
					PayResultActivity.PayResultContent payResultContent = new PayResultActivity.PayResultContent();
					if (response.pay_result != null) {
						payResultContent.coupon_msg = response.pay_result.coupon_msg;
						payResultContent.coupon_find_prompt = response.pay_result.coupon_find_prompt;
						payResultContent.cash_amount = response.pay_result.cash_amount;
						payResultContent.total_amount = response.pay_result.total_amount;
						payResultContent.discount_amount = response.pay_result.discount_amount;
						payResultContent.pay_detail_info = response.pay_result.pay_detail_info;
						payResultContent.paytype_info = response.pay_result.paytype_info;
						payResultContent.notify = response.pay_result.notify;
						payResultContent.score_tip = response.pay_result.score_tip;
						payResultContent.paytype_desc = response.pay_result.paytype_desc;
						payResultContent.isPaySuccess = true;
						// notify only once per order
						if (!this.lastOrderNo
								.equals(response.pay_result.order_no)) {
							this.lastOrderNo = response.pay_result.order_no;
							showPayNotification(payResultContent,
									response.pay_result.notify_msg);
						}
					}
				} else if (response.trans_status == 69556) {
					// Status 69556 posts 1 to the password view.
					this.pwdView.getHandler().sendEmptyMessage(1);
				} else if ((response.trans_status != 20220)
						&& (response.trans_status != 60500)
						&& (response.trans_status != 0)) {

				}
			}
		}
	}

	/**
	 * Invoked from CardEngineLoader.onLoadStep on whichever thread made that call: the caller of
	 * loadNativeLibs or a download listener.
	 */
	public interface LoadDoneListener {
		void onLoadDone();
	}

	/**
	 * Process-wide singleton tracking the engine and push libraries. Each library comes into the
	 * public Downloads folder, is checked by MD5 and is copied into the folder given by
	 * a_2.b().a().
	 */
	public static class CardEngineLoader {

		private static CardEngineLoader instance = null;
		Context context;

		private CardEngineLoader(Context context) {
			this.context = context;
			this.engineLoaded = 0;
			this.pushLoaded = 0;
		}

		// load state per library: 1 = download started, 2 = library in place
		private int engineLoaded;
		private int pushLoaded;

		/**
		 * Keeps the first caller's context; later contexts are ignored.
		 */
		public static CardEngineLoader getInstance(Context context) {
			if (instance == null) {
				instance = new CardEngineLoader(context);
			}
			return instance;
		}

		/**
		 * Steps 0 and 1 set the engine and push states to 1, and steps 2 and 3 set them to 2. With
		 * both files present, a first loadNativeLibs calls the listener once, at step 3, because
		 * push is still 0 at step 2. A later call finds both states already 2 and calls its
		 * listener at step 2 and again at step 3.
		 */
		synchronized void onLoadStep(int step,
				com.baidu.wallet.hce.HceManager.LoadDoneListener loadDoneListener) {
			if (step == 0) {
				this.engineLoaded = 1;
			} else if (step == 1) {
				this.pushLoaded = 1;
			} else if (step == 2) {
				this.engineLoaded = 2;
			} else if (step == 3) {
				this.pushLoaded = 2;
			}
			if ((this.pushLoaded == 2) && (this.engineLoaded == 2)
					&& (loadDoneListener != null)) {
				loadDoneListener.onLoadDone();
			}
		}

		/**
		 * Copies the named file from Downloads into the library folder, then hashes the copy. If
		 * the name has no expected MD5, the hash differs or the copy throws, the copy is deleted.
		 * The return value is whether the target exists afterwards.
		 */
		boolean copyFromDownloads(String fileName) {
			String path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ "/" + fileName;
			String targetPath = com.gieseckedevrient.android.a_2.b().a()
					+ "/" + fileName;
			File sourceFile = new File(path);
			File targetFile = new File(targetPath);
			try {
				FileHelper.copyFile(sourceFile, targetFile);
				String expectedMd5 = expectedMd5(fileName);
				if (TextUtils.isEmpty(expectedMd5)
						|| !expectedMd5.equals(NfcUtils.hashFile(targetPath, "MD5"))) {
					targetFile.delete();
					LogUtil.i("HceManager", "md5 mismatch: " + fileName);
				}
			} catch (IOException e) {
				targetFile.delete();
				e.printStackTrace();
			}
			return targetFile.exists();
		}

		/**
		 * Returns the expected MD5 for the two known library names; any other name gives null,
		 * which both checks treat as a mismatch.
		 */
		private static String expectedMd5(String fileName) {
			if ("libhce-engine.so".equals(fileName)) {
				return "3C85092D81D43B448E9E677E36347C8A";
			}
			if ("libhce-push.so".equals(fileName)) {
				return "8C612066E179D423371572F8BB29F963";
			}
			return null;
		}
		
		/**
		 * Returns true only if the file in Downloads exists and its MD5 matches. An existing file
		 * that fails is deleted, so the caller's next step starts a fresh download; a missing file
		 * gives false without deleting anything.
		 */
		private boolean verifyMd5(String fileName, String expectedMd5) {
			boolean isRight = false;
			String path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ "/" + fileName;
			File file = new File(path);
			if (file.exists()) {
				if ((!TextUtils.isEmpty(expectedMd5))
						&& (expectedMd5.equals(NfcUtils
								.hashFile(path, "MD5")))) {
					isRight = true;
					return isRight;
				}
				file.delete();
				isRight = false;
			}
			return isRight;
		}

		/**
		 * Treats each library the same way, engine first. It is skipped while its download is
		 * pending (state 1); if already in the library folder, it is marked in place; else a
		 * verified Downloads copy is copied over; else a download starts with a listener that
		 * finishes the copy.
		 */
		public synchronized void loadNativeLibs(LoadDoneListener loadDoneListener) {
			long downloadId;
			File engineFile = new File(com.gieseckedevrient.android.a_2.b().a()
					+ "/libhce-engine.so");
			// State 1 means a download listener is still pending, so no second download is
			// started.
			if (this.engineLoaded != 1) {
				if (!engineFile.exists()) {
					if (verifyMd5("libhce-engine.so",
							expectedMd5("libhce-engine.so"))) {
						if (copyFromDownloads("libhce-engine.so")) {
							onLoadStep(2, loadDoneListener);
						}
					} else {
						// Reached when Downloads holds no file or verifyMd5 has just deleted a bad
						// one.
						downloadId = DownloadHelper.getInstance(this.context).startDownload(
								Environment.DIRECTORY_DOWNLOADS,
								"libhce-engine",
								"https://wallet.example/bos/v1/wallet-app/libhce-engine.so",
								false, false, false, ".so");
						LogUtil.i("HceManager", "start load engineso file");
						// A download id of -1 leaves the state unchanged, so the next call tries
						// again.
						if (downloadId != -1) {
							onLoadStep(0, loadDoneListener);
							DownloadHelper
									.getInstance(this.context)
									.registerListener(this.context,
											downloadId,
											new EngineDownloadListener(
													this, loadDoneListener,
													downloadId));
						}
					}
				} else {
					// A file already in the library folder is marked in place without being
					// hashed.
					onLoadStep(2, loadDoneListener);
				}
			}
			File pushFile = new File(com.gieseckedevrient.android.a_2.b().a()
					+ "/libhce-push.so");
			// Same sequence for the push library, using steps 1 and 3 and PushDownloadListener.
			if (this.pushLoaded != 1) {
				if (!pushFile.exists()) {
					if (verifyMd5("libhce-push.so",
							expectedMd5("libhce-push.so"))) {
						if (copyFromDownloads("libhce-push.so")) {
							onLoadStep(3, loadDoneListener);
						}
					} else {
						downloadId = DownloadHelper.getInstance(this.context).startDownload(
								Environment.DIRECTORY_DOWNLOADS,
								"libhce-push",
								"https://wallet.example/bos/v1/wallet-app/libhce-push.so",
								false, false, false, ".so");
						LogUtil.i("HceManager", "start load pushso file");
						if (downloadId != -1) {
							onLoadStep(1, loadDoneListener);
							DownloadHelper.getInstance(this.context).registerListener(
									this.context, downloadId,
									new PushDownloadListener(this, loadDoneListener, downloadId));
						}
					}
				} else {
					onLoadStep(3, loadDoneListener);
				}
			}
		}
	}
}
