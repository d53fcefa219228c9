package com.cc.tradersmarket;

/**
 * Adds nothing; it inherits the drawer, sign-in and logout behaviour of BaseActivity.
 */
public class BaseActivityTabChanger extends BaseActivity {
}
