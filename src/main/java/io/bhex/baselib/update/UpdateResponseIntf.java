/*
 * Read-only view of a version-check result: whether an update exists, its version, size, release
 * notes, download URL and file MD5.
 */
package io.bhex.baselib.update;

import java.io.Serializable;

/**
 * 版本检查响应: UpdateAgent按它判断是否有更新, UpdateDialogActivity显示它(通过Intent传递, 所以可序列化)
 */
public interface UpdateResponseIntf extends Serializable {

    boolean isHasUpdate();

    String getVersion();

    String getFileSize();

    /**
     * 更新说明, 各条之间以 "#" 分隔
     */
    String getUpdateLog();

    String getFileUrl();

    String getFileMd5();
}
