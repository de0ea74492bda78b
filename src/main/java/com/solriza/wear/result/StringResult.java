package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;

/**
 * Server answer carrying a single string (the sleep-algorithm token).
 */
public class StringResult extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
