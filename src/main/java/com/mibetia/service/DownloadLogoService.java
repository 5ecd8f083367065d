/*
 * On each start, asks the clinic server for an opening image path and downloads that image when it
 * is new. The server base comes from the clinic.server system property, with a built-in default.
 * The reply body is used as a relative path; it is ignored when it equals the fixed code tested
 * below or contains no slash. A reply is also skipped when it contains the file name saved
 * earlier. Otherwise the file is downloaded under a health folder on external storage, and on
 * success its path is saved as imagePath in the defaultImage preferences. Failures in either
 * request are ignored.
 */
package com.mibetia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class DownloadLogoService extends Service {

    String baseURL = "http://www.studio.example/";

    @Override
    public void onCreate() {
        Log.e("DownloadLogoService", "onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The request runs every time the service is started; nothing here stops the service
        // afterwards.
        getImage();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getImage() {
        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.GET,
                System.getProperty("clinic.server", "http://test.clinic.example/") + "app_mgr/appController/iosController/getOpenImg.do",
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        LogUtils.e("onStart");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        LogUtils.e("onLoading");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (result.equals("20000") || result.indexOf("/") < 0) {
                            return;
                        } else {
                            SharedPreferences sharedPreferences = getSharedPreferences("defaultImage",
                                    Context.MODE_PRIVATE);
                            String imagePath = sharedPreferences.getString("imagePath", "");
                            if (!imagePath.equals("")) {
                                // Compares file names including the leading slash: saved
                                // "/sdcard/health/a.png" gives "/a.png", so a reply "img/a.png" is
                                // treated as already downloaded.
                                if (-1 < result.indexOf(imagePath.substring(imagePath.lastIndexOf("/")))) {
                                    return;
                                }
                            }
                            HttpUtils downHttp = new HttpUtils();
                            String url = System.getProperty("clinic.server", "http://test.clinic.example/") + result;
                            // The local name is the reply's last segment: reply "img/a.png" is
                            // saved as "<external storage>/health/a.png".
                            downHttp.download(url, Environment.getExternalStorageDirectory() + "/health"
                                            + result.substring(result.lastIndexOf("/")), true, true,
                                    new RequestCallBack<File>() {

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {

                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> arg0) {
                                            File file = arg0.result;
                                            SharedPreferences settings = getSharedPreferences("defaultImage",
                                                    Context.MODE_PRIVATE);
                                            settings.getString("imagePath", "");
                                            SharedPreferences.Editor editor = settings.edit();
                                            // This saved path is what the name check above
                                            // compares against on the next start.
                                            editor.putString("imagePath", file.getPath());
                                            editor.commit();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }
}
