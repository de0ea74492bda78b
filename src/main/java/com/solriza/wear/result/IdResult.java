package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;

/**
 * Server answer carrying the id the server gave a stored record.
 */
public class IdResult extends BaseResult {
    private long data;

    public long getData() {
        return data;
    }
}
