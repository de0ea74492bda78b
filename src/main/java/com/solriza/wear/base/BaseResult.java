package com.solriza.wear.base;

/**
 * Common part of every server answer: code 0 is success, -3 an expired token.
 */
public class BaseResult {
    private int code;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
