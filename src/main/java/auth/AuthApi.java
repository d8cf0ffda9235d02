/*
 * Declares the two Retrofit POST calls used for verification. The path is encoded, so a caller
 * passes a whole suffix such as "/epass-api/api/auth/doauth" with its slashes kept. One call
 * expects a plain response and the other an encrypted one.
 */
package auth;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Describe:  验证和登录的网络请求使用该接口
 *
 */
public interface AuthApi {
    @POST("{url}")
    Observable<BaseResponse<Object>> postBaseResponse(@Path(value = "url",encoded = true) String urlSuffix, @Body Object data);

    @POST("{url}")
    Observable<EncrypteData> postEncrypted(@Path(value = "url",encoded = true) String urlSuffix, @Body Object data);
}
