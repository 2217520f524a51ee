/*
 * Keeps one shared instance that lazily builds two material-center listeners, both of type
 * "package_id" with the same id, and passes each to MaterialCenter's addListener and then
 * removeListener. parseMaterial only delegates to EnjoyMaterialParser, so it yields null whenever
 * the parser does.
 */
package com.baidu.baidumaps.nearby.enjoy;

import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EnjoyCacheManager {

	private static final String emptyTypeKey = "";
	private static final String emptyIdKey = "";

	private EnjoyMaterialLoader onlineLoader;
	private EnjoyMaterialLoader nolocalLoader;
	// currently unused
	private ConcurrentHashMap<Integer, EnjoyMaterial> cardCache = new ConcurrentHashMap<>();
	private ConcurrentHashMap<Integer, EnjoyMaterial> filteredCache = new ConcurrentHashMap<>();

	private EnjoyCacheManager() {
	}

	public static EnjoyCacheManager getInstance() {
		return EnjoyCacheManagerHolder.instance;
	}

	public void loadMaterials() {
		// Each loader is built only while its field is null, so repeated calls reuse the same two
		// objects.
		if (onlineLoader == null)
			onlineLoader = new EnjoyMaterialLoader("package_id", emptyIdKey);
		if (nolocalLoader == null)
			nolocalLoader = new EnjoyMaterialLoader("package_id", emptyIdKey);

		MaterialCenter.getInstance().addListener(onlineLoader);
		MaterialCenter.getInstance().removeListener(onlineLoader);
		MaterialCenter.getInstance().addListener(nolocalLoader);
		MaterialCenter.getInstance().removeListener(nolocalLoader);
	}

	private EnjoyMaterial parseMaterial(MaterialModel materialModel) {
		return EnjoyMaterialParser.parseMaterial(materialModel);
	}

	/*
	 * material center data loader
	 */
	private class EnjoyMaterialLoader extends MaterialListener {
		public EnjoyMaterialLoader(String type, String id) {
			this.type = type;
			this.id = id;
		}

		@Override
		public void onMaterialDataReady(List<MaterialModel> cards) {
			if (cards == null || cards.isEmpty()) {
				return;
			}
			if (!emptyTypeKey.equals(id) && emptyIdKey.equals(id)) {
				// nothing is done with the loaded cards
			}
		}
	}

	/**
	 * The JVM initializes this holder class on first access, so the instance is created lazily and
	 * exactly once, even across threads.
	 */
	private static final class EnjoyCacheManagerHolder {
		static final EnjoyCacheManager instance = new EnjoyCacheManager();
	}
}
