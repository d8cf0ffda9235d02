/*
 * Wraps the user id and password arguments, with an empty third field, in PasswordAuthPara and
 * passes them to AuthManager.doAuth with the caller's flag, session and callback under the type
 * tag "pwd".
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.PasswordAuthPara;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;

public class PasswordAuth {
    public final static PasswordAuth instance = new PasswordAuth();

    public static PasswordAuth getInstance() {
        return instance;
    }

    public void authWithPassword(Context context, String cipherUserId, String cipherPwd, boolean isJwtLogin, String session, DoOrCommonAuthCallBack callBack) {
        PasswordAuthPara passwordAuthPara = new PasswordAuthPara(cipherUserId, cipherPwd, "");
        AuthManager.getInstance().doAuth(context, passwordAuthPara, isJwtLogin, session, "pwd", false, callBack);
    }
}
