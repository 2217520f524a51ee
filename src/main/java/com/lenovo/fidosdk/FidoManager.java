/*
 * Singleton front end for FIDO UAF operations that turns a server request string into a status and
 * a response through one handler per operation. init stores the Context that every later handler
 * call receives, so it must be called first. Register, login, deregister, local check and
 * transaction confirmation all take the same path: reject a null or blank request, run the
 * handler, reduce its FidoOut to a FidoResult, turn that into a result code, map the code to a
 * status for the operation, and copy the handler's response only on success. Each method writes
 * into and returns the one shared FidoReInfo, so a later call overwrites what an earlier caller
 * holds.
 */
package com.lenovo.fidosdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.lenovo.fido.framework.core.FidoCore;
import com.lenovo.fidosdk.common.FidoConfig;
import com.lenovo.fidosdk.common.FidoPackageUtils;
import com.lenovo.fidosdk.common.FidoStatus;
import com.lenovo.fidosdk.common.FidoStatusMapper;
import com.lenovo.fidosdk.common.FingerprintUtils;
import com.lenovo.fidosdk.handler.FidoAuthHandler;
import com.lenovo.fidosdk.handler.FidoCheckHandler;
import com.lenovo.fidosdk.handler.FidoDeregisterHandler;
import com.lenovo.fidosdk.handler.FidoRegisterHandler;
import com.lenovo.fidosdk.handler.FidoResponseUtils;
import com.lenovo.fidosdk.handler.FidoResponseUtils.FidoResult;
import com.lenovo.fidosdk.handler.FidoResponseUtils.FidoResultCode;

import java.util.List;

/**
 * FIDO管理类，提供对FIDO提供的操作方法；
 */
public class FidoManager {
	private final String tag = FidoManager.class.getSimpleName() + "_fido";


	/**
	 * Set by init and null until then, unless assigned directly; the operation methods pass it to
	 * the handlers as it is.
	 */
	public Context context;
	private static  FidoManager instance;

	public final FidoReInfo reInfo = new FidoReInfo();

	/**
	 * The status-message map is attached once here, so getStatusMsg on the shared result can find
	 * messages for any status it holds.
	 */
	private FidoManager(){
		reInfo.setReMap(FidoStatusMapper.getReMap());
	}

	/**
	 * Synchronized, so concurrent first calls cannot create two managers, each with its own result
	 * object.
	 */
	public synchronized static FidoManager getInstance(){
		if(instance == null){
			instance = new FidoManager();
		}
		return instance;
	}
	/**
	 * 初始化指纹管理对象
	 *
	 * @param context
	 *            上下文环境
	 * @see FidoReInfo#getStatus() FIDOReInfo.getStatus
	 */
	public FidoReInfo init(Context context) {
		// A null context leaves any context stored earlier in place and only reports
		// NOT_PARAMERROR.
		if (null == context) {
			reInfo.update(FidoStatus.NOT_PARAMERROR, "");
		} else {
			// The singleton keeps this reference until the next successful init.
			this.context = context;
			reInfo.update(FidoStatus.SUCCESS, "");
		}
		return reInfo;
	}

	/**
	 * 获取mfac的安装状态。
	 * 
	 * @param context
	 *            应用程序的activity
	 * @see FidoReInfo#getStatus() FIDOReInfo.getStatus
	 */
	public FidoReInfo checkMfacInstall(Context context) {
		if (null == context) {
			reInfo.update(FidoStatus.NOT_PARAMERROR, "");
		} else {
			FidoStatus result = FidoStatus.FAILED;
			PackageManager pm = context.getPackageManager();

			List<ResolveInfo> clientList = null, asmList = null;
			Intent intentClient = new Intent();
			Intent intentAsm = new Intent();

			intentClient.setAction("org.fidoalliance.intent.FIDO_OPERATION");
			intentClient.setType("application/fido.uaf_client+json");
			clientList = pm.queryIntentActivities(intentClient, 64);
			intentAsm.setAction("org.fidoalliance.intent.FIDO_OPERATION");
			intentAsm.setType("application/fido.uaf_asm+json");
			asmList = pm.queryIntentActivities(intentAsm, 164);

			// Both an ASM and a client must resolve. The client list is only consulted once an ASM
			// is found, so a missing ASM is the error reported even when a client exists.
			if (null != asmList && asmList.size() > 0) {
				if (null != clientList && clientList.size() > 0) {
					result = FidoStatus.INSTALLED;
				} else {
					result = FidoStatus.NOT_INSTALLED;
					Log.e(tag, "checkMfacInstall error , not install client");
				}
			} else {
				result = FidoStatus.NOT_INSTALLED;
				Log.e(tag, "checkMfacInstall error , not install asm");
			}

			// when enabled, mismatching signatures count as not installed
			if (FidoConfig.isEnabled() && result == FidoStatus.INSTALLED
					&& !FidoPackageUtils.isSameSignature(FidoPackageUtils.getSignatureA(context),
							FidoPackageUtils.getSignatureB(context))) {
				result = FidoStatus.NOT_INSTALLED;
			}

			if (result != FidoStatus.INSTALLED) {

				Log.e(tag, "***" + "checkMfacInstall error , result:" + result
						+ "***");
			}

			// The response part is always reset to an empty string here, which overwrites any
			// response left by an earlier operation.
			reInfo.update(result, "");

			// message is built but never logged
			new StringBuilder("checkMfacInstall fidoReInfo:").append(reInfo.toString());
		}
		return reInfo;
	}

	/**
	 * FIDO注册接口。
	 * 
	 * @param mfasRequest
	 *            FIDO注册请求参数
	 * @see FidoReInfo#getStatus() FIDOReInfo.getStatus
	 */
	public FidoReInfo registerAuthenticator(String mfasRequest) {
		new StringBuilder("registerAuthenticator mfasResponse:").append(mfasRequest);

		FidoResult fidoReturnStatus = new FidoResult(FidoCore.Status.FAILURE);

		// For example, null, "" and "   " all stop here with MFAS_RESPONSE_IS_NULL and an empty
		// response, and the handler is never called.
		if (mfasRequest == null || mfasRequest.trim().length() == 0) {
			reInfo.update(FidoStatus.MFAS_RESPONSE_IS_NULL, "");
		} else {
			FidoStatus result = FidoStatus.REG_FAILED;

			FidoOut fidoOut = new FidoRegisterHandler().handle(context,
					mfasRequest);

			new StringBuilder("registerAuthenticator fidoOut:").append(fidoOut.toString());

			// The handler's status, parameters and synced tokens are carried over. This is the
			// result that reaches toResultCode unless the branch below replaces it.
			fidoReturnStatus = new FidoResult(fidoOut.fidoStatus,
					fidoOut.responseParams, fidoOut.syncedRegTokens);

			String fidoResponse = "";
			if (fidoReturnStatus.getStatus() != FidoCore.Status.SUCCESS) {
				Log.e(tag, "MFAC returned error.");
			} else if (fidoOut.fidoResponse == null) {
				Log.e(tag, "MFAC response message is null.");
			} else {

				// Only a SUCCESS status with a non-null response is replaced by a bare SUCCESS
				// result; a SUCCESS with a null response keeps the handler-built result.
				fidoReturnStatus = new FidoResult(FidoCore.Status.SUCCESS);
			}

			final FidoResultCode resultCode = FidoResponseUtils.toResultCode(fidoReturnStatus);

			if (FidoResultCode.SUCCESS == resultCode) {
				// The response is copied only on a SUCCESS code; every other outcome stores an
				// empty string.
				fidoResponse = fidoOut.fidoResponse;
			}

			result = FidoStatusMapper.getStatus(
					FidoStatusMapper.FidoOperation.REG, resultCode);

			if (result != FidoStatus.REG_SUCCESS) {
				Log.e(tag, "registerAuthenticator error , result:" + result
						+ ", mfasResponse" + mfasRequest);
			}
			reInfo.update(result, fidoResponse);

			new StringBuilder("registerAuthenticator fidoReInfo:").append(reInfo.toString());
		}
		return reInfo;
	}

	/**
	 * FIDO请求调用。
	 * 
	 * @param mfasRequest
	 * @see FidoReInfo#getStatus() FIDOReInfo.getStatus
	 */
	public FidoReInfo loginByFido(String mfasRequest) {
		new StringBuilder("loginByFido mfasResponse:").append(mfasRequest);

		FidoResult fidoReturnStatus = new FidoResult(FidoCore.Status.FAILURE);

		if (mfasRequest == null || mfasRequest.trim().length() == 0) {
			reInfo.update(FidoStatus.MFAS_RESPONSE_IS_NULL, "");
		} else {
			FidoStatus result = FidoStatus.AUTH_FAILED;
			// Same path as registerAuthenticator, but through the auth handler and the AUTH table.
			FidoOut fidoOut = new FidoAuthHandler().handle(context, mfasRequest);

			new StringBuilder("loginByFido fidoOut:").append(fidoOut.toString());

			fidoReturnStatus = new FidoResult(fidoOut.fidoStatus,
					fidoOut.responseParams, fidoOut.syncedRegTokens);

			String fidoResponse = "";
			if (fidoReturnStatus.getStatus() != FidoCore.Status.SUCCESS) {
				Log.e(tag, "MFAC returned error.");
			} else if (fidoOut.fidoResponse == null) {
				Log.e(tag, "MFAC response message is null.");
			} else {

				fidoReturnStatus = new FidoResult(FidoCore.Status.SUCCESS);
			}

			final FidoResultCode resultCode = FidoResponseUtils.toResultCode(fidoReturnStatus);

			if (FidoResultCode.SUCCESS == resultCode) {
				fidoResponse = fidoOut.fidoResponse;
			}

			result = FidoStatusMapper.getStatus(
					FidoStatusMapper.FidoOperation.AUTH, resultCode);

			if (result != FidoStatus.AUTH_SUCCESS) {
				Log.e(tag, "loginByFido error , result:" + result
						+ ", mfasResponse" + mfasRequest);
			}
			reInfo.update(result, fidoResponse);

			new StringBuilder("loginByFido fidoReInfo:").append(reInfo.toString());
		}
		return reInfo;
	}

	/**
	 * FIDO注销操作。
	 * 
	 * @param mfasRequest
	 * @see FidoReInfo#getStatus() FIDOReInfo.getStatus
	 */
	public FidoReInfo deregisterAuthenticator(String mfasRequest) {
		new StringBuilder("deregisterAuthenticator mfasResponse:").append(mfasRequest);

		FidoResult fidoReturnStatus = new FidoResult(FidoCore.Status.FAILURE);

		if (mfasRequest == null || mfasRequest.trim().length() == 0) {
			reInfo.update(FidoStatus.MFAS_RESPONSE_IS_NULL, "");
		} else {
			FidoStatus result = FidoStatus.DEREG_FAILED;

			FidoOut fidoOut = new FidoDeregisterHandler().handle(context,
					mfasRequest);

			// Only this operation checks for a null FidoOut. The status becomes DEREG_FAILED
			// through setStatus, so mfacResponse keeps the value from the previous call.
			if (fidoOut == null) {
				reInfo.setStatus(result);
				return reInfo;
			}

			fidoReturnStatus = new FidoResult(fidoOut.fidoStatus,
					fidoOut.responseParams, fidoOut.syncedRegTokens);

			String fidoResponse = "";
			if (fidoReturnStatus.getStatus() != FidoCore.Status.SUCCESS) {
				Log.e(tag, "MFAC returned error.");
			} else if (fidoOut.fidoResponse == null) {
				Log.e(tag, "MFAC response message is null.");
			} else {

				fidoReturnStatus = new FidoResult(FidoCore.Status.SUCCESS);
			}

			final FidoResultCode resultCode = FidoResponseUtils.toResultCode(fidoReturnStatus);

			if (FidoResultCode.SUCCESS == resultCode) {
				fidoResponse = fidoOut.fidoResponse;
			}

			result = FidoStatusMapper.getStatus(
					FidoStatusMapper.FidoOperation.DEREG, resultCode);

			if (result != FidoStatus.DEREG_SUCCESS) {
				Log.e(tag, "deregisterAuthenticator error , result:" + result
						+ ", mfasResponse" + mfasRequest);
			}
			reInfo.update(result, fidoResponse);

			new StringBuilder("deregisterAuthenticator fidoReInfo:").append(reInfo.toString());

		}
		return reInfo;
	}

	/**
	 * 本地注册
	 * 
	 * @param mfasRequest
	 * @see FidoReInfo#getStatus() FIDOReInfo.getStatus
	 */
	public FidoReInfo checkLocalReg(String mfasRequest) {
		new StringBuilder("checkLocalReg mfasResponse:").append(mfasRequest);

		FidoResult fidoReturnStatus = new FidoResult(FidoCore.Status.FAILURE);

		if (mfasRequest == null || mfasRequest.trim().length() == 0) {
			reInfo.update(FidoStatus.MFAS_RESPONSE_IS_NULL, "");
		} else {
			FidoStatus result = FidoStatus.CHECK_FAILED;
			FidoOut fidoOut = new FidoCheckHandler().handle(context, mfasRequest);

			new StringBuilder("registerAuthenticator fidoOut:").append(fidoOut.toString());

			fidoReturnStatus = new FidoResult(fidoOut.fidoStatus,
					fidoOut.responseParams, fidoOut.syncedRegTokens);

			String fidoResponse = "";
			if (fidoReturnStatus.getStatus() != FidoCore.Status.SUCCESS) {
				Log.e(tag, "MFAC returned error.");
			} else if (fidoOut.fidoResponse == null) {
				Log.e(tag, "MFAC response message is null.");
			} else {

				fidoReturnStatus = new FidoResult(FidoCore.Status.SUCCESS);
			}

			final FidoResultCode resultCode = FidoResponseUtils.toResultCode(fidoReturnStatus);

			if (FidoResultCode.SUCCESS == resultCode) {
				fidoResponse = fidoOut.fidoResponse;
			}

			// The check handler's outcome is read through the AUTH table and then folded into two
			// values, so callers only ever see CHECK_SUCCESS or CHECK_FAILED.
			result = FidoStatusMapper.getStatus(
					FidoStatusMapper.FidoOperation.AUTH, resultCode);

			if (result == FidoStatus.AUTH_SUCCESS) {
				result = FidoStatus.CHECK_SUCCESS;
			} else {
				result = FidoStatus.CHECK_FAILED;
			}

			if (result != FidoStatus.CHECK_SUCCESS) {
				Log.e(tag, "checkLocalReg error , result:" + result
						+ ", mfasResponse" + mfasRequest);
			}

			reInfo.update(result, fidoResponse);

			new StringBuilder("checkLocalReg fidoReInfo:").append(reInfo.toString());

		}
		return reInfo;
	}

	/**
	 * 支付获取确认信息接口
	 * 
	 * @param mfasRequest
	 * @see FidoReInfo#getStatus() FIDOReInfo.getStatus
	 */
	public FidoReInfo transConfirmationByFido(String mfasRequest) {
		new StringBuilder("transConfirmationByFido mfasResponse:").append(mfasRequest);

		FidoResult fidoReturnStatus = new FidoResult(FidoCore.Status.FAILURE);

		if (mfasRequest == null || mfasRequest.trim().length() == 0) {
			reInfo.update(FidoStatus.MFAS_RESPONSE_IS_NULL, "");
		} else {
			FidoStatus result = FidoStatus.AUTH_FAILED;
			// Uses the same auth handler and AUTH table as loginByFido, so the same request
			// produces the same status here; only the log text differs.
			FidoOut fidoOut = new FidoAuthHandler()
					.handle(context, mfasRequest);

			new StringBuilder("transConfirmationByFido fidoOut:").append(fidoOut.toString());

			fidoReturnStatus = new FidoResult(fidoOut.fidoStatus,
					fidoOut.responseParams, fidoOut.syncedRegTokens);

			String fidoResponse = "";
			if (fidoReturnStatus.getStatus() != FidoCore.Status.SUCCESS) {
				Log.e(tag, "MFAC returned error.");
			} else if (fidoOut.fidoResponse == null) {
				Log.e(tag, "MFAC response message is null.");
			} else {
				fidoReturnStatus = new FidoResult(FidoCore.Status.SUCCESS);
			}

			final FidoResultCode resultCode = FidoResponseUtils.toResultCode(fidoReturnStatus);

			if (FidoResultCode.SUCCESS == resultCode) {
				fidoResponse = fidoOut.fidoResponse;
			}

			result = FidoStatusMapper.getStatus(
					FidoStatusMapper.FidoOperation.AUTH, resultCode);

			if (result != FidoStatus.AUTH_SUCCESS) {
				Log.e(tag, "transConfirmationByFido error , result:" + result
						+ ", mfasResponse" + mfasRequest);
			}

			reInfo.update(result, fidoResponse);

			new StringBuilder("transConfirmationByFido fidoReInfo:").append(reInfo.toString());
		}
		return reInfo;
	}

	/**
	 * 获得已经注册的指纹数目
	 * 
	 * @return The number of enrolled fingerprints.
	 */
	public int hasEnrolledFingerprints(Context context) {
		// Returns the count from FingerprintUtils rather than a yes or no, so callers compare it
		// with zero. It uses neither the stored context nor the shared result.
		int count = FingerprintUtils.getEnrolledCount(context);
		new StringBuilder("hasEnrolledFingerprints result:").append(count);
		return count;
	}
}
