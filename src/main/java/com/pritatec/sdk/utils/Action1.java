/*
 * Single-argument callback carrying init, ad, kit and pay results.
 */
package com.pritatec.sdk.utils;

public interface Action1<T> {
    void act(T arg);
}
