package com.baidu.mapframework.common.ugc.commit;

/**
 * Result of a commit (see common.upload.CommitCallback).
 */
public interface CommitCallback extends com.baidu.mapframework.common.upload.CommitCallback {
}
