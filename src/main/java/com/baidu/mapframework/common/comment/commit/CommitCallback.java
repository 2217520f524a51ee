package com.baidu.mapframework.common.comment.commit;

/**
 * Result of a commit (see common.upload.CommitCallback).
 */
public interface CommitCallback extends com.baidu.mapframework.common.upload.CommitCallback {
}
