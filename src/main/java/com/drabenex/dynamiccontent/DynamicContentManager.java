/*
 * Tracks downloadable content items, starts their downloads one at a time and follows each one
 * through status broadcasts. onReceive matches a broadcast to an item by download id, updates the
 * item's status and calls processQueue to start the next pending or retryable item. Both methods
 * lock the contents map, and saveState stores that map as JSON in shared preferences.
 */
package com.drabenex.dynamiccontent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.drabenex.dynamiccontent.DynamicContent.DownloadListener;
import com.drabenex.dynamiccontent.DynamicContent.DownloadStatus;
import com.drabenex.log.Logger;
import com.google.gson.Gson;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

import java.util.HashMap;

@EBean
public class DynamicContentManager extends BroadcastReceiver {

	public enum ContentType
	{
		IMAGE, XML, ZIP, JSON, FONT, SOUND, VIDEO
	}
	
	public interface DynamicContentItem
	{
	}
	
	Context context;	
	
	Gson gson = new Gson();
	/**
	 * Keyed by item id, while broadcasts match items by download id. This map is also the lock
	 * that onReceive, processQueue and saveState hold.
	 */
	private HashMap<Long,DynamicContent> contents = new HashMap<Long,DynamicContent>();
	
	/**
	 * enqueue(url, path) returns the download id that later broadcasts carry as file_id.
	 */
	protected DownloadRequestBuilder downloader;
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		
		// Only the finished and in-progress statuses are named; any other status, even a missing
		// one, is handled as a failure.
		String action = intent.getExtras().getString("status");
		long id = intent.getExtras().getLong("file_id");
		int error = intent.getExtras().getInt("error");
		int progress = intent.getExtras().getInt("progress");
		
		boolean contentUpdated = false;
		synchronized (contents) {

			// Walks a copy of the keys and stops at the first item whose download id matches.
			for (long itemId : contents.keySet().toArray(new Long[contents.keySet().size()])) {
				
				DynamicContent item = contents.get(itemId);
				if(item.getDownloadId() == id){
					 
					if ("status_download_finished".equals(action)) {
						Logger.debug("DynamicContentManager", "STATUS_DOWNLOAD_FINISHED id " + id);
						
						// ZIP items are queued for unzip and passed to unzipContent, while other
						// types become READY. In both cases processQueue then starts the next
						// download.
						if (item.getType() == ContentType.ZIP) {
							item.setStatus(DownloadStatus.QUEQUED_FOR_UNZIP);
							unzipContent(item);
						} else
							item.setStatus(DownloadStatus.READY);
						
						processQueue(false);
						contentUpdated = true;
					} else if ("status_download_in_progress".equals(action)) {
						item.setProgress(progress);
					} else {
						Logger.debug("DynamicContentManager", "STATUS_DOWNLOAD_FAILED id "+id+" error " + error);
						item.setError(error);
						item.setStatus(DownloadStatus.FAILED);
						
						processQueue(false);
						// Moves the shared progress listener to another item that is still in
						// work.
						attachListener();
						
						contentUpdated = true;						 
					}
					break;
				}
			} 
		}
		
		if(contentUpdated)
			onQueueChanged();
				
	}

	private void unzipContent(final DynamicContent item) {
	}
	
	private DownloadListener listener;

	/**
	 * Hands the listener to the first DOWNLOADING item, or else to the first item that is neither
	 * READY nor FAILED, in HashMap order. Does nothing if no listener is set.
	 */
	private void attachListener()
	{
		// atachar el listener a otra desacargas para mostrar progreso
		if(listener!=null){
			for (long itemId : contents.keySet()) {
				if(contents.get(itemId).getStatus() == DownloadStatus.DOWNLOADING){
					contents.get(itemId).setDownloadListener(listener);
					return;
				}
			}
			
			
			for (long itemId : contents.keySet()) {
				if(contents.get(itemId).getStatus() != DownloadStatus.READY && contents.get(itemId).getStatus() != DownloadStatus.FAILED){
					contents.get(itemId).setDownloadListener(listener);
					return;
				}
			}		
		}
	}
	
	private static final DynamicContentItem emptyContent = new DynamicContentItem() {
	};
	
	/**
	 * Starts at most one item per call, then saves. With restartFailed, items whose previous
	 * status was also FAILED are queued again. It then enqueues the first queued item, or else
	 * re-downloads one that failed while downloading, or else retries one that failed while
	 * unzipping or while processing its unzipped files.
	 */
	protected void processQueue(boolean restartFailed){
		
		synchronized (contents) {
			Long[] items = contents.keySet().toArray(new Long[contents.keySet().size()]);
			
			if(restartFailed){
				boolean changed = false;
				for (long itemId : items) {	
					DynamicContent item = contents.get(itemId);
					if(item.getStatus() == DownloadStatus.FAILED && item.getPreviousStatus() == DownloadStatus.FAILED)
					{
						item.setStatus(DownloadStatus.QUEQUED_FOR_DOWNLOAD);
						changed = true;
					}					
				}
				
				if(changed)
					onQueueChanged();
			}				
			
			for (long itemId : items) {	
				DynamicContent item = contents.get(itemId);
				if(item.getStatus() == DownloadStatus.QUEQUED_FOR_DOWNLOAD)
				{
					item.setDownloadId(downloader.enqueue(item.getUrl(), item.getPath()));
					item.setStatus(DownloadStatus.DOWNLOADING);						
					saveState();
					return;					
				}
			}
			
			for (long itemId : items) {
				DynamicContent item = contents.get(itemId);
				if(item.getStatus() == DownloadStatus.FAILED && item.getPreviousStatus() == DownloadStatus.DOWNLOADING)
				{
					// retry failed
					item.setDownloadId(downloader.enqueue(item.getUrl(),item.getPath()));
					item.setStatus(DownloadStatus.DOWNLOADING);						
					saveState();
					return;					
				}
			}
			
			for (long itemId : items) {
				DynamicContent item = contents.get(itemId);
				// After a failed unzip only unzipContent runs again, but a failure in processing
				// the unzipped files downloads the archive again.
				if(item.getStatus() == DownloadStatus.FAILED && item.getPreviousStatus() == DownloadStatus.UNZIPING)
				{
					// retry failed
					unzipContent(item);					
					saveState();
					return;				
				}
				else if(item.getStatus() == DownloadStatus.FAILED && item.getPreviousStatus() == DownloadStatus.PROCESSING_UNZIPPED_FILES)
				{
					item.setDownloadId(downloader.enqueue(item.getUrl(),item.getPath()));
					item.setStatus(DownloadStatus.DOWNLOADING);						
					saveState();
					return;	
				}
			}
		}
		
		// save state for the next time
		saveState();
		
	}
	
	protected void onQueueChanged(){}
	
	/**
	 * Serializes the map under the lock but writes outside it; commit writes synchronously on
	 * whichever thread runs this method.
	 */
	@Background
	protected void saveState(){
		String json;
		synchronized (contents) {
			json = gson.toJson(contents);
		}
		context.getSharedPreferences("dynamic_contet_preferences", Context.MODE_PRIVATE).edit().putString("dynamic_contet_preferences", json).commit();
	}
	
	@Override
	protected void finalize() throws Throwable {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		super.finalize();
	}
}
