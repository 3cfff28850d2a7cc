/*
 * Plain serializable record of an upload call's outcome: success flag, error code and message,
 * timestamp, cost, request url, network and HTTP code.
 */
package io.bhex.baselib.network.params;

import java.io.Serializable;

public class UploadParam implements Serializable {
    public boolean success;
    public String error_code;
    public String error_message;
    public String timestamp;
    public String request_url;
    public String cost;
    public String net;
    public String http_code;
}
