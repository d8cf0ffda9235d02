/*
 * Test base that, before each test, starts an AuthServer and makes a Robolectric Activity as the
 * host context. It then saves the server's address, an app id and the server's public key in the
 * SDK's preferences. Helpers read the saved JWT and session back, log in as a fixed user, or
 * trigger a device-binding answer. Result turns each SDK callback into one text line for
 * assertions.
 */
package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import auth.AuthManager;

import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stub.AuthServer;

/**
 * Starts the auth server stand-in and points the SDK's settings at it, as a host app would; an
 * Activity is the host's context.
 */
public abstract class AuthTestBase {
    protected final EpassAuthSDK sdk = EpassAuthSDK.Builder();
    protected AuthServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new AuthServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These settings need the running server, so they are saved only after it starts.
        SPUtils.put(activity, EpassBaseSDK.KEY_BASE_URL, server.baseUrl());
        SPUtils.put(activity, "bambooclound_app_id", "test-app");
        SPUtils.put(activity, "bambooclound_key_encrypt", server.publicKey());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String jwt() {
        // Returns "default" when no JWT has been saved.
        return (String) SPUtils.get(activity, "bambooclound_jwt", "default");
    }

    protected String loggedInUser() {
        return AuthManager.getInstance().parseJwt(jwt()).getUserid();
    }

    protected String session() {
        return (String) SPUtils.get(activity, "bambooclound_request_ep_session", "default");
    }

    /**
     * alice logs in with her password from this device
     */
    protected void login() {
        Result result = new Result();
        sdk.passwordAuth(activity, "alice", "alice-pwd", false, "", result);
        // Expects a null session and a null auth list, with pwd as the authed list.
        assertEquals("doAuthSuccess:null,null,pwd", result.await());
    }

    /**
     * bob's bound device is another phone, so his password login here is answered with a bind
     * session
     */
    protected String bindSession() {
        Result result = new Result();
        sdk.passwordAuth(activity, "bob", "bob-pwd", false, "", result);
        String answer = result.await();
        // Keeps the text before the first comma, so needBindDevice:sms,s1 becomes
        // needBindDevice:sms and the session value does not matter.
        assertEquals("needBindDevice:sms", answer.substring(0, answer.indexOf(',')));
        // Returns the session saved in preferences, not the one passed to the callback.
        return session();
    }

    /**
     * Every callback of the SDK, recorded as one line; await runs the main looper, where the SDK
     * delivers them, until one has come.
     */
    public static class Result implements DoOrCommonAuthCallBack, SingalAuthCallBack, AuxAuthCallBack, SendSmsCallBack {
        /**
         * Volatile so that a write made on another thread is seen by the polling loop.
         */
        private volatile String value;

        public String await() {
            // Waits up to 10 seconds and returns null if no callback came in that time.
            long end = System.currentTimeMillis() + 10000;
            while (value == null && System.currentTimeMillis() < end) {
                // Runs the queued main-looper tasks, then sleeps 5 ms before checking again.
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return value;
        }

        @Override
        public void doAuthSuccess(String session, String authList, String authedList) {
            value = "doAuthSuccess:" + session + "," + authList + "," + authedList;
        }

        @Override
        public void needBindDevice(String expectAuthType, String session) {
            value = "needBindDevice:" + expectAuthType + "," + session;
        }

        @Override
        public void error(String code, String msg) {
            // Only the code is kept, so assertions do not depend on the message text.
            value = "error:" + code;
        }

        @Override
        public void doCommonAuthSuccess(boolean status) {
            value = "doCommonAuthSuccess:" + status;
        }

        @Override
        public void signalAuthSuccess(boolean status) {
            value = "signalAuthSuccess:" + status;
        }

        @Override
        public void auxAuthSuccess() {
            value = "auxAuthSuccess";
        }

        @Override
        public void getSmsSuccess(boolean status) {
            value = "getSmsSuccess:" + status;
        }
    }
}
