package com.solriza.wear.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * Base context of every screen: the layouts are sized for the normal font, so the system font
 * scale is reset to 1.
 */
public class MyContextWrapper extends ContextWrapper {

    private MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = 1f;
        return new MyContextWrapper(context.createConfigurationContext(config));
    }
}
