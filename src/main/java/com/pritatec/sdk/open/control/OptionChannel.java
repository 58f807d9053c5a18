/*
 * ImplBaseMainActivity registers the umeng handler under umeng, and tests register theirs under
 * undefined.
 */
package com.pritatec.sdk.open.control;

/**
 * The handler channel an option asks for; undefined when it names none.
 */
public enum OptionChannel {
    undefined,
    umeng
}
