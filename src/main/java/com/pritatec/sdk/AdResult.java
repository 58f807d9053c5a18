/*
 * Enumerates ad outcomes; Option keys its ad map by these names through valueOf.
 */
package com.pritatec.sdk;

/**
 * What an ad reports to its callback; the names also form per-result ids such as "video-close".
 */
public enum AdResult {
    create,
    open,
    close,
    error,
    undefined
}
