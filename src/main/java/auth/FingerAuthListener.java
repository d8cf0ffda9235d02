package auth;

import android.content.Context;
import android.widget.Toast;

import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;

import auth.FingerprintHelper.FingerprintCallback;

/**
 * Fingerprint callback for the auxiliary check. When the sensor succeeds, it sends the prepared
 * FingerAuthPara through AuthManager with factor "fr" on the ordinary endpoint, and
 * FingerAuthForwarder reports the outcome to back. Failure, error and cancel send nothing.
 */
public class FingerAuthListener implements FingerprintCallback {

    public final Context context;

    /**
     * May be null; FingerAuthForwarder checks before each use.
     */
    public final AuxAuthCallBack back;

    public final FingerAuthPara para;

    public final FingerAuthManager manager;

    public FingerAuthListener(FingerAuthManager manager, Context context, FingerAuthPara para, AuxAuthCallBack back) {
        this.manager = manager;
        this.context = context;
        this.para = para;
        this.back = back;
    }

    @Override
    public void onFingerprintSuccess() {
        AuthManager.getInstance().doAuth(context, para, false, "", "fr", false, new FingerAuthForwarder(this));
    }

    @Override
    public void onFingerprintFailed() {
        //Nothing to do
    }

    @Override
    public void onError(int errorCode, String errString) {
        //Nothing to do
    }

    @Override
    public void onCancel() {
        //Nothing to do
    }

    @Override
    public void onPasswordFallback() {
        // Only shows a toast. No request is sent and no callback fires.
        Toast.makeText(context, "使用密码逻辑", Toast.LENGTH_SHORT).show();
    }
}
