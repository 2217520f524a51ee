/*
 * Deletes, on the thread that runs it, one path per name in the list, each resolved under the
 * manager's "comp_internal_install_dir" setting; ComponentManager.clearExpired starts it on a new
 * thread.
 */
package com.baidu.bainuo.component.install;

import com.baidu.bainuo.component.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class ClearFilesTask implements Runnable {
	final ComponentManager manager;
	final ArrayList files;

	ClearFilesTask(final ComponentManager manager, final ArrayList files) {
		this.manager = manager;
		this.files = files;
	}

	@Override
	public final void run() {
		Iterator iterator = files.iterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			FileUtils.delete(new File(manager.config.getString("comp_internal_install_dir") + File.separator + name));
		}
	}
}
