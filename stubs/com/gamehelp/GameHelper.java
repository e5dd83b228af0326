// Stand-in for the Google Play Games sign-in class GameHelper (BaseGameUtils): signs in in memory, no network; not the real library.
package com.gamehelp;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String DEFAULT_PLAYER = "Player";

    protected GoogleApiClient mGoogleApiClient;
    protected Activity mActivity;
    private GameHelperListener mListener;
    // a silent reconnect restores only a sign-in that the user has made before
    private boolean mUserSignedIn;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient(DEFAULT_PLAYER);
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void reconnectClient() {
        if (mUserSignedIn) {
            signIn();
        } else if (mListener != null) {
            mListener.onSignInFailed();
        }
    }

    public void beginUserInitiatedSignIn() {
        mUserSignedIn = true;
        signIn();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public void onStart(Activity activity) {
        mActivity = activity;
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    private void signIn() {
        if (mGoogleApiClient == null) {
            throw new IllegalStateException("setup() must be called before signing in");
        }
        mGoogleApiClient.connect();
        if (mListener != null) {
            mListener.onSignInSucceeded();
        }
    }
}
