/*
 * Plain holder for one option category: id and name come from the server, while its trading pairs
 * are added locally to the list that getCoinPairList returns.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 期权的一级标的分类(券商配置的optionUnderlying), 期权交易对的firstLevelUnderlyingId即其id;
 * coinPairList由App填写: 选择期权时这一类的交易对
 */
public class OptionCategoryBean implements Serializable {

    private String id;
    private String name;
    /**
     * Transient, so Java serialization skips it and a deserialized copy starts with null here.
     */
    private transient List<CoinPairBean> coinPairList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CoinPairBean> getCoinPairList() {
        // Recreates the list when it is null, so the getter never returns null and callers can add
        // to the result directly.
        if (coinPairList == null) {
            coinPairList = new ArrayList<>();
        }
        return coinPairList;
    }
}
