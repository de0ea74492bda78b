package com.solriza.wear.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A raw history frame from the watch as hex, kept until the server has it (table ble_src).
 * The content is the key: the same frame is stored once, and saving it again updates that row.
 */
@Table(name = "ble_src")
public class BleSrc {
    @Column(name = "content", isId = true, autoGen = false)
    private String content;
    @Column(name = "time")
    private Date time;
    @Column(name = "uploaded")
    private boolean uploaded;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
