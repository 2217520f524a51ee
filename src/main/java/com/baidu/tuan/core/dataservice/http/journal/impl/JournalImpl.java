/*
 * Bundles one timeline, one progress record and one summary record for a single request, each
 * created together with the journal.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Journal;
import com.baidu.tuan.core.dataservice.http.journal.Progress;
import com.baidu.tuan.core.dataservice.http.journal.Summary;
import com.baidu.tuan.core.dataservice.http.journal.Timeline;

/**
 * 实现了全部状态记录
 */
public class JournalImpl implements Journal {

	/**
	 * These fields are created with the journal and no code here replaces them, so each accessor
	 * returns the same object every time. Callers update the records in place.
	 */
	private Timeline timeline = new TimelineImpl();
	private Progress progress = new ProgressImpl();
	private Summary summary = new SummaryImpl();

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Timeline timeline() {
		return timeline;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Progress progress() {
		return progress;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Summary summary() {
		return summary;
	}

}
