package com.pritatec.sdk;

import android.view.KeyEvent;

import com.unclegames.card2048.MainActivity;

public class OriginMainActivity extends MainActivity {
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; releasing it ends the whole process, so the return is never
        // reached.
        if (keyCode == 4) {
            System.exit(0);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
