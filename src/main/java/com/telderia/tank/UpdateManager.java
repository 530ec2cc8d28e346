/*
 * Downloads an APK from a URL into the download folder on external storage and starts the system
 * installer for it. downloadApk takes the file name from the URL. It installs an existing file
 * directly when that file parses as a package and carries the same first signature as the running
 * app. Otherwise it starts DownloadApkThread, which reads up to 1024 bytes at a time, updates
 * progress and apkSize for callers to poll, and calls installApk at end of stream. installApk
 * checks the signature again and deletes a mismatched file instead of installing it.
 */
package com.telderia.tank;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	// 下载中
	private static final int DOWNLOAD = 1;
	// 下载结束
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载保存路径 */
	private String mSavePath;
	// 记录进度条数量
	private int progress;
	/**
	 * Content length reported by the server for the current download, in bytes.
	 */
	private int apkSize;

	public int getApkSize() {
		return apkSize;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	private Context mContext;
	// 下载的APK文件名
	private String fileName;

	public UpdateManager(Context context) {
		this.mContext = context;

		// 判断SD卡是否存在，并且是否具有读写权限
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 获得存储卡的路径
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			// Left null when external storage is not mounted. File lookups then treat fileName
			// alone as a relative path.
			mSavePath = sdpath + "download";
		}
	}

	private boolean isUpdate() {
		return true;
	}

	public void downloadApk(String url) {
		// Keeps the text after the last slash, so a URL ending in /files/tank.apk gives tank.apk.
		// This name is used both for the cached file and as the download target.
		fileName = url.substring(url.lastIndexOf("/") + 1);
		// A cached file is reused only when it parses as a package and its signature matches. A
		// file failing either check leads to a fresh download that overwrites it.
		if (getUninatllApkInfo() && isSignatureMatched()) {
			System.out.println("APK!!!installApk");
			installApk();
		} else {
			System.out.println("APK!!!DownloadApkThread");
			new DownloadApkThread(url).start();
		}
	}

	public String getApkSignatures() {
		String sign = null;
		File apkfile = new File(mSavePath, fileName);
		if (apkfile.exists()) {
			PackageManager pManager = mContext.getPackageManager();
			PackageInfo pinfo = pManager.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (pinfo != null) {
				if (pinfo.signatures != null && pinfo.signatures.length > 0) {
					// Only the first signature is used. null is returned when the file is missing,
					// cannot be read as a package or has no signatures.
					sign = pinfo.signatures[0].toCharsString();
				}
			}
			System.out.println("APK!!!getApkSignatures:"+sign);
		}
		return sign;
	}

	public boolean getUninatllApkInfo() {
		boolean result = false;
		System.out.println("APK!!!getUninatllApkInfo 1:"+mSavePath);
		System.out.println("APK!!!getUninatllApkInfo 2:"+fileName);
		File apkfile = new File(mSavePath, fileName);
		if (!apkfile.exists()) {
			
			System.out.println("APK!!!getUninatllApkInfo 3:");
			return result;
		}
		
		System.out.println("APK!!!getUninatllApkInfo 4:"+apkfile.getAbsolutePath());

		PackageManager pm = mContext.getPackageManager();
		// A file that cannot be parsed as a package gives null, so only a parseable file counts as
		// already downloaded.
		PackageInfo info = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
				PackageManager.GET_ACTIVITIES);
		// 已下载的APK可解析，视为下载完成
		if (info != null) {
			result = true;
			progress = 100;
		}

		return result;
	}

	private String getSign() {
		PackageManager pManager;
		String sign = null;
		try {
			pManager = mContext.getPackageManager();
			PackageInfo pinfo = pManager.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (pinfo != null) {
				if (pinfo.signatures != null && pinfo.signatures.length > 0) {
					sign = pinfo.signatures[0].toCharsString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("APK!!!getSign:"+sign);
		return sign;
	}

	private boolean isSignatureMatched() {
		String apkSign = getApkSignatures();
		String appSign = getSign();
		// A null archive signature never matches, even when the app signature is also null.
		return apkSign != null && apkSign.equals(appSign);
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, fileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignatureMatched()) {
			// The mismatched file is removed so the next downloadApk call downloads it again
			// instead of reusing it.
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private class DownloadApkThread extends Thread {
		private String apkUrl;

		public DownloadApkThread(String url) {
			apkUrl = url;
			System.out.println("APK!!!url:" +apkUrl);
			System.out.println("APK!!!fileName:" +fileName);
		}

		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					System.out.println("sava path:" + mSavePath);

					URL url = new URL(apkUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					setApkSize(length);
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level, so the storage root above
						// it must already exist.
						file.mkdir();
					}

					File apkFile = new File(mSavePath, fileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					for (;;) {
						int numread = is.read(buf);
						// read returns -1 at end of stream, and clamping at zero keeps the byte
						// count from dropping on that final call.
						count += Math.max(numread, 0);
						// 计算进度条位置
						setProgress((int) (((float) count / length) * 100));

						// A non-positive read ends the loop and starts installation before the
						// streams are closed.
						if (numread <= 0) {
							// 下载完成通知安装
							installApk();
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					}

					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				// Errors are only printed. The thread then ends and progress keeps its last value.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
