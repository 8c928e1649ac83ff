package com.obverio.myapplication.Util;

/**
 * The type of the grid adapter's onBottomReachedListener field.
 */
public interface OnBottomReachedListener {
}
