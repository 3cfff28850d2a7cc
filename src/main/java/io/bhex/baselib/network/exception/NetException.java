/*
 * Checked exception for a failed request, carrying a message and, when given, the underlying
 * cause.
 */
package io.bhex.baselib.network.exception;

/**
 * 网络请求失败: 连接失败、HTTP状态码非2xx(且不是错误码响应)或响应为空.
 */
public class NetException extends Exception {

    private static final long serialVersionUID = 4316512218795741207L;

    public NetException(String message) {
        super(message);
    }

    public NetException(String message, Throwable cause) {
        super(message, cause);
    }
}
