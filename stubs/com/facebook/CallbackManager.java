/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook core), which can't run here (it
 * needs the Facebook app or the Graph API). The login and share stand-ins answer their callbacks
 * themselves, without starting a Facebook activity, so there is never a result to route here.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
