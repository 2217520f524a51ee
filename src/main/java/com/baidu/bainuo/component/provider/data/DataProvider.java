/*
 * Contract for sources that add prefixed values for a component and page into a caller-supplied
 * map, reporting failures as PrehttpException.
 */
package com.baidu.bainuo.component.provider.data;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.provider.prehttp.parse.PrehttpException;

import java.util.Map;

public interface DataProvider {
	void fill(Component component, PageInfo pageInfo, Map h)
			throws PrehttpException;
}
