/*
 * Declares two Retrofit suspend endpoints: a form-encoded POST that sends feedback and a GET for
 * app version info, both returning BaseResponse.
 */
package nian.so.network

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiService {

    /**
     * Each Field becomes a form key; the feedback parameter is sent under the key fb.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("/nian_fb_add")
    suspend fun addFeedback(
        @Field("token") token: String,
        @Field("info") info: String,
        @Field("fb") feedback: String
    ): BaseResponse<String>

    @GET("/nian_app_version")
    suspend fun getAppVersion(): BaseResponse<AppVersion>
}
