/*
 * Runs the "more" tab. initCofig binds each table row and the exit button to onClick, which
 * dispatches by view id to sign-in, sharing, other screens, the dialer, an email composer, the
 * update check or logout. The update check fetches SoftInfo in a background task, compares its
 * version code with the installed one read by getCurrentVersion, and may open ShowUpdateDialog.
 * Confirming the dialog starts DownloadFileAsync, which shows the progress dialog from
 * onCreateDialog, writes the file under the external storage folder, and then calls openFile to
 * launch the package installer.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.Constants;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.SoftInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

public class More extends Activity implements View.OnClickListener {

	TableRow AddStores;
	TableRow TellFfriends;
	TableRow choselocation;
	TableRow SoftUpdate;
	TableRow Reportproblem;
	TableRow dongweikefu;
	TableRow QianDao;
	TableRow Updatedongweilife;

	private TableRow AboutDongwei;
	TableRow Commonproblem;
	private SaveUser saveUser;
	private Button exit;
	private SharedPreferences sp;
	private String sendsStr = null;
	/**
	 * versionCode, versionName and packageName are filled by getCurrentVersion and keep 0 or empty
	 * values if the package lookup fails.
	 */
	public int versionCode = 0;
	public String versionName = "";
	public String packageName = "";
	/**
	 * Set by startDownload before the task starts; doInBackground appends it to the download
	 * folder path.
	 */
	public String fileName = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Id passed to showDialog and dismissDialog and matched in onCreateDialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Set up once in umengshare with the share text and image, then opened by the tell-friends
	 * row.
	 */
	private UMSocialService controller;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Must run after setContentView, because findViewById searches the layout inflated there.
		initCofig();
		umengshare();
	}

	private void initCofig() {
		saveUser = (SaveUser) getApplicationContext();
		AboutDongwei = (TableRow) findViewById(R.id.aboutdonnwei);
		AboutDongwei.setOnClickListener(this);
		Commonproblem = (TableRow) findViewById(R.id.commonproblem);
		Commonproblem.setOnClickListener(this);
		Reportproblem = (TableRow) findViewById(R.id.reportproblem);
		Reportproblem.setOnClickListener(this);
		SoftUpdate = (TableRow) findViewById(R.id.softupdate);
		SoftUpdate.setOnClickListener(this);
		Updatedongweilife = (TableRow) findViewById(R.id.updatedongweilife);
		Updatedongweilife.setOnClickListener(this);
		TellFfriends = (TableRow) findViewById(R.id.tell_friends);
		TellFfriends.setOnClickListener(this);
		dongweikefu = (TableRow) findViewById(R.id.dongwei_kefu);
		dongweikefu.setOnClickListener(this);
		AddStores = (TableRow) findViewById(R.id.addstore);
		AddStores.setOnClickListener(this);
		QianDao = (TableRow) findViewById(R.id.qiandao);
		QianDao.setOnClickListener(this);
		choselocation = (TableRow) findViewById(R.id.choselocation);
		choselocation.setOnClickListener(this);
		exit = (Button) findViewById(R.id.more_exit);
		exit.setOnClickListener(this);

	}

	private void umengshare() {
		controller = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		controller.setShareContent("我正在使用懂味手机客户端,可以直接订餐和报名试吃活动,还挺管用的。你也试试哈：http://app.foodshare.example");
		UMImage urlImage = new UMImage(this,
				"http://www.foodshare.example/resources/front/new/images/order_flow.png");
		controller.setShareMedia(urlImage);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiandao:
			// Only the day of the month is stored, with 0 meaning never signed in. For example,
			// with 5 stored, signing in on any 5th is refused, while any other day succeeds and
			// overwrites the value.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
			int qiandaoday = sp.getInt("qiandao", 0);
			if (qiandaoday == 0) {
				sp.edit().putInt("qiandao", day).commit();
				Toast.makeText(More.this,
						"签到成功",
						Toast.LENGTH_SHORT).show();
			} else if (!(qiandaoday == day)) {
				Toast.makeText(More.this,
						"签到成功",
						Toast.LENGTH_SHORT).show();
				sp.edit().putInt("qiandao", day).commit();
			} else {
				Toast.makeText(More.this,
						"签到失败，你今天已签完到", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tell_friends:
			controller.openShare(this, false);
			break;
		case R.id.choselocation:
			Intent intenchoselocation = new Intent();
			intenchoselocation.setClass(More.this, Choselocation.class);
			startActivity(intenchoselocation);
			break;
		case R.id.aboutdonnwei:
			Intent intentabout = new Intent();
			intentabout.setClass(More.this, AboutDongwei.class);
			startActivity(intentabout);
			break;
		case R.id.updatedongweilife:
			Intent intentlife = new Intent();
			intentlife.setClass(More.this, WelneFenLife.class);
			startActivity(intentlife);
			break;
		case R.id.addstore:
			Intent intentaddstore = new Intent();
			intentaddstore.setClass(More.this, AddStore.class);
			startActivity(intentaddstore);
			break;
		case R.id.dongwei_kefu:
			Uri uri = Uri.parse("tel:01234567890");
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(phoneIntent);
			break;
		case R.id.commonproblem:
			Intent intenthelp = new Intent();
			intenthelp.setClass(More.this, Help.class);
			startActivity(intenthelp);
			break;
		case R.id.reportproblem:// 举报问题
			Uri emailuri = Uri.parse("mailto:feedback@mail.example");
			Intent it = new Intent(Intent.ACTION_SENDTO, emailuri);
			// resolveActivity returns null when no app handles mailto, so a toast is shown in
			// place of starting the email screen.
			if (it.resolveActivity(getPackageManager()) == null) {
				Toast.makeText(
						this,
						"没有检测到本地邮箱应用",
						Toast.LENGTH_SHORT).show();
			} else {
				startActivity(it);
			}
			break;
		case R.id.softupdate:
			Softupdate();

			break;
		case R.id.more_exit:
			Intent intentexit = new Intent();
			sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
			// Logout removes the saved credentials and clears both the save-user and auto-login
			// flags, so Loading will not log in automatically; the user name on the application
			// object is cleared as well.
			sp.edit().remove("username").commit();// 移除用户名，密码
			sp.edit().remove("password").commit();
			sp.edit().putBoolean("cbSaveUser", false).putBoolean("cbAutoLand",
					false).commit();
			saveUser.setUserName(null);
			intentexit.setClass(More.this, Land.class);
			startActivity(intentexit);
		// No break here, so control falls into default, which only breaks.
		default:
			break;
		}
	}

	private void Softupdate() {
		new UserTask<Object, Void, List<SoftInfo>>() {
			@Override
			public List<SoftInfo> doInBackground(Object... params) {
				List<SoftInfo> softInfos = null;
				// Without a network the list stays null, and onPostExecute then reports that the
				// app is up to date.
				if (NetworkAvailable.isNetworkAvailable(More.this)) {
					softInfos = GetUpdateSoftInfo();
				}
				return softInfos;
			}

			@Override
			public void onPostExecute(List<SoftInfo> softInfos) {
				int updateVer = 0;
				String updateVerName = null;
				// If nothing came back, a new SoftInfo is checked; updateVer moves off 0 only when
				// a version code is present.
				SoftInfo softInfo = new SoftInfo();
				if (softInfos != null && softInfos.size() > 0) {
					softInfo = softInfos.get(0);
				}
				if (!(softInfo.getVersionCode() == null)) {
					// parseInt throws on a non-numeric version code.
					updateVer = Integer.parseInt(softInfo.getVersionCode());// 更新的版本号码
					updateVerName = softInfo.getVersionName();// 更新的版本名字
				}
				getCurrentVersion(); // 调用这个方法将版本号复制为version

				// An update is offered only when the server code is strictly greater. With 12
				// installed, a server code of 13 opens the dialog, while 12 or 0 shows the
				// up-to-date toast.
				if (versionCode < updateVer) {
					ShowUpdateDialog(updateVerName);
				} else {
					Toast.makeText(More.this,
							"当前为最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	// 方法：获得服务器上的软件信息
	public List<SoftInfo> GetUpdateSoftInfo() {
		List<SoftInfo> softInfos = null;
		try {
			// Any exception is swallowed and yields null, which Softupdate treats as having no
			// update information.
			softInfos = HttpClientHelper.getInstance().loadSoftInfos();
		} catch (Exception e) {
		}
		return softInfos;
	}

	/**
	 * 
	 * 取得当前版本
	 */

	public void getCurrentVersion() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			packageName = info.packageName;
			versionCode = info.versionCode;
			versionName = info.versionName;
			SaveUser saveUser = (SaveUser) getApplicationContext();
			// Also stores the installed version name on the application object.
			saveUser.setVersionName(versionName);
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	/**
	 * 
	 * 显示更新对话框
	 */

	public void ShowUpdateDialog(String updateVerName) {

		Dialog dialog = new AlertDialog.Builder(this).setTitle("系统更新").setMessage(
				"发现新版本" + updateVerName + "，请更新！").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// The download goes to a fixed external-storage folder, so it runs only
						// while storage is mounted, and the folder is created on first use.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {

							File tmpFile = new File("/sdcard/welnefen");

							if (!tmpFile.exists()) {

								tmpFile.mkdir();
							}

							startDownload(Constants.Get_APK_URL, "update.apk");

						} else {

							Toast.makeText(More.this,
									"请插入内存卡", Toast.LENGTH_SHORT)
									.show();
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Cancelling records StatusStr=Yes in the SearchActivityStatus preferences, which
				// are separate from UserInfo.
				sp = getSharedPreferences("SearchActivityStatus",
						MODE_PRIVATE);
				sp
						.edit()
						.putString("StatusStr", "Yes")
						.commit();

			}
		}).create();
		dialog.show();
	}

	/**
	 * 
	 * 启动下载应用
	 */

	private void startDownload(String installurl, String installName) {
		// Kept in a field because DownloadFileAsync reads fileName from the activity instead of
		// taking it as a task argument.
		fileName = installName;

		new DownloadFileAsync().execute(new String[] { installurl });

	}

	/**
	 * 
	 * 返回对话框
	 */
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			// The activity manages this dialog after this call, and mProgressDialog keeps a
			// reference so onProgressUpdate can move the bar.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在下载中..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * 
	 * 打开下载完的文件
	 */
	private void openFile(File file) {

		Log.e("OpenFile", file.getName());

		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(android.content.Intent.ACTION_VIEW);

		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		startActivity(intent);

	}

	/**
	 * 
	 * 使用异步任务下载应用
	 */

	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog on the UI thread before the background work starts, so
			// mProgressDialog exists when the first progress update arrives.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conexion.getContentLength();
				// download the file
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream("/sdcard/welnefen/"
						+ fileName);
				byte data[] = new byte[1024];
				long total = 0;
				int count;

				// Reads 1024-byte chunks until read returns -1 at the end of the stream. Progress
				// is total*100/length: for a 4096-byte file, after 1024 bytes it publishes 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
			} catch (Exception e) {
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (Exception e) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ADOWNLOAD", progress[0]);
			// Progress arrives as a string and is parsed back to an int for the 0–100 bar.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {

			// Dismisses the dialog and opens the installer on the fixed update.apk path whether or
			// not the download finished.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

			File installtinyfile = new File("/sdcard/welnefen/"
					+ "update.apk");

			openFile(installtinyfile);// 下载完调用函数安装软件
		}
	}

}
