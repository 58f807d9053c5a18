package com.pritatec.sdk;

import android.app.Application;

/**
 * The game's application.
 */
public class OriginMainApplication extends Application {
}
