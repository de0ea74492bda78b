package com.solriza.wear.bluetoothutil;

import java.io.Serializable;

/**
 * A message of the C7S protocol, sent and received whole through object streams: cmd names the
 * command (BluetoothCMD), order its sub-command, and the rest carry its values (a switch, a text,
 * a file's bytes and name, a file identifier, a current and a maximum value).
 */
public class MessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cmd;
    private int order;
    private boolean true_false;
    private String str;
    private byte[] bytes;
    private String identifier;
    private int currentValue;
    private int maxValue;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean getTrue_false() {
        return true_false;
    }

    public void setTrue_false(boolean true_false) {
        this.true_false = true_false;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public String toString() {
        return "MessageBean{cmd=" + cmd + ", order=" + order + ", true_false=" + true_false
                + ", str=" + str + ", bytes=" + (bytes == null ? "null" : bytes.length + " bytes")
                + ", identifier=" + identifier + ", currentValue=" + currentValue
                + ", maxValue=" + maxValue + "}";
    }
}
