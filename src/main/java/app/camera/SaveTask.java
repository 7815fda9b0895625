package app.camera;

import android.os.AsyncTask;
import android.util.Log;

public final class SaveTask extends AsyncTask {

  private RecordUploader source;
  
  public SaveTask(RecordUploader source) {
    this.source = source;
  }
	  
	/**
	 * Records and uploads only when a launch is due; exceptions are logged, so the task still
	 * completes.
	 */
	private Void save () {
		try {
			if (this.source.isLaunchDue()) {
				this.source.recordAndUpload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("PRADA", " >>>>>> end of doInBackground ");
		return null; 
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.save();
	}
	
  /**
   * Runs on the UI thread and always clears uploadStarted, even if no upload ran.
   */
  protected void onPostExecute(Object result) {
  	Log.d("PRADA", " >>>>>> end of sending ");
    source.uploadStarted = false;
  }

  protected void onProgressUpdate(Object... progress) {
  }
}
