// Stand-in for the Egret engine's INativePlayer (the engine is not part of this project): only
// the nested interface through which the game's script calls the native side.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
