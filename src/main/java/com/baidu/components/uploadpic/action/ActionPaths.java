/*
 * Holds the pairs of strings for each remote action. Index 0 is the short path key, which
 * subclasses pass as the page name. Index 1 is the path appended to the base upload URL.
 */
package com.baidu.components.uploadpic.action;

public class ActionPaths {

    // 1 短路径key   2 路径
    public static final String[] uploadPicPaths = new String[] { "openApiShareUploadPicture", "v1/Picture" };
    public static final String[] poiInfoPaths = new String[] { "openApiPoiInfoTran", "v1/Transfer" };
    public static final String[] analysisPaths = new String[] { "openApiAnalysis", "v1/Analysis" };
    public static final String[] uploadPicAndCommentPaths = new String[] { "openApiUploadPictureAndComment", "v2/apiserver" };
    /**
     * An empty key at index 0 gives that action an empty page name. This entry shares its path
     * with uploadPicAndCommentPaths.
     */
    public static final String[] commentPaths = new String[] { "", "v2/apiserver" };
    public static final String[] picUpdatePaths = new String[] { "", "v2/pic/pvupdate" };

    /** Same entry as poiInfoPaths. */
    public static final String[] INFO_UPLOAD = poiInfoPaths;
    /** Same entry as uploadPicPaths. */
    public static final String[] PIC_UPLOAD = uploadPicPaths;
}
