package com.pritatec.sdk;

import android.view.KeyEvent;

import com.unclegames.card2048.MainActivity;

public class OriginMainActivity extends MainActivity {
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key ends the whole process, so the return is never reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
