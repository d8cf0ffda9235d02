package com.garvotor.eaccount3.call;

import android.app.Activity;

import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AuthServer;

/**
 * The host app's part, with Robolectric as the host: start the auth server stand-in, put its
 * address, the app id and its public key into the SDK's settings, then log in with a password,
 * read an OTP code and pass one second factor. Not part of the test run:
 * mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        AuthServer server = new AuthServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK reads the server address, app id and public key from its settings, so they go in
        // before init and the first request.
        SPUtils.put(host, EpassBaseSDK.KEY_BASE_URL, server.baseUrl());
        SPUtils.put(host, "bambooclound_app_id", "example-app");
        // This key is what the SDK uses to encrypt bodies and decrypt answers when encrypted
        // transport is on.
        SPUtils.put(host, "bambooclound_key_encrypt", server.publicKey());
        EpassAuthSDK sdk = EpassAuthSDK.Builder();
        sdk.init(host);

        AuthTestBase.Result login = new AuthTestBase.Result();
        sdk.passwordAuth(host, "alice", "alice-pwd", false, "", login);
        // await waits for the callback, so each line prints the finished result.
        System.out.println("passwordAuth -> " + login.await());
        System.out.println("stored JWT -> " + SPUtils.get(host, "bambooclound_jwt", "default"));
        System.out.println("getOtpCode -> " + sdk.getOtpCode(host));

        AuthTestBase.Result gesture = new AuthTestBase.Result();
        sdk.signalGestureAuth(host, "1-4-7-8-9", gesture);
        System.out.println("signalGestureAuth -> " + gesture.await());
        server.stop();
    }
}
