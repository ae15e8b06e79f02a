/*
 * Downloads one URL to a file on a background AsyncTask that the constructor starts, and reports
 * to a DownloadManagerHandler: percentages while bytes arrive, then the written file. The optional
 * storage path is set before the task starts and is read by the task when it picks the target
 * file. Both callbacks check the handler for null before calling it.
 */
package bridge.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
	private DownloadManagerHandler _downloadHandler;
	private String _storagePath = null;

	public DownloadManager(Context context, String url, DownloadManagerHandler downloadHandler) {
		super();
		this._downloadHandler = downloadHandler;
		// Construction starts the download at once; without a storage path the task writes to a
		// fixed default path under external storage.
		new DownloadAPK().execute(url);
	}

	public DownloadManager(Context context, String url, String storagePath, DownloadManagerHandler downloadHandler) {
		super();
		this._downloadHandler = downloadHandler;
		this._storagePath = storagePath;
		new DownloadAPK().execute(url);
	}

	/**
	 * Results travel through the file field, not through the String result, which doInBackground
	 * always leaves null.
	 */
	private class DownloadAPK extends AsyncTask<String, Double, String> {
		String urlStr = "";
		File file;

		@Override
		protected String doInBackground(String... params) {
			urlStr = params[0];
			
			HttpURLConnection urlConnection = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;

		
			try {
				URL url = new URL(urlStr);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(5000);
				// This is -1 when the server sends no length, and that turns progress reporting
				// off below.
				int contentLength = urlConnection.getContentLength();

				bis = new BufferedInputStream(urlConnection.getInputStream());

				String path = _storagePath != null ? _storagePath : Environment.getExternalStorageDirectory().getPath() + "/magkare/jormi.apk";

			
				
				file = new File(path);

				
				// Missing parent directories are made first so createNewFile can create the file;
				// an existing file is overwritten by the stream opened below.
				if (!file.exists()) {
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					
				}
	

				fos = new FileOutputStream(file);
				byte[] block = new byte[4096];
				int length = -1;
				long total = 0L;
				while ((length = bis.read(block)) != -1) {
					total += length;
					if (contentLength > 0) {
						// Percent of bytes so far, e.g. 4096 of 8192 gives 50.0; a read can return
						// fewer than 4096 bytes, so the steps vary.
						publishProgress(total * 100.0 / contentLength);
					}
					fos.write(block, 0, length);
					fos.flush();
				}

				fos.flush();
			
			} catch (IOException e) {
				e.printStackTrace();
				// A failed download hands the handler no file.
				file = null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Double... values) {
			super.onProgressUpdate(values);
			if (_downloadHandler != null) {
				_downloadHandler.onProgressUpdate(values);
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (_downloadHandler != null) {
				// Runs on the main thread once doInBackground returns and hands over the file
				// field.
				_downloadHandler.onPostExecute(file);
			}
		}

	}

	public interface DownloadManagerHandler {
		public void onProgressUpdate(Double... values);

		public void onPostExecute(File file);
	}
}
