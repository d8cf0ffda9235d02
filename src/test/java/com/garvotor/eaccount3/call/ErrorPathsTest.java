/*
 * Checks the failures the SDK's jobs rely on. Missing login or session stops a job with a toast
 * before any request is sent. AuthServer's error codes and network loss reach the callback as
 * "error:" plus the code. Fingerprint jobs check the sensor and enrolment first and offer a
 * password fallback. The checks that happen before a request are confirmed by AuthServer's request
 * counter staying at zero, or at one when only the login counts.
 */
package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.garvotor.epassbase.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The error paths the jobs rest on: what is checked before a request, and what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends AuthTestBase {
    private static final String NO_JWT = "当前内部无JWT数据，未登录，需要登录后才能调用此接口";
    private static final String NO_SESSION = "无Session参数，发生异常";

    @Test
    public void withoutJwtOnlyToastAndNoRequest() {
        // Each call is expected only to toast. The QR job has its own message for the same missing
        // login.
        assertEquals(NO_JWT, toastOf(() -> sdk.signalGestureAuth(activity, "1-4-7-8-9", new Result())));
        assertEquals(NO_JWT, toastOf(() -> sdk.faceAuxAuth(activity, "face-alice", new Result())));
        assertEquals(NO_JWT, toastOf(() -> sdk.voiceSignalAuth(activity, "alice", "voice-alice", new Result())));
        assertEquals("请登录后，再进行二维码扫描", toastOf(() -> sdk.authQR(activity, "{\"cont\": \"qr-login-7\"}", new Result())));
        // Running what is queued on the main looper first means any request posted by the calls
        // above would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requestCount());
    }

    @Test
    public void withoutSessionOnlyToastAndNoRequest() {
        // null, the preference fallback "default" and an empty string all count as no session.
        assertEquals(NO_SESSION, toastOf(() -> sdk.linkGestureAuth(activity, "3-5-7", null, new Result())));
        assertEquals(NO_SESSION, toastOf(() -> sdk.facaLinkAuth(activity, "face-bob", "default", new Result())));
        assertEquals(NO_SESSION, toastOf(() -> sdk.voiceLinkAuth(activity, "bob", "voice-bob", "", new Result())));
        // "EP" alone gets past the emptiness check, and the call is expected to throw
        // ArrayIndexOutOfBoundsException itself. Still no request follows.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> sdk.linkGestureAuth(activity, "3-5-7", "EP", new Result()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requestCount());
    }

    @Test
    public void serverErrorCodesReachError() {
        Result wrongPassword = new Result();
        sdk.passwordAuth(activity, "alice", "wrong", false, "", wrongPassword);
        assertEquals("error:auth.fail", wrongPassword.await());
        Result unknownSession = new Result();
        // AuthServer answers session.invalid only when the request carries no user id and a
        // non-empty session it never issued.
        sdk.voiceLinkAuth(activity, "bob", "voice-bob", "EP:unknown", unknownSession);
        assertEquals("error:session.invalid", unknownSession.await());
        login();
        Result wrongVoice = new Result();
        sdk.voiceSignalAuth(activity, "alice", "voice-bob", wrongVoice);
        assertEquals("error:auth.fail", wrongVoice.await());
        Result wrongSmsCode = new Result();
        // No code was sent to alice's phone, so the removed entry is null and the comparison
        // fails.
        sdk.smsAuth(activity, "alice", "000000", false, "", wrongSmsCode);
        assertEquals("error:auth.fail", wrongSmsCode.await());
    }

    @Test
    public void networkFailureReachesError() {
        // Once the server is stopped, requests fail to connect, and both transports are expected
        // to report "error:network.error".
        server.stop();
        Result plain = new Result();
        sdk.passwordAuth(activity, "alice", "alice-pwd", false, "", plain);
        assertEquals("error:network.error", plain.await());
        SPUtils.put(activity, SPUtils.KEY_ENCRYPT_CONTENT, true);
        Result encrypted = new Result();
        sdk.sendSms(activity, "13800000001", "CN", encrypted);
        assertEquals("error:network.error", encrypted.await());
    }

    @Test
    public void fingerprintNeedsSensorAndPrintAndOffersPassword() {
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        login();
        // Hardware is checked before enrolment, which is why each message appears only while the
        // earlier condition holds.
        assertEquals("当前设备不支持指纹解锁功能", toastOf(() -> sdk.frSignalAuth(activity, new Result())));
        sensor.setIsHardwareDetected(true);
        assertEquals("当前设备暂未设置指纹信息", toastOf(() -> sdk.frSignalAuth(activity, new Result())));
        sensor.setDefaultFingerprints(1);
        // The session check for fingerprint link runs only after a successful scan, so its toast
        // shows up on authenticationSucceeds, not on this call.
        sdk.frLinkAuth(activity, "", new Result());
        assertEquals(NO_SESSION, toastOf(sensor::authenticationSucceeds));
        sdk.auxFrAuth(activity, new Result());
        // The aux job shows a dialog, and its positive button chooses the password route, which
        // only toasts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("使用密码逻辑", ShadowToast.getTextOfLatestToast());
        // Only the login has reached AuthServer, since every fingerprint path above stopped before
        // sending.
        assertEquals(1, server.requestCount());
    }

    /**
     * Resetting first keeps an earlier toast from being returned. If the call shows none, the
     * result is null.
     */
    private static String toastOf(Runnable call) {
        ShadowToast.reset();
        call.run();
        return ShadowToast.getTextOfLatestToast();
    }
}
