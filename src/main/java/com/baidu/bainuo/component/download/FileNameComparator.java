/*
 * Orders File objects by name in descending string order for clearOldVersions; if either side is
 * null, they are reported as equal.
 */
package com.baidu.bainuo.component.download;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

	final ComponentAssembler assembler;

	FileNameComparator(final ComponentAssembler assembler) {
		this.assembler = assembler;
	}

	@Override
	public final int compare(final Object prev, final Object back) {
		File o1 = (File) prev;
		File o2 = (File) back;
		return (o2 != null) && (o1 != null) ? o2.getName().compareTo(o1.getName()) : 0;
	}
}
