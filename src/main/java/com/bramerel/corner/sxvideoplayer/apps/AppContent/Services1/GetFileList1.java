/*
 * Gathers MediaStore media on a background thread and sends the result back through a Messenger.
 * onStartCommand reads the "action" and "messenger" extras and picks one query. queue wraps the
 * query so that, on the single worker thread, it first stores that start's Messenger in replyTo
 * and then runs. Each query builds either a list of image paths or a list of VideoFolder albums
 * and passes it to deliver. For each album, the static helpers getVideosInBucket and
 * getThumbnailPath fill in its videos and their thumbnail paths.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Services1;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.VideoFolder;
import model.VideoItem;

/**
 * Media queries are chosen by the "action" extra and run on a worker thread, one start after
 * another. Each result goes as message 21 to the Messenger in the start's "messenger" extra.
 */
public class GetFileList1 extends Service {
   /**
    * There is one thread, so queries run one at a time in the order they were started, and replyTo
    * is only written and read on that thread.
    */
   private final ExecutorService worker = Executors.newSingleThreadExecutor();
   /** The "messenger" extra of the start whose query runs now. */
   private Messenger replyTo;

   /**
    * Compares displayName ignoring case, so "beach.mp4" sorts before "Car.mp4"; a null displayName
    * throws NullPointerException.
    */
   public static Comparator<VideoItem> titleComparator = new Comparator<VideoItem>() {
      public int compare(VideoItem first, VideoItem second) {
         return first.displayName.compareToIgnoreCase(second.displayName);
      }
   };

   /**
    * Returns the _data path of the first micro-thumbnail row for the video id, or null when the
    * query throws or finds no row.
    */
   public static String getThumbnailPath(Context context, long videoId) {
      String[] projection = new String[]{"_data"};
      // Makes the system create the thumbnail before its path is looked up
      MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
      Cursor cursor = null;

      String path;
      try {
         // videoId is a long, so the selection string built from it holds only the number.
         cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id = " + videoId, null, null);
      } catch (Throwable queryError) {
         if (cursor != null) {
            cursor.close();
         }
         path = null;
         return path;
      }

      try {
         if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex("_data"));
         } else {
            cursor.close();
            path = null;
         }

         cursor.close();
         return path;
      } catch (Throwable readError) {
         // When reading the row fails, the error is swallowed and the method goes on to close the
         // cursor and return null.
         try {
            cursor.close();
            throw readError;
         } catch (Throwable ignored) {
         }
      }

      cursor.close();
      return null;
   }

   /**
    * Builds one VideoItem per video in the bucket, with one extra thumbnail query per row, and
    * returns them sorted by display name.
    */
   public static ArrayList<VideoItem> getVideosInBucket(Context context, String bucketId) {
      ArrayList videos = new ArrayList();
      String[] projection = new String[]{"_data", "bucket_display_name", "bucket_id", "_id", "_size", "datetaken", "resolution", "height", "title", "duration", "title", "mime_type", "_display_name"};
      Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id = ?", new String[]{bucketId}, "datetaken ASC");
      if (cursor.moveToFirst()) {
         do {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.getString(cursor.getColumnIndex("title"));
            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
            cursor.getString(cursor.getColumnIndex("bucket_id"));
            String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
            String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String size = cursor.getString(cursor.getColumnIndex("_size"));
            // The _id column is read as a string and parsed to a long for the thumbnail lookup.
            String thumbnailPath = getThumbnailPath(context, Long.parseLong(id));
            long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
            cursor.getString(cursor.getColumnIndex("resolution"));
            VideoItem item = new VideoItem();
            item.path = path;
            item.displayName = displayName;
            item.duration = duration;
            // The bucket id stored is the argument, which matches every row because of the
            // bucket_id selection.
            item.bucketId = bucketId;
            item.thumbnailPath = thumbnailPath;
            item.id = id;
            item.size = size;
            item.mimeType = mimeType;
            item.bucketName = bucketName;
            // The month is abbreviated and the day has two digits, in the device's default locale.
            item.dateText = DateFormat.format("MMM dd", new Date(dateTaken)).toString();
            item.dateTaken = dateTaken;
            videos.add(item);
         } while(cursor.moveToNext());
      }
      cursor.close();

      // Collections.sort is stable, so videos with the same display name keep the datetaken
      // ascending order of the query.
      Collections.sort(videos, titleComparator);
      return videos;
   }

   /**
    * Collects all image paths, newest first. Any exception, including a missing _data column, is
    * swallowed and sends nothing.
    */
   public void queryImagePaths() {
      try {
         Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_display_name", "datetaken", "_data"}, null, null, "datetaken DESC");
         ArrayList paths = new ArrayList();
         // When there are no images, no message is sent at all, whereas the album loaders send an
         // empty list.
         if (cursor.moveToFirst()) {
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            cursor.getColumnIndex("datetaken");
            int dataIndex = cursor.getColumnIndexOrThrow("_data");

            do {
               cursor.getString(bucketNameIndex);
               paths.add(cursor.getString(dataIndex));
            } while(cursor.moveToNext());

            Message message = new Message();
            message.what = 21;
            message.obj = paths;
            this.deliver(message);
         }
         cursor.close();

      } catch (Exception e) {
      }
   }

   /**
    * Returns the absolute parent directory, so "/storage/Movies/a.mp4" gives "/storage/Movies". A
    * path with no parent gives null.
    */
   public String getParentPath(String filePath) {
      return (new File(filePath)).getAbsoluteFile().getParent();
   }

   /**
    * Scans every image row. The first row seen for each bucket sets the album's name, folder path
    * and id. Its videos come from getVideosInBucket, which queries the video table, so a bucket
    * holding only images gets an empty list.
    */
   public void loadImageAlbums() {
      try {
         ArrayList albums = new ArrayList();
         Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_id", "bucket_display_name", "_data"}, null, null, null);
         ArrayList bucketIds = new ArrayList();

         // One album per bucket; later rows of a known bucket are skipped
         while(cursor.moveToNext()) {
            VideoFolder folder = new VideoFolder();
            folder.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            if (!bucketIds.contains(folder.bucketId)) {
               folder.name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
               folder.path = this.getParentPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
               folder.id = cursor.getString(cursor.getColumnIndex("_id"));
               // String concatenation turns a null bucket id into the text "null".
               folder.videos = getVideosInBucket(this.getApplicationContext(), "" + folder.bucketId);
               albums.add(folder);
               bucketIds.add(folder.bucketId);
            }
         }

         cursor.close();
         // An empty album list is still sent. An exception anywhere above sends nothing.
         Message message = new Message();
         message.what = 21;
         message.obj = albums;
         this.deliver(message);
      } catch (Exception e) {
      }
   }

   /**
    * Does the same as loadImageAlbums on the video table, so every album here has at least the
    * video that created it.
    */
   public void loadVideoAlbums() {
      try {
         ArrayList albums = new ArrayList();
         Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_id", "bucket_display_name", "_data"}, null, null, null);
         ArrayList bucketIds = new ArrayList();

         // One album per bucket; later rows of a known bucket are skipped
         while(cursor.moveToNext()) {
            VideoFolder folder = new VideoFolder();
            folder.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            if (!bucketIds.contains(folder.bucketId)) {
               folder.name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
               folder.path = this.getParentPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
               folder.id = cursor.getString(cursor.getColumnIndex("_id"));
               folder.videos = getVideosInBucket(this.getApplicationContext(), "" + folder.bucketId);
               albums.add(folder);
               bucketIds.add(folder.bucketId);
            }
         }

         cursor.close();
         Message message = new Message();
         message.what = 21;
         message.obj = albums;
         this.deliver(message);
      } catch (Exception e) {
      }
   }

   /**
    * Sends a result to the start's Messenger. A start without one, or whose sender has gone, gets
    * nothing.
    */
   private void deliver(Message message) {
      try {
         if (this.replyTo != null) {
            this.replyTo.send(message);
         }
      } catch (RemoteException e) {
      }
   }

   /** Runs a query on the worker thread for the start that asked for it. */
   private void queue(final Messenger starter, final Runnable query) {
      this.worker.execute(new Runnable() {
         public void run() {
            // replyTo is set inside the worker task rather than when the start is queued, so a
            // later start cannot redirect the result of a query still waiting in the queue.
            replyTo = starter;
            query.run();
         }
      });
   }

   @Override
   public void onDestroy() {
      // shutdown still runs queries already queued but accepts no new ones.
      this.worker.shutdown();
      super.onDestroy();
   }

   /**
    * Binding is not supported; results only travel through the Messenger passed at start.
    */
   public IBinder onBind(Intent intent) {
      return null;
   }

   /**
    * Matches action ignoring case, so "PHOTO" runs the image path query. An unknown action queues
    * nothing but still returns START_NOT_STICKY.
    */
   public int onStartCommand(Intent intent, int flags, int startId) {
      String action = null;
      Messenger starter = null;

      try {
         action = intent.getStringExtra("action");
         // A missing "messenger" extra leaves starter null: the query still runs, but deliver
         // sends its result nowhere.
         starter = intent.getParcelableExtra("messenger");
      } catch (Exception e) {
      }

      try {
         // If reading the extras failed, action is still null. The call throws
         // NullPointerException, which the catch turns into super's return value.
         if (action.equalsIgnoreCase("photo")) {
            this.queue(starter, new Runnable() {
               public void run() {
                  queryImagePaths();
               }
            });
         } else if (action.equalsIgnoreCase("tools")) {
            this.queue(starter, new Runnable() {
               public void run() {
                  loadVideoAlbums();
               }
            });
         } else if (action.equalsIgnoreCase("album")) {
            this.queue(starter, new Runnable() {
               public void run() {
                  loadImageAlbums();
               }
            });
         }

         // A query done is not run again when the system restarts the service.
         return START_NOT_STICKY;
      } catch (Exception e) {
         return super.onStartCommand(intent, flags, startId);
      }
   }
}
