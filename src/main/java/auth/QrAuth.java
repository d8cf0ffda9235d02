/*
 * Authorizes a scanned QR code for the logged-in user. The userid comes from the payload of the
 * stored JWT and the code's content is parsed from the imgStr JSON. Both go to AuthManager.doAuth
 * under the type tag "qr", and every outcome is relayed to the caller.
 */
package auth;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.bean.QrAuthPara;
import com.garvotor.eaccount3.bean.QrContentData;
import com.garvotor.eaccount3.callback.DoOrCommonAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * @Description: 扫码授权登录
 */
public class QrAuth {
    public final static QrAuth instance = new QrAuth();

    public static QrAuth getInstance() {
        return instance;
    }

    public void authWithQr(Context context, String imgStr, DoOrCommonAuthCallBack callback) {
        String qrJwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        // A missing JWT returns after the toast without calling the callback.
        if ("default".equals(qrJwt)) {
            Toast.makeText(context, "请登录后，再进行二维码扫描", Toast.LENGTH_SHORT).show();
            return;
        }
        // Decodes the payload as the gesture path does: the second dot-separated segment holds
        // URL-safe Base64 JSON, and a token with no dot makes split[1] throw.
        String[] split = qrJwt.split("\\.");
        byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
        JwtDecodeData jwtDecodeData = JSON.parseObject(new String(decode), JwtDecodeData.class);
        QrAuthPara.UserInfoBean userInfoBean = new QrAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
        // 用户信息和二维码内容组成认证参数
        QrContentData qrContentData = JSON.parseObject(imgStr, QrContentData.class);
        // The cont field of the parsed QR JSON is the request content and is also passed as
        // doAuth's session argument, with isJwtLogin false.
        QrAuthPara qrAuthPara = new QrAuthPara(userInfoBean, qrContentData.getCont());
        AuthManager.getInstance().doAuth(context, qrAuthPara, false, qrContentData.getCont(), "qr", false, new DoOrCommonAuthCallBack() {
            @Override
            public void doAuthSuccess(String session, String authList, String authedList) {
                callback.doAuthSuccess(session, authList, authedList);
            }

            @Override
            public void doCommonAuthSuccess(boolean isSuccess) {
                callback.doCommonAuthSuccess(isSuccess);
            }

            @Override
            public void needBindDevice(String expectAuthType, String session) {
                callback.needBindDevice(expectAuthType, session);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                callback.error(errorCode, errorMessage);
            }
        });
    }
}
