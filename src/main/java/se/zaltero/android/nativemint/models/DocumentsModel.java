package se.zaltero.android.nativemint.models;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

/**
 * Singleton reading document rows from the current project's database and downloading document
 * files into app storage.
 */
public class DocumentsModel
{
	
	/* Singleton instance */
	private static DocumentsModel instance = new DocumentsModel();
	
	/**
	 * Returns a entity singleton instance.
	 * 
	 */
	public static DocumentsModel getInstance()
	{
		return instance;
	}


	/**
	 * Private constructor.
	 */
	private DocumentsModel() {}
	
	/**
	 * This class is used as a model for every document item that is to be parsed in the Documents List.
	 */
	public static class Document {
		public int id;
		public String name;
		public String link;
		public String mimeType;
		public String lastChanged;
		public String sorting;
		
	}
	
	/**
	 * Get one document
	 * 
	 * @param id
	 */
	public Document getDocument(String id, Context context) {
		
		// The primary database name is kept so the swap below can be undone once reading ends.
		String primaryDBName = DBConstants.DBNAME;

		ProjectDatabaseSwapper swapper = new ProjectDatabaseSwapper(context);
		// Points the database at the project in RESTManager.PROJID; every path below must reach
		// the restore at the end, or later reads use the wrong project.
		swapper.setDatabasesTo(RESTManager.PROJID);

		DBWriter db = new DBWriter(context);

		// Get the documents from the DB
		Cursor c = db.getDocument(id);
		
		Document document = null;

		// Iterate through all matching rows, the last valid one is returned
		while(c.moveToNext()) {
			
			Document d = null;
			
			try {
				d = new Document();
				// A DocumentID that is not a number throws, the row is logged and skipped, and an
				// earlier valid row stays as the result.
				d.id = Integer.parseInt(c.getString(c.getColumnIndex("DocumentID")));
				d.name = c.getString(c.getColumnIndex("DocumentName"));
				d.link = c.getString(c.getColumnIndex("DocumentLink"));
				d.mimeType = c.getString(c.getColumnIndex("MimeType"));
				d.lastChanged = c.getString(c.getColumnIndex("LastChanged"));
				d.sorting = c.getString(c.getColumnIndex("Sorting"));
				
				// Assigned only after all fields are read, so a half-filled Document is never
				// returned.
				document = d;
				
			}
			catch(Exception e) {
				Log.d("getDocuments()","Something wrong with database records of Documents.");
			}
		}
		c.close();
		db.close();

		swapper.setDatabasesTo(primaryDBName);
		
		// Null when no row matches or every matching row failed to parse.
		return document;
	}
	
	/**
	 * For this to work, the caller needs to have the correct current project
	 */
	public Document[] getDocuments(Context context) {

		String primaryDBName = DBConstants.DBNAME;

		ProjectDatabaseSwapper swapper = new ProjectDatabaseSwapper(context);
		swapper.setDatabasesTo(RESTManager.PROJID);

		DBWriter db = new DBWriter(context);

		// Get the documents from the DB
		Cursor c = db.getDocuments();

		ArrayList<Document> list = new ArrayList<Document>();
		
		// Iterate through all documents and add them to the list
		while(c.moveToNext()) {
			
			Document d = null;
			try {
				d = new Document();
				// A bad row is skipped without stopping the loop; an empty table or all bad rows
				// give an empty array, never null.
				d.id = Integer.parseInt(c.getString(c.getColumnIndex("DocumentID")));
				d.name = c.getString(c.getColumnIndex("DocumentName"));
				d.link = c.getString(c.getColumnIndex("DocumentLink"));
				d.mimeType = c.getString(c.getColumnIndex("MimeType"));
				d.lastChanged = c.getString(c.getColumnIndex("LastChanged"));
				d.sorting = c.getString(c.getColumnIndex("Sorting"));
				list.add(d);
			}
			catch(Exception e) {
				Log.d("getDocuments()","Something wrong with database records of Documents.");
			}
		}
		c.close();
		db.close();

		swapper.setDatabasesTo(primaryDBName);
		
		return list.toArray(new Document[list.size()]);
	}
	
	/**
	 * Returns the local path of a document file if that is available.
	 * Returns null if file not exists.
	 * 
	 * @param link
	 * @param context
	 */
	public String getDocumentFileLocalUrl(String link, Context context) {
		
		String finalName = null;
		
		// Null when the file is missing; the path is built the same way as docFileExists and
		// DownloadTask, so the three must stay in step.
		if(docFileExists(link, context))
			finalName = context.getFilesDir() + "/" + RESTManager.PROJID + "_" + getFilenameFromFull(link);
		
		return finalName;
	}
	
	/**
	 * Return the docs file name without folders.
	 * 
	 * @param full
	 */
	private String getFilenameFromFull(String full) {
		
		String[] pieces = full.split("/");
		return pieces[pieces.length-1];
	}
	
	/**
	 * Checks whether or not a document file exists locally.
	 * @param link
	 */
	public boolean docFileExists(String link, Context context) {
		
		// Prefixing the project id keeps same-named files from different projects apart, e.g.
		// project 7 and "a.pdf" give "7_a.pdf".
		String finalName = RESTManager.PROJID + "_" + getFilenameFromFull(link);
		
		File file = new File(context.getFilesDir() + "/" + finalName);
		return file.exists();
	}
	
	
	
	/************************************************************************
	 * Direct WEB functions
	 ***********************************************************************/

	/**
	 * Download the file on the provided link into the app files dir.
	 * @param link
	 */
	public void download(String link, final DownloadListener dl, Context context) {
		
		 // The listener runs on the main thread, since onPostExecute calls it.
		 new DownloadTask(new DownloadTask.Listener() {
			@Override
			public void onFinished(String result) {

				dl.OnFinishedDownloading(result);
			}
		}, context).execute(link);
	}
	

	private static class DownloadTask extends AsyncTask<String, Integer, String> {
		
		public static interface Listener {
			public void onFinished(String result);
		}
		private Context context;
		
		private Listener listener = null;

		public DownloadTask(Listener listener, Context context) {
			
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			boolean complete = false;
			try {
				URL url = new URL(params[0]);

				// Must match the name used by docFileExists and getDocumentFileLocalUrl, or a
				// finished download would not be found.
				String finalName = RESTManager.PROJID + "_" + getFilenameFromFull(params[0]);

				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP " + connection.getResponseCode()
							+ " " + connection.getResponseMessage();

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				// MODE_PRIVATE overwrites any earlier file with the same name.
				output = context.openFileOutput(finalName, Context.MODE_PRIVATE);
				

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling with back button
					if (isCancelled()) {
						input.close();
						// A cancelled task returns null, and the partly written file is removed
						// below so docFileExists does not report it as present.
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				complete = true;
			} catch (Exception e) {
				// Failures come back as text, not null, so the listener cannot tell a path from an
				// error by null alone.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception ignored) {
				}

				if (!complete && output != null)
					context.deleteFile(RESTManager.PROJID + "_" + getFilenameFromFull(params[0]));

				if (connection != null)
					connection.disconnect();
			}
			
			// Reached only after the whole body has been written; it matches the path
			// getDocumentFileLocalUrl builds.
			return context.getFilesDir() + "/" + RESTManager.PROJID + "_" + getFilenameFromFull(params[0]);
		}

		private String getFilenameFromFull(String full) {
			
			String[] pieces = full.split("/");
			return pieces[pieces.length-1];
		}
		
		@Override
		protected void onPostExecute(String path) {
			
			if(listener != null)
				listener.onFinished(path);
			
		}
	}

	/********************************************************
	 * END OF WEB HANDLING
	 *******************************************************/
	/**
	 * This listener is used to provide callback when a download has finished.
	 */
	public interface DownloadListener 
	{
	    /**
	     * Callback function when the download is finished.
	     * 
	     * @param path Path to the downloaded file, an error message, or null if cancelled
	     */
	    public void OnFinishedDownloading(String path);
	}
	
}
