/*
 * Drives the SDK facade end to end under Robolectric against the in-process AuthServer, covering
 * setup, password and SMS login, device binding, each second factor, QR login, encrypted
 * transport, OTP codes and the card animation. Each job gets a fresh Result, and its answer is
 * read back with await() as one string that must match an exact expected form. State carries
 * between the steps of a test through the preferences read with SPUtils and through AuthServer's
 * sent SMS codes, sessions and bound devices. So login() or bindSession() has to run before the
 * jobs that need a logged-in user or a binding session.
 */
package com.garvotor.eaccount3.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import com.garvotor.epassbase.sp.SPUtils;

import org.apache.commons.codec.binary.Base32;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.UnitsManager;
import me.jessyan.autosize.unit.Subunits;

/**
 * One test a job of the facade, each against the auth server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EpassAuthSDKTest extends AuthTestBase {

    @Test
    public void initAdaptsOnlyMillimetres() {
        // AutoSizeConfig is a process-wide singleton, so the units read back here are whatever
        // init last set. Each assertion differs from the defaults UnitsManager starts with (dp and
        // sp on, no subunits), so passing shows that init changed all three.
        sdk.init(activity);
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        assertFalse(units.isSupportDP());
        assertFalse(units.isSupportSP());
        assertEquals(Subunits.MM, units.getSupportSubunits());
    }

    @Test
    public void passwordAuthStoresLoginAndCommonFlagGoesToCommonAuth() {
        // A stale binding session is stored first so the test can show that a successful login
        // removes it: session() is then expected to give its fallback "default".
        SPUtils.put(activity, "bambooclound_request_ep_session", "EP:old");
        login();
        assertEquals("alice", loggedInUser());
        assertEquals("default", session());
        // AuthServer sends a fresh 32-character base32 key as "optkey" with each successful
        // doauth, and the test expects the SDK to keep it under this preference key, the one
        // getOtpCode is checked against.
        assertEquals(32, ((String) SPUtils.get(activity, "bambooclound_user_otpkey", "default")).length());
        Result common = new Result();
        // With the common flag set, the same credentials are expected to answer in the
        // doCommonAuthSuccess form, which matches AuthServer's commonAuth path: it checks the
        // factor and sends back no jwt or OTP key.
        sdk.passwordAuth(activity, "alice", "alice-pwd", true, "", common);
        assertEquals("doCommonAuthSuccess:true", common.await());
    }

    @Test
    public void smsCodeSentThenSmsAuthLogsIn() {
        Result sent = new Result();
        // AuthServer keeps the generated code for this phone instead of sending it, and
        // smsCodeSentTo reads it back. A code is removed by its first sms check, right or wrong,
        // so each code can pass only once.
        sdk.sendSms(activity, "13800000001", "CN", sent);
        assertEquals("getSmsSuccess:true", sent.await());
        Result auth = new Result();
        sdk.smsAuth(activity, "alice", server.smsCodeSentTo("13800000001"), false, "13800000001", auth);
        assertEquals("doAuthSuccess:null,null,sms", auth.await());
        assertEquals("alice", loggedInUser());
    }

    @Test
    public void unboundDeviceGetsSessionForBinding() {
        // AuthServer asks for device binding when the user already has a bound device other than
        // the request's deviceId, devBind is not "3" and the user was not found through a session.
        // It then replies with a new "EP:" session and "sms" as the expected bind factor.
        Result result = new Result();
        sdk.passwordAuth(activity, "bob", "bob-pwd", false, "", result);
        String answer = result.await();
        // newSession builds "EP:" followed by a dashless UUID, and the test expects the SDK to
        // have stored that session before it answers needBindDevice with it.
        assertTrue(session().startsWith("EP:"));
        assertEquals("needBindDevice:sms," + session(), answer);
        // No JWT may be stored, because the login stopped at the binding step.
        assertEquals("default", jwt());
    }

    @Test
    public void smsBindsNewDeviceOnSession() {
        String session = bindSession();
        Result ask = new Result();
        // AuthServer treats an sms doauth with no code as a request for one. Through a known
        // session it sends the code to that user's phone and echoes the same session back, which
        // is why the expected answer carries the session string.
        sdk.smsIntoAuthForsBind(activity, session, "86", ask);
        assertEquals("doAuthSuccess:" + session + ",null,null", ask.await());
        Result bind = new Result();
        // The code comes from the phone the previous step sent to, so this test expects
        // 13800000002 to be bob's.
        sdk.pwdIntoAuthForBind(activity, "bob", server.smsCodeSentTo("13800000002"), session, "CN", bind);
        assertEquals("doAuthSuccess:null,null,sms", bind.await());
        assertEquals("bob", loggedInUser());
        Result again = new Result();
        // In AuthServer a user's bound device changes only when the request carries devBind "3" or
        // the user had none. So this plain password login passing, instead of asking to bind,
        // shows that the binding above took.
        sdk.passwordAuth(activity, "bob", "bob-pwd", false, "", again);
        assertEquals("doAuthSuccess:null,null,pwd", again.await());
    }

    @Test
    public void gestureSignalLinkAndAux() {
        login();
        Result signal = new Result();
        // The signal and aux gesture calls use alice's pattern and need the login above. The link
        // call uses another pattern and a session from bindSession. For a known session sent
        // without a user id, AuthServer takes that session's user and skips the bound-device
        // check.
        sdk.signalGestureAuth(activity, "1-4-7-8-9", signal);
        assertEquals("signalAuthSuccess:true", signal.await());
        Result aux = new Result();
        sdk.auxGestureAuth(activity, "1-4-7-8-9", aux);
        assertEquals("auxAuthSuccess", aux.await());
        Result link = new Result();
        sdk.linkGestureAuth(activity, "3-5-7", bindSession(), link);
        assertEquals("doAuthSuccess:null,null,gesture", link.await());
    }

    @Test
    public void faceFirstSignalLinkAndAux() {
        Result first = new Result();
        // No login comes first. AuthServer finds a face user by faceCode alone when the request
        // has no user id and no session, and a success here is expected to log that user in.
        sdk.firstFaceAuth(activity, "face-alice", first);
        assertEquals("doAuthSuccess:null,null,face", first.await());
        assertEquals("alice", loggedInUser());
        Result signal = new Result();
        sdk.faceSignalAuth(activity, "face-alice", signal);
        assertEquals("signalAuthSuccess:true", signal.await());
        Result aux = new Result();
        sdk.faceAuxAuth(activity, "face-alice", aux);
        assertEquals("auxAuthSuccess", aux.await());
        Result link = new Result();
        sdk.facaLinkAuth(activity, "face-bob", bindSession(), link);
        assertEquals("doAuthSuccess:null,null,face", link.await());
    }

    @Test
    public void fingerprintSignalLinkAndAuxAfterScan() {
        // The shadow sensor must report hardware and one enrolled print before any fingerprint
        // job, or the SDK stops with a toast, as ErrorPathsTest shows.
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        login();
        Result signal = new Result();
        sdk.frSignalAuth(activity, signal);
        // Each fingerprint job waits for a scan, so authenticationSucceeds has to come after the
        // call. AuthServer accepts the "fr" factor without a secret, so only the device scan
        // decides.
        sensor.authenticationSucceeds();
        // Unlike the other signal jobs, the fingerprint one is expected to answer in the
        // doCommonAuthSuccess form.
        assertEquals("doCommonAuthSuccess:true", signal.await());
        Result aux = new Result();
        sdk.auxFrAuth(activity, aux);
        sensor.authenticationSucceeds();
        assertEquals("auxAuthSuccess", aux.await());
        Result link = new Result();
        sdk.frLinkAuth(activity, bindSession(), link);
        sensor.authenticationSucceeds();
        assertEquals("doAuthSuccess:null,null,fr", link.await());
    }

    @Test
    public void voiceLoginSignalLinkAndAux() {
        Result login = new Result();
        // voiceAuth is expected to log alice in without an earlier login, the way firstFaceAuth
        // does.
        sdk.voiceAuth(activity, "alice", "voice-alice", login);
        assertEquals("doAuthSuccess:null,null,voice", login.await());
        Result signal = new Result();
        sdk.voiceSignalAuth(activity, "alice", "voice-alice", signal);
        assertEquals("signalAuthSuccess:true", signal.await());
        Result aux = new Result();
        sdk.voiceAuxAuth(activity, "alice", "voice-alice", aux);
        assertEquals("auxAuthSuccess", aux.await());
        Result link = new Result();
        sdk.voiceLinkAuth(activity, "bob", "voice-bob", bindSession(), link);
        assertEquals("doAuthSuccess:null,null,voice", link.await());
    }

    @Test
    public void qrLoginAuthorisedForLoggedInUser() {
        login();
        Result qr = new Result();
        // The QR text is JSON. AuthServer accepts a qr factor whenever its "cont" is non-empty,
        // and this job needs a logged-in user.
        sdk.authQR(activity, "{\"cont\": \"qr-login-7\"}", qr);
        assertEquals("doAuthSuccess:null,null,qr", qr.await());
    }

    @Test
    public void loginTokenIsReadAsBase64Url() {
        // the payload of 冯刚's token holds a '_', a character of base64url only
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Result login = new Result();
        // AuthServer signs its JWT parts with the URL-safe base64 alphabet and no padding. Every
        // job run after this login therefore has to read a payload in that form for this user.
        sdk.passwordAuth(activity, "冯刚", "feng-pwd", false, "", login);
        assertEquals("doAuthSuccess:null,null,pwd", login.await());
        assertEquals("冯刚", loggedInUser());
        Result gesture = new Result();
        sdk.signalGestureAuth(activity, "2-5-8", gesture);
        assertEquals("signalAuthSuccess:true", gesture.await());
        Result auxGesture = new Result();
        sdk.auxGestureAuth(activity, "2-5-8", auxGesture);
        assertEquals("auxAuthSuccess", auxGesture.await());
        Result face = new Result();
        sdk.faceSignalAuth(activity, "face-feng", face);
        assertEquals("signalAuthSuccess:true", face.await());
        Result finger = new Result();
        sdk.frSignalAuth(activity, finger);
        sensor.authenticationSucceeds();
        assertEquals("doCommonAuthSuccess:true", finger.await());
        Result auxFinger = new Result();
        sdk.auxFrAuth(activity, auxFinger);
        sensor.authenticationSucceeds();
        assertEquals("auxAuthSuccess", auxFinger.await());
        Result qr = new Result();
        sdk.authQR(activity, "{\"cont\": \"qr-login-8\"}", qr);
        assertEquals("doAuthSuccess:null,null,qr", qr.await());
    }

    @Test
    public void encryptedTransportGivesSameResults() {
        // With this flag on, AuthServer receives a body with only a "content" field. It decrypts
        // that with its private key and answers encrypted with the same private key. The
        // assertions below are the same ones the plain tests make.
        SPUtils.put(activity, SPUtils.KEY_ENCRYPT_CONTENT, true);
        login();
        Result signal = new Result();
        sdk.signalGestureAuth(activity, "1-4-7-8-9", signal);
        assertEquals("signalAuthSuccess:true", signal.await());
        Result sent = new Result();
        sdk.sendSms(activity, "13800000001", "CN", sent);
        assertEquals("getSmsSuccess:true", sent.await());
        Result wrong = new Result();
        // Failures must come through the encrypted path too: AuthServer's code "auth.fail" is
        // expected as "error:auth.fail".
        sdk.passwordAuth(activity, "alice", "wrong", false, "", wrong);
        assertEquals("error:auth.fail", wrong.await());
        Result bind = new Result();
        sdk.passwordAuth(activity, "bob", "bob-pwd", false, "", bind);
        String answer = bind.await();
        assertEquals("needBindDevice:sms," + session(), answer);
    }

    @Test
    public void otpCodeIsTotpOfIssuedKey() throws Exception {
        // Before any login there is no OTP key, so getOtpCode is expected to fall back to six
        // zeros and to show this toast.
        assertEquals("000000", sdk.getOtpCode(activity));
        assertEquals("当前没有OTP Key,无法生成动态码", ShadowToast.getTextOfLatestToast());
        login();
        // The stored key is base32, so decoding 32 characters gives 20 bytes, the raw HMAC key.
        byte[] key = new Base32().decode((String) SPUtils.get(activity, "bambooclound_user_otpkey", "default"));
        // A 30-second step may roll over during the call. With the step read before and after, the
        // code must match one of the two: for example, steps 56000000 and 56000001 each give their
        // own code.
        long before = System.currentTimeMillis() / 30000;
        String code = sdk.getOtpCode(activity);
        long after = System.currentTimeMillis() / 30000;
        assertTrue(code.equals(totp(key, before)) || code.equals(totp(key, after)));
        assertNotNull(sdk.getTokenCode());
    }

    @Test
    public void cardScalesToNinetyPercentAndBack() {
        View card = new View(activity);
        // 400 ms of main-looper time is expected to finish the scale animation, so the scale has
        // reached 0.9 in both directions. The second call returns it to 1.0.
        sdk.setCardScaleAnimation(card, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0.9f, card.getScaleX(), 0.001f);
        assertEquals(0.9f, card.getScaleY(), 0.001f);
        sdk.setCardScaleAnimation(card, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1.0f, card.getScaleX(), 0.001f);
        assertEquals(1.0f, card.getScaleY(), 0.001f);
    }

    /**
     * RFC 6238 with HMAC-SHA1 and 6 digits, written apart from the SDK's
     */
    private static String totp(byte[] key, long step) throws Exception {
        // The step counter is hashed as 8 big-endian bytes, and SHA-1 gives a 20-byte result.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // The low four bits of the last byte pick an offset from 0 to 15, so the 4 bytes read at
        // offset to offset+3 always fit inside the 20 bytes.
        int offset = hash[19] & 0xf;
        // The mask clears the sign bit, so the value is 0 to 2^31-1 whatever the top byte holds.
        int value = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        // Six digits with leading zeros, so a value whose remainder is 42 gives "000042".
        return String.format("%06d", value % 1000000);
    }
}
