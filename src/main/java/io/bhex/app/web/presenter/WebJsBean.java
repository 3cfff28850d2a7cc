/*
 * A bag of fields for web bridge messages. The public field names are the JSON keys, and unset
 * fields stay null, false or 0.
 */
package io.bhex.app.web.presenter;

import java.util.List;

/**
 * 网页桥接调用的参数和应答(Gson 按字段名读写)
 */
public class WebJsBean {
    public String code;
    public List<String> data;
    public String page;
    public boolean isFirstPage;
    public String link;
    public String title;
    public String desc;
    public String imgUrl;
    public int currentImageIndex;
    public List<String> imageArray;
}
