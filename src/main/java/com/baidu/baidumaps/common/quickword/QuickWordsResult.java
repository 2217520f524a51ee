/*
 * Serializable wrapper around the set of normal quick words.
 */
package com.baidu.baidumaps.common.quickword;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class QuickWordsResult implements Serializable {

	private static final String TAG = QuickWordsResult.class.getSimpleName();

	private Set<QuickWork> normalWords = new LinkedHashSet<QuickWork>();

	public void setNormalWords(Set<QuickWork> quickWords) {

		this.normalWords = quickWords;
	}

	/**
	 * Returns a new LinkedHashSet in the same order, so callers cannot change the stored set; a
	 * null set passed to setNormalWords makes this throw NullPointerException.
	 */
	public Set<QuickWork> getNormalWords() {
		return new LinkedHashSet<QuickWork>(normalWords);
	}

	@Override
	public String toString() {
		return "QuickWordsResult{" +
				"normalWords=" + normalWords + "}";
	}
}
