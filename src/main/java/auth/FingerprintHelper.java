/*
 * Wraps the platform fingerprint sensor for one Activity. A caller checks isSupported and then
 * hasEnrolledFingerprint, and then calls authenticate, which shows a modal dialog while the sensor
 * listens. The dialog's two buttons and the sensor's results all report through one
 * FingerprintCallback. Each button cancels the shared CancellationSignal before it reports, and a
 * success or an error dismisses the dialog.
 */
package auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Describe: 调用系统指纹识别（FingerprintManager），识别期间显示对话框，可取消或改用密码。
 */
public class FingerprintHelper {

    public final Activity activity;

    public final FingerprintManager manager;

    private FingerprintHelper(Activity activity) {
        this.activity = activity;
        // getSystemService can return null where the service is absent, which is why isSupported
        // checks for null.
        this.manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static FingerprintHelper of(Activity activity) {
        return new FingerprintHelper(activity);
    }

    /**
     * 设备有指纹硬件
     */
    public boolean isSupported() {
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * Uses manager without a null check, so call it only after isSupported returned true.
     */
    public boolean hasEnrolledFingerprint() {
        return manager.hasEnrolledFingerprints();
    }

    public void authenticate(final FingerprintCallback callback) {
        final CancellationSignal signal = new CancellationSignal();
        // The dialog cannot be cancelled by back or an outside touch, so only a button or a sensor
        // result closes it.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("指纹验证")
                .setMessage("请按压指纹感应区")
                .setCancelable(false)
                .setNegativeButton("取消", (d, which) -> {
                    signal.cancel();
                    callback.onCancel();
                })
                .setPositiveButton("使用密码", (d, which) -> {
                    signal.cancel();
                    callback.onPasswordFallback();
                })
                .show();
        // Passes no crypto object and no flags; with a null handler the platform delivers results
        // on the main looper.
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onFingerprintSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match leaves the dialog open, so the user can press
                // again.
                callback.onFingerprintFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                callback.onError(errorCode, String.valueOf(errString));
            }
        }, null);
    }

    public interface FingerprintCallback {
        void onFingerprintSuccess();

        void onFingerprintFailed();

        void onError(int errorCode, String errString);

        void onCancel();

        void onPasswordFallback();
    }
}
