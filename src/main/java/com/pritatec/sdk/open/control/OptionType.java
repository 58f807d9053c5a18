/*
 * Declares a fixed set of named option kinds, with undefined as the first constant.
 */
package com.pritatec.sdk.open.control;

public enum OptionType {

    undefined,
    splash,
    banner,
    insert,
    video,
    n_banner,
    n_insert,
    c_banner,
    c_insert,
    exit,
    rater,
    redirect,
    trace,
    levelstart,
    levelend,
    levelfail,
    playerlevel,
    pay,
    daily_max_check,
    daily_max_count
}
