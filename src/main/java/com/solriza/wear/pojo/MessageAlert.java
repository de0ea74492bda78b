package com.solriza.wear.pojo;

/**
 * A message-alert switch: its icon, title and whether alerts of that kind go to the watch.
 */
public class MessageAlert {
    private int iconRes;
    private String title;
    private boolean open;

    public MessageAlert(int iconRes, String title, boolean open) {
        this.iconRes = iconRes;
        this.title = title;
        this.open = open;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
