/*
 * Keeps an in-memory map from component id to Component, created lazily on the first add, so
 * lookups before any add return false or null. Adding the same id replaces the earlier entry, and
 * null components or empty ids are ignored. The map is accessed without any locking.
 */
package com.baidu.bainuo.component.install;

import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;

import java.util.HashMap;
import java.util.Map;

final class ComponentCache {
	private Map entries;

	public final boolean hasComponent(final String key) {
		return this.entries == null ? false : this.entries.containsKey(key);
	}

	public final void addComponent(final Component value) {
		if (value != null && !TextUtils.isEmpty(value.getId())) {
			if (this.entries == null) {
				this.entries = new HashMap();
			}
			this.entries.put(value.getId(), value);
		}
	}

	public final Component getComponent(final String key) {
		return (!TextUtils.isEmpty(key) && this.entries != null) ? ((Component) this.entries.get(key)) : null;
	}

	/**
	 * Returns the removed entry, or null when the id is absent, the key is empty or nothing was
	 * ever added.
	 */
	public final Component removeComponent(final String key) {
		return (!TextUtils.isEmpty(key) && this.entries != null) ? ((Component) this.entries.remove(key)) : null;
	}

	public final void clear() {
		if (this.entries != null) {
			this.entries.clear();
		}
	}
}
