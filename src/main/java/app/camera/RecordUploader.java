/*
 * Sends one launch record a day to a record server and gives the external storage root that the
 * album uses. isLaunchDue compares today's yyyyMMdd date with the date kept in the private
 * launch_record preferences. recordAndUpload posts the package name and the launch time and stores
 * today only after the server answers 200, so a failed send leaves the launch due. startUpload
 * hands the work to a SaveTask at most once per instance.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.ixvolia.games.kycam.zhtw.googleplay.free.R;

public final class RecordUploader {

	public boolean uploadStarted = false;

	private Context context;

	public RecordUploader(Context context) {
		this.context = context;
	}

	public static String getExternalStorageRoot() {
		// The trailing slash lets callers append a folder such as KYCamera/ directly.
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	private SharedPreferences getRecord() {
		return context.getSharedPreferences("launch_record", Context.MODE_PRIVATE);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public void startUpload() {
		// The flag is set before the task starts, so a second call on the same instance does
		// nothing.
		if (!uploadStarted) {
			uploadStarted = true;
			new SaveTask(this).execute();
		}
	}

	// A launch is sent once a day
	public boolean isLaunchDue() {
		// A missing last_sent gives null, which never equals today, so a first launch is always
		// due.
		return !today().equals(getRecord().getString("last_sent", null));
	}

	public void recordAndUpload() throws IOException {
		long launchTime = System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.record_server_url)).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body is form-encoded; only the package name is encoded, as the launch time is plain
		// digits.
		String record = "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8") + "&launch_time=" + launchTime;
		int status;
		try {
			try (OutputStream out = connection.getOutputStream()) {
				out.write(record.getBytes("UTF-8"));
			}
			status = connection.getResponseCode();
		} finally {
			// disconnect runs even when writing or reading the status throws, and the status is
			// checked only afterwards.
			connection.disconnect();
		}
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("The record server refused the launch record: " + status);
		}
		// commit writes synchronously, so the date is stored before the method returns.
		getRecord().edit().putString("last_sent", today()).commit();
	}
}
