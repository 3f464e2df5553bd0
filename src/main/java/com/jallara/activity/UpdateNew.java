/*
 * Downloads the latest app package and hands it to the system installer. onCreate names a fixed
 * file in the app's external files directory. Util.asynTask then runs run() on a worker thread to
 * stream the server's update URL into that file. updateUI() on the main thread either opens the
 * file with the package-archive MIME type or shows the network-error toast. The screen has no
 * layout and finishes after either outcome.
 */
package com.jallara.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jallara.util.IAsynTask;
import com.jallara.util.Util;
import com.jallara.util.Web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本并交给安装程序
 */
public class UpdateNew extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final File file = new File(getExternalFilesDir(null), "JallaRa.apk");
		Util.asynTask(this, "正在下载新版本…", new IAsynTask() {

			@Override
			public void updateUI(Serializable data) {
				if (data == null) {
					Util.show(UpdateNew.this, "网络错误，请检查网络是否连接");
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(intent);
				}
				finish();
			}

			@Override
			public Serializable run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Web.server(Web.update)).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(20000);
					// Any status other than 200 returns null, which updateUI treats like a network
					// error.
					if (conn.getResponseCode() != 200) {
						return null;
					}
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					return file;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		});
	}
}
