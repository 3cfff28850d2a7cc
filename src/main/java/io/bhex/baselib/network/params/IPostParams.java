/*
 * Parameters for a POST request: form values in one map, files in another.
 */
package io.bhex.baselib.network.params;

import java.io.File;
import java.util.Map;

/**
 * POST请求参数: 表单字段, 有文件时改为multipart上传.
 */
public interface IPostParams extends IParams {

    Map<String, Object> postParams();

    Map<String, File> files();
}
