package auth;

import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;

/**
 * Maps an ordinary verification result for a fingerprint auxiliary check onto the AuxAuthCallBack
 * held by its FingerAuthListener. Success becomes auxAuthSuccess with the session lists dropped,
 * and errors pass through unchanged.
 */
public class FingerAuthForwarder implements DoOrCommonAuthCallBack {

    public final FingerAuthListener listener;

    public FingerAuthForwarder(FingerAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void doAuthSuccess(String session, String authList, String authedList) {
        // The caller's callback is read from the listener each time. A null callback means the
        // result is dropped.
        AuxAuthCallBack back = listener.back;
        if (back != null) {
            back.auxAuthSuccess();
        }
    }

    @Override
    public void doCommonAuthSuccess(boolean isSuccess) {
        //Nothing to do
    }

    @Override
    public void needBindDevice(String expectAuthType, String session) {
        //Nothing to do
    }

    @Override
    public void error(String code, String msg) {
        AuxAuthCallBack back = listener.back;
        if (back != null) {
            back.error(code, msg);
        }
    }
}
