/*
 * Base for fragment-hosting screens: onCreate keeps the application object in a field for
 * subclasses and registers the activity with it.
 */
package com.dallerio.basic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dallerio.application.SystemApplcation;

/**
 * FragmentActivity 的基类：登记到 SystemApplcation。
 */
public class FragmentActivitySupport extends FragmentActivity {

    protected SystemApplcation systemApplcation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be SystemApplcation; otherwise onCreate
        // throws ClassCastException.
        systemApplcation = (SystemApplcation) this.getApplication();
        systemApplcation.addActivity(this);
    }
}
