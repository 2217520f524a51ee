package com.baidu.components.uploadpic.util;

import com.baidu.adapter.ItemAdapter;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.components.uploadpic.listener.UploadStatus;
import com.baidu.components.uploadpic.listener.UploadStatusListener;
import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.model.PicCategoryModel;
import com.baidu.http.HttpRequestTask;
import com.baidu.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户一次上传的中间数据
 */
public class UploadState {

	/* 常量：解析工具类中用来返回结果 */
	public final static int PARSE_OK = 0;// ok
	public final static int PARSE_ERROR = 1;// error

	/* 自拍类型 */
	public final static int SHOOT_BY_USER = 0; // 用户自拍
	public final static int SHOOT_AT_SHOP = 1; // 去饭馆拍摄
	/** 选择照片返回，上传图片路径错误 */
	public final static String ERROR_PIC_PATH = "100";
	/** 此处应该联网 */
	public final static String ERROR_NETWORK = "150";
	/** 参数appUgcType 错误，标签信息不完整等错误信息 */
	public final static String ERROR_PARAM = "153";
	/** 所传的appId不在合法范围内 */
	public final static String ERROR_APP_ID = "158";
	public final static String ERROR_OTHER = "99999";
	/**
	 * Stays null until reset() first sets it.
	 */
	public static String uploadInfo;
	/**
	 * 上传成功回调之前的瞬时状态
	 */
	public static String transientState = "";
	/**
	 * 存放最新的一次添加图片信息的tag
	 */
	public static String latestPicTag = "";
	/**
	 * 上一次添加图片信息的tag
	 */
	public static String lastPicTag = "";
	/**
	 * 请求服务器后得到的纠偏后的中心点坐标
	 */
	public static double centerX = 0;
	public static double centerY = 0;
	/**
	 * 请求locationclient和地址编码得到的当前位置信息
	 */
	public static String locationInfo = "";
	public static String addressInfo = "";
	/**
	 * 上一次打开主面板的时候传过来的参数
	 */
	public static String puid = ""; // puid
	public static String shopUuid = ""; // shop_uuid
	public static String uid = ""; // uid
	public static String appId = ""; // appId
	public static String ref = ""; // ref
	/**
	 * 服务端需要
	 */
	public static final String VERSION = "1.0.0.0"; // 版本号

	/**
	 * 上传成功后的picture_id集合
	 */
	public static ArrayList<String> pictureIds = new ArrayList<String>();
	/** 上传结果返回集合 */
	public static List<String> uploadResults = new ArrayList<String>();
	/**
	 * 上传成功的图片的路径id集合
	 */
	public static ArrayList<String> uploadedPathIds = new ArrayList<String>();
	private static ArrayList<PicCategoryModel> pictureList = new ArrayList<PicCategoryModel>();

	/**
	 * 当前上传会话的店铺/地点信息、帐号与设备信息，由入口页面写入，上传动作读出
	 */
	public static String shopId = "";
	public static String shopName = "";
	public static String placeName = "";
	public static String picId = "";
	public static String picName = "";
	public static String picUrl = "";
	public static String addressText = "";
	public static String cityId = "";
	public static String cityName = "";
	public static String districtName = "";
	public static String remark = "";
	public static String bduss = "";
	public static String bduid = "";
	public static String cuid = "";
	public static String deviceName = "";
	public static String deviceSystem = "";
	public static String deviceVersion = "";
	public static String productName = "";
	public static String productVersion = "";
	public static double latitude = 0;
	public static double longitude = 0;

	/**
	 * 相册中的全部图片路径（预览用）、用户选中的图片路径、压缩后的缩略图路径、已上传图片的地址
	 */
	public static List<String> pathList = new ArrayList<String>();
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public static List<String> thumbPaths = new ArrayList<String>();
	public static ArrayList<String> uploadedUrls = new ArrayList<String>();

	/**
	 * 不关心结果的请求所用的回调（忽略应答）
	 */
	public static RequestListener defaultCallback = new RequestListener() {
		@Override
		public void onResponse(HttpRequestTask task, int statusCode, byte[] body) {
		}

		@Override
		public void onError(HttpRequestTask task, Throwable error) {
		}
	};

	/** 上传图片的回调接口 */
	public static UploadStatusListener uploadListener = new UploadStatusListener() {

		@Override
		public void onStatus(BaseModel base, UploadStatus status,
				ItemAdapter adapter) {

		}
	};

	/**
	 * 重置相关上传状态位，恢复初始状态
	 */
	public static void reset() {
		// 全局变量置空
		UgcUtils.appContext = null;
		// Also clears the shared UgcUtils context and handler, which must be set again before
		// further use.
		UgcUtils.uiHandler = null;
		transientState = "";
		latestPicTag = "";
		lastPicTag = "";
		uploadInfo = "";
		// New lists replace the old ones, so references taken earlier keep their old contents.
		// pictureList and the chosen and uploaded photos (held by the album page too) are cleared
		// in place instead. uploadResults, the coordinates and the entry parameters are not reset.
		pictureIds = new ArrayList<String>();
		uploadedPathIds = new ArrayList<String>();
		pictureList.clear();
		selectedPaths.clear();
		uploadedUrls.clear();
		// The account of the last upload too: the next one takes the account signed in then, and
		// its first tap on 上传 is no rapid click.
		picName = "";
		cityId = "";
		bduss = "";
		bduid = "";
		UgcUtils.resetClickTime();
	}

	/**
	 * 用户选取图片
	 */
	public static ArrayList<PicCategoryModel> getPictureList() {
		// Returns the live shared list, so caller changes alter the upload state.
		return pictureList;
	}

	/**
	 * 获取指定位置的图片
	 */
	public static PicCategoryModel getPicture(final int pos) {
		// A position past the end gives null; a negative one reaches get and throws
		// IndexOutOfBoundsException.
		return pos < pictureList.size() ? pictureList.get(pos) : null;
	}

	/**
	 * 删除指定位置的图片
	 */
	public static void removePicture(final int i) {
		// An out-of-range index is ignored; a removal shifts later pictures down one place.
		if (i >= 0 && i < pictureList.size())
			pictureList.remove(i);
	}

}
