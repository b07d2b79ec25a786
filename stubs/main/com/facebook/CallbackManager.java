package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/**
 * Stand-in for Facebook's callback manager (sign-in): hands activity results to the login.
 */
public class CallbackManager
{
    public static class Factory
    {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    public boolean onActivityResult( int requestCode, int resultCode, Intent data )
    {
        return LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
