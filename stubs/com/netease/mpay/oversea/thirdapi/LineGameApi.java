/*
 * Stand-in for LINE GAME sign-in (a sign-in service, not rebuilt): signs in this device's line_game account with no UI.
 */
package com.netease.mpay.oversea.thirdapi;

public class LineGameApi extends ProviderStandIn {
    public LineGameApi() {
        super("line_game");
    }

    /**
     * The LINE GAME session holder; release drops the session it keeps.
     */
    public static class LoginManager {
        private static final LoginManager INSTANCE = new LoginManager();

        public static LoginManager getInstance() {
            return INSTANCE;
        }

        public void release() {
        }
    }
}
