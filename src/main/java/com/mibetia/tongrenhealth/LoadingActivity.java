/*
 * Splash screen that shows either a locally saved image or the built-in loading drawables, starts
 * DownloadLogoService, prepares startup data, then opens MainActivity after about one second and
 * finishes itself. On the first launch it resets the do-not-disturb preferences and inserts a
 * default user and two default medicines through ProviderManager before scheduling the main
 * screen. On later launches a background task first disables expired medicines and restores the
 * current user. The image path lives in the "defaultImage" preferences; the first-run flag,
 * do-not-disturb values and default user id live in the default preferences.
 */
package com.mibetia.tongrenhealth;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ImageView;

import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;
import com.mibetia.provider.Alarms;
import com.mibetia.provider.ProviderManager;
import com.mibetia.service.DownloadLogoService;
import com.mibetia.utils.CalendarUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.gardelio.clock.ClockApplication;
import com.gardelio.clock.Consts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 加载界面
 */
public class LoadingActivity extends Activity {
	ImageView lodingView;	
	private SharedPreferences sp; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		lodingView = (ImageView) findViewById(R.id.imageView1);
		// An empty path, a missing file or an undecodable file all fall back to the same pair of
		// built-in drawables.
		String imagePath =getSharedPreferences("defaultImage", MODE_PRIVATE).getString("imagePath", "");
		if(!imagePath.equals("")){
			Bitmap map=getBitmap(imagePath);
			if(map!=null){lodingView.setImageBitmap(map);}else{
			lodingView.setBackgroundResource(R.drawable.loading_bg);
			lodingView.setImageResource(R.drawable.loading_img);}
		}else{	
			lodingView.setBackgroundResource(R.drawable.loading_bg);
			lodingView.setImageResource(R.drawable.loading_img);
		}
		startService(new Intent(this,DownloadLogoService.class));
		// Runs after the view is set up; it chooses between first-run seeding and the
		// expired-medicine check, and both paths end in openMain.
		initPreference();
	}
	//请求服务器下载最新图片
	private void getImage(){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,System.getProperty("health.server", "http://test.health-app.example/")+"app_mgr/appController/iosController/getOpenImg.do"
				,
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
						
					String result=responseInfo.result;
					if(!result.equals("20000")){
						String imagePath =getSharedPreferences("defaultImage", MODE_PRIVATE).getString("imagePath", "");
					  if(imagePath.equals("")||-1<=result.indexOf(imagePath.substring(imagePath.lastIndexOf("/")))){
						HttpUtils downHttp = new HttpUtils();
						downHttp.download(System.getProperty("health.server", "http://test.health-app.example/")+result,
								Environment.getExternalStorageDirectory() + "/health"+result.substring(result.lastIndexOf("/")),
								true, 
								true,
								new RequestCallBack<File>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total, long current,boolean isUploading) {

									}

									@Override
									public void onFailure(HttpException error,String msg) {

									}

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										File file=responseInfo.result;
										SharedPreferences settings = getSharedPreferences("defaultImage", MODE_PRIVATE);
										settings.getString("imagePath", "");
										SharedPreferences.Editor editor = settings.edit();
										editor.putString("imagePath", file.getPath());
										editor.commit(); //完成提交。
									}
								});
					  }
					}
                   }
                    @Override
					public void onFailure(HttpException error, String msg) {
					}
        });
		
	}
	
	/**
	 * 得到图片
	 * @param imagePath
	 * @return null,如果没有,否则,返回Bitmap
	 */
	private Bitmap getBitmap(String imagePath){
		// Reads the whole file into memory in 1024-byte chunks, then decodes the bytes; the result
		// is null when the file does not exist, when decoding fails or when reading throws.
		Bitmap bitmap=null;
		File file=new File(imagePath);
		if(file.exists()){//文件存在
		     ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		     byte[]bt=new byte[1024];
		     try {
		    	//通过文件输入流读取文件
			     InputStream in=new FileInputStream(file);
			     int readLength=in.read(bt);//读取的长度
			     while (readLength!=-1) {
				   outStream.write(bt, 0, readLength);
				   readLength=in.read(bt);
				}
			     in.close();
			     byte[] data = outStream.toByteArray();
			     bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			     return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return bitmap;
	}
	private void openMain(){
		// The Handler is created on the main thread by both callers, so the runnable runs there
		// one second later; finish removes the splash so back does not return to it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(LoadingActivity.this, MainActivity.class);
				startActivity(i);
				finish();

			}
		}, 1000);
	}

	private void initPreference(){
		sp = PreferenceManager.getDefaultSharedPreferences(this);
 		// A missing key counts as the first launch. The flag is cleared before seeding, so the
 		// seeding runs at most once even if it fails part way.
 		boolean isFirst= sp.getBoolean("isFirst", true);
		if(isFirst){
			sp.edit().putBoolean("isFirst", false).commit();
			//初始化 勿扰 设置
			sp.edit().putBoolean("dnd_switch", false).commit();
			sp.edit().putInt("dnd_start", 0).commit();
			sp.edit().putInt("dnd_end", 0).commit();
			// openMain follows whether or not the user insert succeeded.
			initOneUser();
			openMain();
		}else{
			//异步执行检查过期药品任务,移除闹钟
			new CheckExpiredTask().execute();
		}
		
	}
	/** 初始化默认一个用户 ,赋值ID给全局的UserID*/
	private void initOneUser(){
		User user = new User("我",R.drawable.default_header);
		Uri uri = ProviderManager.insertUser(this, user);
		// The new row id comes from the returned URI; only a positive id is stored as
		// default_user_id, set as the current user and given medicines, so a non-positive id skips
		// all three.
		long id = ContentUris.parseId(uri);
		if(id>0){
			System.out.println("添加默认用户成功");
			user.uid=(int) id;
			 System.out.println("user:-->>"+user);
			 sp.edit().putInt("default_user_id", user.uid).commit();
			 ClockApplication.setCurrentUser(user);
			 initTwoMedicines(user);
		}else{
			System.out.println("添加默认用户失败 ");
		}
	}
	
	
	/**
	 * 初始化默认两种药品
	 */
	private void initTwoMedicines(User u){
		// Both medicines share every field except name and meal timing, and the second insert does
		// not depend on the first.
		String start_date =CalendarUtil.getInitTime(0);//今天
		String end_date =CalendarUtil.getInitTime(5);//5天后
		Medicine m1 = new Medicine(u.uid, 
				"益肾强身丸", 
				start_date, end_date,"饭前","水蜜丸",1,0,100,
				Consts.ImgRes.shape_imgs[7],
				Consts.ImgRes.color_values[7],
				true, true, false, false, false);
		Medicine m2 = new Medicine(u.uid, 
				"防衰益寿丸", 
				start_date, end_date,"饭后","水蜜丸",1,0,100,
				Consts.ImgRes.shape_imgs[7],
				Consts.ImgRes.color_values[7],
				true, true, false, false, false);
		
		Uri uri1= ProviderManager.insertMedicine(this, m1);
		Uri uri2= ProviderManager.insertMedicine(this, m2);
		
		long id1= ContentUris.parseId(uri1);
		// A timing row is added only for a medicine whose id is positive, linked to it through
		// that id.
		if(id1>0){
			System.out.println("添加默认药品1成功"+id1);
			Timing tm1 = new Timing((int)id1,"10", 20,0,14);
			Uri tUri1 = ProviderManager.insertTime(this, tm1);
			long tid1 = ContentUris.parseId(tUri1);
			if(tid1>0){
				System.out.println("添加默认时间1成功"+tid1);
			}
		}
	 long id2= ContentUris.parseId(uri2);
	  if(id2>0){
		System.out.println("添加默认药品2成功"+id2);
		Timing tm2 = new Timing((int)id2,"10", 20,0,14);
		Uri tUri2 = ProviderManager.insertTime(this, tm2);
		long tid2 = ContentUris.parseId(tUri2);
		if(tid2>0){
			System.out.println("添加默认时间2成功"+tid2);
		}
	}
	}
	
	 private class CheckExpiredTask extends AsyncTask<Void, Void, Void>{
	
		@Override
		protected Void doInBackground(Void... params) {
			 // Runs off the main thread, so the provider queries here do not block the splash
			 // screen.
			 Alarms.disableExpiredMedicines(LoadingActivity.this);
			 // Falls back to id 1 when no default user id was stored.
			 int uid = sp.getInt("default_user_id", 1);
			 User user = ProviderManager.getUser(LoadingActivity.this, uid);
			 ClockApplication.setCurrentUser(user);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so openMain can create its Handler here; the
			// main screen opens only after the check and the user restore finish.
			openMain();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
