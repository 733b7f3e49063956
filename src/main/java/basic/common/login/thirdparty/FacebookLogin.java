/*
 * Drives a Facebook login through the Facebook SDK's LoginManager and turns the resulting profile
 * into stored records and a platform-6 callback. The constructor registers a result callback and
 * creates two trackers. startLogin asks for the public_profile read permission, and the host
 * activity must forward its results to onActivityResult so the CallbackManager can dispatch them.
 * Success is not reported from onSuccess, which only logs; it comes from the profile tracker,
 * whose change handler runs saveProfile to persist the profile and token and call the callback.
 * Cancel and error report failure, and logout stops both trackers before logging out of the SDK.
 */
package basic.common.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import basic.common.log.Logger;

public class FacebookLogin extends ThirdLoginBase {
    private CallbackManager callbackManager;

   public AccessTokenTracker accessTokenTracker;
   public ProfileTracker profileTracker;
    public AccessToken accessToken;

    public FacebookLogin(Activity context, LoginCallback listener) {
        super(context, listener);
        initCallbacks();
    }

    private void initCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        logResult(loginResult);
                    }

                    public void logResult(LoginResult loginResult) {
                        AccessToken accessToken=loginResult.getAccessToken();
                        String userId=accessToken.getUserId();
                        Logger.d("facebook","accessToken="+accessToken);
                        Logger.d("facebook","userId="+userId);
                        Logger.d("facebook","loginResult.toString()"+loginResult.toString());
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both report the same platform-6 failure, so a caller
                        // cannot tell them apart.
                        callback.onFailure(6);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        callback.onFailure(6);
                    }
                });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        // This is a snapshot of the token at construction time. The token tracker above does not
        // refresh it, because that tracker's change handler is empty.
        accessToken=AccessToken.getCurrentAccessToken();


        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A profile change after sign-in is what drives saveProfile, and so the success
                // callback.
                saveProfile();

            }
        };
    }


    @Override
    public void startLogin() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void saveProfile(){
        Profile profile=Profile.getCurrentProfile();
        AccessToken token=AccessToken.getCurrentAccessToken();
        // Both the profile and the token must be present. If either is missing, nothing is saved
        // and no callback fires, so a change that clears the profile is ignored.
        boolean loggedIn = token != null & profile != null;
        if (loggedIn) {
            // The profile id serves as both the key's openId part and the stored value, giving key
            // "<id>_6" in every store written here.
            saveOsvId(profile.getId(), profile.getId(), 6);
            saveOsvName(profile.getId(), profile.getName(), 6);
            if(profile.getProfilePictureUri(200,200)!=null) {
                saveOsvLogo(profile.getId(), profile.getProfilePictureUri(200, 200).toString(), 6);
            }
            saveOsvToken(profile.getId(), token.getToken(), 6);
            // Success is reported only after every store write above has been committed.
            callback.onSuccess(profile.getId(), 6);
            Logger.d("facebook","facebookId="+profile.getId());
            Logger.d("facebook","facebookName="+profile.getName());
            if(profile.getProfilePictureUri(200,200)!=null) {
                Logger.d("facebook","facebookPic="+profile.getProfilePictureUri(200,200));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void logout() {
        if (accessTokenTracker != null) {
            // Stopping the trackers before logOut keeps the profile change caused by logging out
            // from reaching saveProfile.
            accessTokenTracker.stopTracking();
        }
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        LoginManager.getInstance().logOut();
    }
}
