/*
 * Parameters for a GET request, given as a name-to-value map.
 */
package io.bhex.baselib.network.params;

import java.util.Map;

/**
 * GET请求参数: 以query的形式拼在url后面.
 */
public interface IGetParams extends IParams {

    Map<String, Object> getParams();
}
