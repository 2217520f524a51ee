/*
 * Keeps one page of bus-line search results and the number of the page being shown. The caller
 * sets a flip direction with setFlipState and then calls loadPage. loadPage reads the current
 * BusList from SearchResolver under key 21 and moves pageIndex by one. reloadBusList refetches
 * without touching the page. Page counts come from the total line count in the result's option, at
 * ten lines to a page.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.entity.pb.BusList;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.model.SearchResolver;

/**
 * 班次列表controller class
 * 
 */
public class BusListController extends BaseController {
	public final static int PAGE_SIZE = 10; // 每页项数
	public static final int FLIP_PREVIOUS = 1;
	public static final int FLIP_NEXT = 2;
	public static final int FLIP_NONE = -1;
	private int flipState; // 翻页状态
	private int pageIndex = 0;// 当前显示的Bus列表页码
	/** 列表数据 */
	public BusList busList;
	/**
	 * Taken once, when the controller is built, from the map's centre city; setCityName replaces
	 * it.
	 */
	private String cityName = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());

	public BusListController() {
	}

	public void setFlipState(int state) {
		this.flipState = state;
	}
	/**
	 * 城市名称
	 */
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public BusList getBusList() {
		return busList;
	}

	/**
	 * 加载busList数据，并按翻页状态更新当前页码
	 */
	public void loadPage() {

		busList = (BusList)SearchResolver
				.getInstance()
				.queryMessageLiteResult(21);
		// With no result the page index stays as it was, whatever the flip state.
		if (busList == null) {
			return;
		}
		// The state field starts at 0, which matches no case, so the index only moves after
		// setFlipState is given FLIP_PREVIOUS or FLIP_NEXT.
		switch (flipState) {
		case FLIP_NONE:
			return;
		case FLIP_PREVIOUS:
			pageIndex--;
			return;
		case FLIP_NEXT:
			pageIndex++;
			return;
		}
	}

	/** 
	 * 获取班次uid
	 * 
	 * @param index
	 *            班次索引
	 * @return 该班次对应的uid
	 */
	public String getUidAt(int index) {
		// An index past the loaded content gives an empty string instead of a uid.
		if (busList != null && busList.getContentCount() > index) {
			return busList.getContentList().get(index).getUid();
		}
		return "";
	}

	public String getAreaId() {
		String areaId = "";
		if (busList != null) {
			BusList.Option option = busList.getOption();
			if (option != null) {
				areaId = String.valueOf(option.getAreaID());
			}
		}
		return areaId;
	}

	/**
	 * 是否包括下一页
	 * 
	 * @return
	 */
	public boolean hasMorePages() {
		// Display pages start at 1. On page index 1 (display page 2) with 3 total pages this is
		// true. With no data the total is -1, so this is false.
		return getTotalPages() > getDisplayPage();
	}

	/**
	 * 获取BusList总页数
	 * 
	 * @return
	 */
	public int getTotalPages() {

		if (busList != null) {
			BusList.Option option = busList.getOption();
			// Ceiling division: 23 lines give 23 / 10 + 1 = 3 pages, while 20 lines give exactly
			// 2.
			if (option != null)
				return option.getTotalBuslineNum() % PAGE_SIZE == 0 ? option
						.getTotalBuslineNum() / PAGE_SIZE : option
						.getTotalBuslineNum() / PAGE_SIZE + 1;
		}
		return -1;
	}

	/**
	 * 返回当前页码
	 * 
	 * @return
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * 重新获取busList数据
	 */
	public void reloadBusList() {
		busList = (BusList)SearchResolver
				.getInstance()
				.queryMessageLiteResult(21);
	}

	public int getDisplayPage() {
		return pageIndex + 1;
	}
}
