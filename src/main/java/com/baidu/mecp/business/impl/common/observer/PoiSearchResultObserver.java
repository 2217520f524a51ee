package com.baidu.mecp.business.impl.common.observer;

import android.text.TextUtils;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mecp.business.impl.common.business.BaseSearchBusiness;
import com.baidu.mecp.business.impl.common.util.CoordinateUtils;
import com.baidu.mecp.business.impl.search.bean.MecpSearchResponse;
import com.baidu.mecp.business.impl.search.bean.SearchResultBean;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索observer
 */
public class PoiSearchResultObserver extends BaseSearchObserver<PoiResult> {

	/**
	 * Builds one SearchResultBean per POI and collects the suggested queries, then notifies. A
	 * null result is ignored, and the method still returns true.
	 */
	@Override
	boolean handleResult(PoiResult poiResult) {

		if (poiResult != null) {
			List<PoiResult.Contents> pois = poiResult.getContentsList();
			final List<SearchResultBean> watchPoiItems = new ArrayList<SearchResultBean>();
			if (pois != null && pois.size() > 0) {
				for (int i = 0; i < pois.size(); i++) {
					PoiResult.Contents poi = pois.get(i);
					PoiItem item = new PoiItem();
					SearchResultBean searchBean = new SearchResultBean();
					// Food details are filled only when searchType is 1 and the ext source name is
					// "cater". The cast assumes the business is a BaseSearchBusiness.
					if (business != null && ((BaseSearchBusiness) business).searchType == 1 && poi.hasExt() && poi.getExt().hasSrcName()) {
						String srcName = poi.getExt().getSrcName();
						if (!TextUtils.isEmpty(srcName) && srcName.equals("cater")) {
							if (poi.getExt().hasDetailInfo()) {
								if (poi.getExt().getDetailInfo().hasOverallRating()) {
									searchBean.overallRating = poi.getExt().getDetailInfo().getOverallRating();
								}
								if (poi.getExt().getDetailInfo().hasPriceText()) {
									try {
										String priceText = poi.getExt().getDetailInfo().getPriceText();
										String price = stripHtml(priceText);
										// Keeps the text after the first fullwidth yen sign. For
										// example, "avg ￥58" becomes "58".
										if (price.contains("\uffe5")) {
											searchBean.price = price.substring(price.indexOf('\uffe5') + 1);
										} else {
											searchBean.price = price;
										}
									} catch (Exception e) {
										Logger.debug("PriceText exception msg:" + e.getMessage());
									}
								}
								if (poi.getExt().getDetailInfo().hasTag()) {
									String tag = poi.getExt().getDetailInfo().getTag();
									// Splits at the first space, and the circle keeps that space.
									// For example, "Hotpot Downtown" gives foodType "Hotpot" and
									// circle " Downtown".
									if (tag.contains(" ")) {
										String foodType = tag.substring(0, tag.indexOf(' '));
										String circle = tag.substring(tag.indexOf(' '));
										searchBean.foodType = foodType;
										searchBean.circle = circle;
									} else {
										searchBean.foodType = tag;
										searchBean.circle = "";
									}
								}
							}
							searchBean.tel = poi.getTel();

						}
					}

					item.name = poi.getName();
					searchBean.name = poi.getName();
					searchBean.uid = poi.getUid();
					searchBean.address = poi.getAddr();

					// If no point is decoded, the coordinates stay unset, and notifyResults then
					// skips reverse geocoding.
					item.pt = PBConvertUtil.decryptPoint(poi.getGeo());
					if (null != item.pt) {
						// Stored as latitude/longitude. notifyResults converts back to Mercator
						// for the reverse geocode.
						com.baidu.platform.comapi.basestruct.Point llPoint = CoordinateUtils.toLatLng(item.pt);
						searchBean.locationX = llPoint.getDoubleX();
						searchBean.locationY = llPoint.getDoubleY();
					}
					searchBean.pano = poi.getPano();
					searchBean.buildingId = poi.getIndoorParentUid();
					searchBean.floorId = poi.getIndoorFloor();
					watchPoiItems.add(searchBean);
				}
			}

			List<PoiResult.SuggestQuery> suggestList = poiResult.getSuggestQueryList();
			final List<String> suggestItems = new ArrayList<String>();
			if (suggestList != null && suggestList.size() > 0) {
				for (int i = 0; i < suggestList.size(); i++) {
					String query = suggestList.get(i).getQuery();
					suggestItems.add(query);
				}
			}

			notifyResults(watchPoiItems, suggestItems);

		}

		return true;
	}

	/**
	 * With POIs present, one reverse geocode of the first POI supplies the province and city for
	 * every bean. Cancel, error and completion all still dispatch the response.
	 */
	public void notifyResults(final List<SearchResultBean> watchPoiItems, final List<String> suggestItems) {
		final MecpSearchResponse response = new MecpSearchResponse();
		if (null != watchPoiItems && watchPoiItems.size() > 0) {
			ComSearchApi searchApi = ComAPIManager.getComAPIManager().getSearchAPI();
			ICallBack iCallBack = new ICallBack() {
				@Override
				public void onCancel() {
					response.setSugList(suggestItems);
					response.setPoiList(watchPoiItems);
					if (business != null) {
						dispatchResponse(response);
					}
				}

				@Override
				public void onComplete(String addressStr, Object obj) {
					try {
						JSONObject j = new JSONObject(addressStr);
						// If addr_detail is missing or the JSON fails to parse, province and city
						// are left unset, but the response is still dispatched.
						if (j.has("addr_detail")) {
							JSONObject addrDetail = j.getJSONObject("addr_detail");
							String province = addrDetail.getString("province");
							String city = addrDetail.getString("city");
							for (SearchResultBean bean : watchPoiItems) {
								bean.setProvince(province);
								bean.setCity(city);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					response.setSugList(suggestItems);
					response.setPoiList(watchPoiItems);
					if (business != null) {
						dispatchResponse(response);
					}
				}

				@Override
				public void onError(String arg0) {
					response.setSugList(suggestItems);
					response.setPoiList(watchPoiItems);
					if (business != null) {
						dispatchResponse(response);
					}
				}
			};

			SearchResultBean bean = watchPoiItems.get(0);
			// Both coordinates must be positive for the geocode. Otherwise the response is
			// dispatched directly without province and city.
			if (null != bean && (bean.getLocationX() > 0d && bean.getLocationY() > 0d)) {
				com.baidu.platform.comapi.basestruct.Point mcPoint = CoordinateUtils.toMercator(new com.baidu.platform.comapi.basestruct.Point(bean.getLocationX(),
						bean.getLocationY()));
				searchApi.reverseGeoCode(mcPoint.getIntX(), mcPoint.getIntY(), iCallBack);
			} else {
				response.setSugList(suggestItems);
				response.setPoiList(watchPoiItems);
				if (business != null) {
					dispatchResponse(response);
				}
			}
		} else {
			response.setSugList(suggestItems);
			response.setPoiList(watchPoiItems);
			if (business != null) {
				dispatchResponse(response);
			}
		}
	}

	/**
	 * A searchType other than 0 or 1 dispatches nothing.
	 */
	private void dispatchResponse(MecpSearchResponse response) {
		switch (((BaseSearchBusiness) business).searchType) {
		case BaseSearchBusiness.SEARCH_TYPE_NORMAL:
			business.actionReturn(0, "请求成功", response.toJSONObject());
			break;
		case BaseSearchBusiness.SEARCH_TYPE_FOOD:
			business.actionReturn(0, "请求成功", response.toFoodJSONObject());
			break;
		}
	}

	/**
	 * Script and style blocks are removed together with their contents before the generic tag
	 * pass, which would otherwise leave their inner text behind. For example, "<b>￥58</b>" becomes
	 * "￥58". On an exception the result is "".
	 */
	private static String stripHtml(String inputString) {
		String htmlStr = inputString; // 含html标签的字符串
		String textStr = "";
		java.util.regex.Pattern p_script;
		java.util.regex.Matcher m_script;
		java.util.regex.Pattern p_style;
		java.util.regex.Matcher m_style;
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;

		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
			String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll(""); // 过滤script标签

			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); // 过滤style标签

			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); // 过滤html标签

			textStr = htmlStr;
		} catch (Exception e) {
			Logger.debug("Html2Text: " + e.getMessage());
		}
		return textStr;// 返回文本字符串
	}

}
