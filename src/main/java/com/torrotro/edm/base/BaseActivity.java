package com.torrotro.edm.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. A support FragmentActivity, so screens can host support Fragments.
 */
public class BaseActivity extends FragmentActivity {
}
