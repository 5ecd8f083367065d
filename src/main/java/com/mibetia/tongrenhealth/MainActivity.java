/*
 * Shows a gallery of user heads and, below it, the medicine list of the selected user;
 * long-pressing a medicine opens a dialog to silence, pause or share it. onResume runs
 * QueryUserTask, which reloads the users, rebuilds the gallery and then chains QueryMedicineTask.
 * Picking a gallery head also runs QueryMedicineTask, which stores the chosen user in
 * ClockApplication and re-arms alarms when the user has changed. users, medicines,
 * current_position and current_user are shared by these callbacks. A background version check
 * posts to the UI-thread handler; an accepted update is downloaded, and the installer is launched
 * only after its package name and signatures match the installed app.
 */
package com.mibetia.tongrenhealth;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mibetia.adapters.MedicAdapter;
import com.mibetia.adapters.UserHeadAdapter;
import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;
import com.mibetia.entity.Version;
import com.mibetia.provider.Alarms;
import com.mibetia.provider.ProviderManager;
import com.mibetia.utils.AppUtil;
import com.mibetia.utils.BitmapUtils;
import com.mibetia.utils.SoapUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.gardelio.clock.ClockApplication;
import com.gardelio.clock.Consts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Tag used by the log call in showUpdataDialog.
	 */
	private final String TAG = "MainActivity";
	private ImageView setic;
	private TextView ume_urs;
	private Gallery headers;
	private TextView umePrompt;
	private ListView mListView;
	private TextView main_add;
	/**
	 * Replaced as a whole by QueryUserTask; current_position indexes into it, and it is also
	 * passed to AddMediActivity.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private UserHeadAdapter hAdapter;
	/**
	 * Gallery index of the selected user, used by the add button, goFormUpdate and GoUpdateTask;
	 * QueryUserTask resets it to 0 when the reloaded list is too short, e.g. index 2 with only 2
	 * users left.
	 */
	private int current_position = 0;
	private MedicAdapter mAdapter;
	/**
	 * Swapped for a fresh list by QueryMedicineTask on the UI thread; row positions from list taps
	 * index into it.
	 */
	private ArrayList<Medicine> medicines = new ArrayList<Medicine>();
	/**
	 * Starts as the application's current user, changes on each gallery selection, and is pushed
	 * back to ClockApplication by QueryMedicineTask.
	 */
	private User current_user = null;
	private IWXAPI api;
	private AlertDialog alertDialog;
	/**
	 * Rebound to the views of each new dialog that actionDialog opens.
	 */
	private TextView titleView, mdSilent, mdShare, mdPause, mdCancel;

	private BroadcastReceiver mReceiver;
	private IntentFilter intentFilter;

	/**
	 * what codes handled by the handler below; the missing-storage case posts the literal 4.
	 */
	public int UPDATA_CLIENT = 1;
	public int DOWN_ERROR = 2;
	public int GET_UNDATAINFO_ERROR = 3;
	/**
	 * Written on CheckVersionTask's thread before the message is posted; read on the UI thread for
	 * the dialog text and in downLoadApk for the APK path.
	 */
	private Version version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.topbar_main);

		regWx();

		setic = (ImageView) findViewById(R.id.main_setic);
		main_add = (TextView) findViewById(R.id.main_add);
		ume_urs = (TextView) findViewById(R.id.ume_urs);
		mListView = (ListView) findViewById(R.id.med_listView);
		headers = (Gallery) findViewById(R.id.ume_headers);
		umePrompt = (TextView) findViewById(R.id.ume_prompt);

		mAdapter = new MedicAdapter(this, medicines);
		mListView.setAdapter(mAdapter);

		hAdapter = new UserHeadAdapter(this, users);
		headers.setAdapter(hAdapter);
		// With this off, Gallery calls onItemSelected only for the item a fling settles on, so
		// passing heads do not each start a medicine query.
		headers.setCallbackDuringFling(false);

		setic.setOnClickListener(this);
		main_add.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		headers.setOnItemSelectedListener(this);

		current_user = ClockApplication.getCurrentUser();

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		intentFilter = new IntentFilter("next_time_update");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("next_time_update")) {

				}

			}
		};
		registerReceiver(mReceiver, intentFilter);

		// The hint stays visible until the first long press stores 1 under this key.
		SharedPreferences settings = getSharedPreferences("umePrompt", Context.MODE_PRIVATE);
		int prompt = settings.getInt("ume_prompt", 0);
		if (prompt == 0) {
			umePrompt.setVisibility(View.VISIBLE);
		}
		/*
		 * 检测版本更新
		 */
		new Thread(new CheckVersionTask()).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so users and their medicines are reread each
		// time.
		new QueryUserTask().execute();
	}

	/**
	 * Runs on its own thread because it makes a network call; its only link to the UI is the
	 * handler message.
	 */
	public class CheckVersionTask implements Runnable {

		@Override
		public void run() {
			try {
				// Sends the installed versionName as "code" with "ctype" "2".
				String json = SoapUtil.SendRequest("checkcode", new String[] { "code", "ctype" }, true, getVersionName(), "2");
				System.out.println("------------------json=" + json);
				// A reply ending in "20000" ends the check without a dialog; any other reply is
				// parsed as a Version, and a parse error lands in the catch below.
				if (!json.endsWith("20000")) {
					version = JSON.parseObject(json, Version.class);
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Failures are only printed; no message is sent, so the user sees nothing.
				System.out.println("------------------e=" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads versionName from this package's own PackageInfo; a lookup failure propagates to
	 * CheckVersionTask's catch.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs on the UI
	 * thread; 1, 2 and 3 match UPDATA_CLIENT, DOWN_ERROR and GET_UNDATAINFO_ERROR.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;
			case 2:
				Toast.makeText(MainActivity.this, "下载新版本失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(MainActivity.this, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				break;
			case 4:
				// sdcard不存在或发生了错误
				Toast.makeText(MainActivity.this, "请插入SDcard后，再更新应用程序", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requires version to be set, which holds because only message 1 reaches here, after
	 * CheckVersionTask has parsed it.
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage(version.getIntro());
		// 当点确定按钮时从服务器上下载新的apk然后安装
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "下载apk,更新");
				downLoadApk();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 点击取消就关闭对话框,什么都不做
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * The download runs on a new thread while the progress dialog shows. A null file means storage
	 * is not mounted (message 4). A failed signature check deletes the file (DOWN_ERROR), and any
	 * exception also posts DOWN_ERROR. Otherwise it waits three seconds, launches the installer
	 * and closes the dialog.
	 */
	protected void downLoadApk() {

		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The base comes from the "pillclock.server" system property or the default,
					// and version.getApkurl() is appended to it.
					File file = getFileFromServer(System.getProperty("pillclock.server", "http://downloads.pillclock.example/") + version.getApkurl(), pd);
					if (file == null) {
						pd.cancel();
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} else if (!isSignedLikeInstalledApp(file)) {
						file.delete();
						pd.cancel();
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
					} else {
						sleep(3000);
						installApk(file);
						pd.dismiss(); // 结束掉进度条对话框
					}
				} catch (Exception e) {
					pd.cancel();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 下载的APK须与当前应用包名及签名一致
	private boolean isSignedLikeInstalledApp(File file) {
		// getPackageArchiveInfo returns null for an unreadable archive, which fails the check, as
		// does a missing signature array or a different package name.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			// Signatures are compared as sets, so order does not matter but membership must match
			// exactly: installed {A} and archive {A, B} give false. An empty installed set also
			// gives false.
			Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return installed != null && installed.length > 0
					&& new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 从服务器中下载APK
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Reached only when external storage is mounted; otherwise null is returned and
			// downLoadApk posts message 4.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Always the same file at the storage root, so each download overwrites the previous
			// one.
			File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// Reads in 1024-byte chunks; total is the running byte count and drives the progress
			// bar against the content length set as max.
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
			} finally {
				// Streams and connection are closed even when a read throws; the exception still
				// propagates to downLoadApk, which posts DOWN_ERROR.
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
			}
			return file;
		} else {
			return null;
		}
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The add screen gets the current gallery index and the whole user list.
		switch (v.getId()) {
		case R.id.main_setic:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.main_add:
			Intent it = new Intent(this, AddMediActivity.class);
			it.putExtra("index", current_position);
			it.putParcelableArrayListExtra("users", users);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * Thin wrapper used by GoUpdateTask to load a medicine's timings.
	 */
	private static ArrayList<Timing> getTimes(Context c, Medicine m) {
		return ProviderManager.queryTimings(c, m);
	}

	/**
	 * Opens MedicineActivity in update mode for the tapped row and the selected user; no timings
	 * are attached here, while GoUpdateTask builds the same intent with them.
	 */
	private void goFormUpdate(int p) {
		Medicine m = medicines.get(p);
		Intent it = new Intent(this, MedicineActivity.class);
		it.putExtra("open_type", Consts.OPEN_UPDATE);
		it.putExtra("user", users.get(current_position));
		it.putExtra("medicine", m);
		startActivity(it);
	}

	/**
	 * The api built here is the one passed to AppUtil.weixinShare by ShareDialogListener.
	 */
	private void regWx() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Queries users off the UI thread, then rebuilds the gallery adapter on the UI thread so it
	 * holds the new list.
	 */
	private class QueryUserTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			users = ProviderManager.queryUsers(MainActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hAdapter = new UserHeadAdapter(MainActivity.this, users);
			headers.setAdapter(hAdapter);
			// Clamp example: 3 users with index 2 selected, one deleted, reload gives size 2; 2 >=
			// 2 resets the index to 0.
			if (current_position >= users.size()) {
				current_position = 0;
			}
			headers.setSelection(current_position);

			// Chained here so medicines are queried after the user list and selection have been
			// refreshed.
			new QueryMedicineTask().execute();
		}

	}

	private class QueryMedicineTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<Medicine> meds;
		private SparseArray<Timing> tms;

		@Override
		protected Void doInBackground(Void... params) {
			// With no current user, meds stays null and onPostExecute keeps the list already
			// shown.
			if (current_user != null) {
				// The worker thread fills only this task's fields; medicines and the adapter change
				// together in onPostExecute on the UI thread, so rows and taps keep one list.
				meds = ProviderManager.queryMedicines(MainActivity.this, current_user);

				// 获取每个药品的下一个提醒时间
				tms = new SparseArray<Timing>();
				for (int i = 0; i < meds.size(); i++) {
					ArrayList<Timing> timings = ProviderManager.queryTimings(MainActivity.this, meds.get(i));
					Timing tm = AppUtil.getNextTm(timings);
					// Keyed by row index i, so the adapter finds each row's next reminder at the
					// same position as in meds.
					tms.put(i, tm);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The list and its timing array are replaced together only when a query ran.
			if (meds != null) {
				medicines = meds;
				mAdapter.setNextTimeArray(tms);
			}
			mAdapter.setMedics(medicines);
			// Runs only when the selected user differs from the one stored in ClockApplication;
			// other users' alarms are disabled before this user's alarm is set.
			if (current_user != null && !current_user.equals(ClockApplication.getCurrentUser())) {
				ClockApplication.setCurrentUser(current_user);
				Alarms.disableOtherUsersAlarms(MainActivity.this);
				Alarms.setCurrentUserAlarm(MainActivity.this);
			}
		}

	}

	/**
	 * Each label and icon shows the action a tap will take: a silent medicine offers "响铃", a
	 * paused one offers "开启".
	 */
	public void actionDialog(final int position) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_medicine_action);
		titleView = (TextView) window.findViewById(R.id.ma_title);
		mdSilent = (TextView) window.findViewById(R.id.med_clk);
		mdShare = (TextView) window.findViewById(R.id.med_share);
		mdPause = (TextView) window.findViewById(R.id.med_pause);
		mdCancel = (TextView) window.findViewById(R.id.ma_cancel);

		// Captured as final so the silence and pause tasks act on this same Medicine object.
		final Medicine m = mAdapter.getItem(position);

		titleView.setText(m.mname);
		mdShare.setOnClickListener(new ShareClick(m.mshape, m.mcolor));
		if (m.silent) {
			mdSilent.setText("响铃");
			mdSilent.setCompoundDrawables(null, getTvDrawable(R.drawable.medicine_silent), null, null);
		} else {
			mdSilent.setText("静音");
			mdSilent.setCompoundDrawables(null, getTvDrawable(R.drawable.medicine_unsilent), null, null);
		}
		if (m.paused) {
			mdPause.setText("开启");
			mdPause.setCompoundDrawables(null, getTvDrawable(R.drawable.medicine_unpause), null, null);
		} else {
			mdPause.setText("暂停");
			mdPause.setCompoundDrawables(null, getTvDrawable(R.drawable.medicine_pause), null, null);
		}

		mdSilent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The row position is passed so the task can update that adapter item.
				new SilentTask(m).execute(position);
			}
		});
		mdPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				new PauseTask(m).execute(position);
			}
		});
		mdCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	/**
	 * Flips the silent flag in the provider. The old value is saved to choose the toast: for
	 * example, false is written as true, the row is set silent and "闹钟静音" is shown. Zero updated
	 * rows show the error toast.
	 */
	private class SilentTask extends AsyncTask<Integer, Void, Boolean> {
		private int p;
		private boolean silent;
		private Medicine m;

		public SilentTask(Medicine m) {
			this.m = m;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			p = params[0];
			silent = m.silent;
			int rows = ProviderManager.silentMedcine(MainActivity.this, m.mid, !m.silent);
			return rows > 0 ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The adapter gets the flipped value computed from m.silent.
				mAdapter.setItemSilent(!m.silent, p);
				if (silent) {
					AppUtil.toast(MainActivity.this, "取消静音");
				} else {
					AppUtil.toast(MainActivity.this, "闹钟静音");
				}
			} else {
				AppUtil.toast(MainActivity.this, "静音出错");
			}
		}

	}

	/**
	 * Same flow as SilentTask, applied to the paused flag via pauseMedicine and setItemPause.
	 */
	private class PauseTask extends AsyncTask<Integer, Void, Boolean> {
		private int p;
		private boolean paused;
		private Medicine m;

		public PauseTask(Medicine m) {
			this.m = m;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			p = params[0];
			paused = m.paused;
			int rows = ProviderManager.pauseMedicine(MainActivity.this, m.mid, !m.paused);
			return rows > 0 ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				mAdapter.setItemPause(!m.paused, p);
				if (paused) {
					AppUtil.toast(MainActivity.this, "取消暂停");
				} else {
					AppUtil.toast(MainActivity.this, "闹钟暂停");
				}
			} else {
				AppUtil.toast(MainActivity.this, "暂停出错");
			}
		}

	}

	/**
	 * setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum size
	 * first.
	 */
	private Drawable getTvDrawable(int res) {
		Drawable drawable = getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
		return drawable;
	}

	/**
	 * Builds the update intent with the medicine's timings off the UI thread, then starts
	 * MedicineActivity from onPostExecute on the UI thread.
	 */
	public class GoUpdateTask extends AsyncTask<Integer, Void, Intent> {
		@Override
		protected Intent doInBackground(Integer... params) {
			Medicine m = medicines.get(params[0]);
			Intent it = new Intent(MainActivity.this, MedicineActivity.class);
			it.putExtra("open_type", Consts.OPEN_UPDATE);
			it.putExtra("user", users.get(current_position));
			it.putExtra("medicine", m);
			ArrayList<Timing> timings = getTimes(MainActivity.this, m);
			it.putParcelableArrayListExtra("timing", timings);
			return it;
		}

		@Override
		protected void onPostExecute(Intent result) {
			super.onPostExecute(result);
			startActivity(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One listener serves both the item list and the Cancel button: which is 0 or 1 for an item,
	 * or BUTTON_NEGATIVE for Cancel.
	 */
	private class ShareDialogListener implements DialogInterface.OnClickListener {
		private int shape;
		private int color;

		public ShareDialogListener(int shape, int color) {
			this.shape = shape;
			this.color = color;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Bitmap bmp = BitmapUtils.makeMpic(MainActivity.this, shape, color);
			switch (which) {
			// 0 and 1 are the indices of the two items in setItems. The bitmap is built before the
			// switch, so even cancelling builds it.
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			// false sends to a single chat; case 1 passes true for the timeline.
			case 0:
				// 发送到朋友
				AppUtil.weixinShare(MainActivity.this, false, bmp, api);
				break;
			case 1:
				// 发送到朋友圈
				AppUtil.weixinShare(MainActivity.this, true, bmp, api);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Carries the medicine's shape and color so the share image can be drawn for it.
	 */
	private class ShareClick implements View.OnClickListener {
		private int shape;

		private int color;

		public ShareClick(int shape, int color) {
			this.shape = shape;
			this.color = color;
		}

		@Override
		public void onClick(View v) {
			// Without a network connection the tap does nothing and no dialog is shown.
			if (AppUtil.checkNetworkInfo(MainActivity.this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				ShareDialogListener sListener = new ShareDialogListener(shape, color);
				builder.setTitle("分享到微信..");
				builder.setItems(new String[] { "分享到朋友", "分享到朋友圈" }, sListener);
				builder.setNegativeButton("取消", sListener);
				builder.create().show();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		actionDialog(position);

		// The first long press stores 1 and hides the hint, which onCreate then no longer shows.
		SharedPreferences settings = getSharedPreferences("umePrompt", Context.MODE_PRIVATE);
		int prompt = settings.getInt("ume_prompt", 0);
		if (prompt == 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("ume_prompt", 1);
			editor.commit();
			umePrompt.setVisibility(View.GONE);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		goFormUpdate(position);
	}

	/**
	 * Updates the index, the user and the name label, then reloads that user's medicines.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		current_position = position;
		current_user = users.get(position);
		ume_urs.setText(current_user.uname);

		new QueryMedicineTask().execute();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(mReceiver);
	}

}
