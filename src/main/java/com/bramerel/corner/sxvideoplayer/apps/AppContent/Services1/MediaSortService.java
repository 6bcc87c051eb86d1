/*
 * Holds static comparators for sorting VideoItem and VideoFolder lists, used without any instance
 * of the service. The size, area, duration, MIME type, date taken and album id comparators put
 * larger or later values first. The name, bucket name and bucket id comparators sort ascending,
 * ignoring case.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Services1;

import android.app.IntentService;
import android.content.Intent;

import java.util.Comparator;

import model.VideoFolder;
import model.VideoItem;

public class MediaSortService extends IntentService {
   public static Comparator<VideoFolder> albumNameComparator = new Comparator<VideoFolder>() {
      public int compare(VideoFolder first, VideoFolder second) {
         return first.getName().compareToIgnoreCase(second.getName());
      }
   };
   public static Comparator<VideoItem> areaComparator = new Comparator<VideoItem>() {
      public int compare(VideoItem first, VideoItem second) {
         // Larger pixel area first: 1920x1080 (2073600) sorts before 1280x720 (921600).
         return second.width * second.height - first.width * first.height;
      }
   };
   public static Comparator<VideoFolder> albumBucketIdComparator;
   public static Comparator<VideoFolder> albumIdComparator;
   public static Comparator<VideoItem> bucketNameComparator = new Comparator<VideoItem>() {
      public int compare(VideoItem first, VideoItem second) {
         return first.bucketName.compareToIgnoreCase(second.bucketName);
      }
   };
   public static Comparator<VideoItem> dateTakenComparator;
   public static Comparator<VideoItem> durationComparator;
   public static Comparator<VideoItem> mimeTypeComparator;
   public static Comparator<VideoItem> sizeComparator;
   public static Comparator<VideoItem> titleComparator;

   static {
      durationComparator = new Comparator<VideoItem>() {
         public int compare(VideoItem first, VideoItem second) {
            // Longest first: comparing 60000 with 90000 gives 30000, so the 60000 item goes after.
            return second.duration - first.duration;
         }
      };
      albumIdComparator = new Comparator<VideoFolder>() {
         public int compare(VideoFolder first, VideoFolder second) {
            // Ids are compared as numbers, newest first, so "10" comes before "9". As text, "9"
            // would come first.
            return Long.compare(Long.parseLong(second.getId()), Long.parseLong(first.getId()));
         }
      };
      albumBucketIdComparator = new Comparator<VideoFolder>() {
         public int compare(VideoFolder first, VideoFolder second) {
            // Bucket ids are compared as text, so "10" sorts before "9".
            return first.getBucketId().compareToIgnoreCase(second.getBucketId());
         }
      };
      sizeComparator = new Comparator<VideoItem>() {
         public int compare(VideoItem first, VideoItem second) {
            // Largest size first. size must parse as a long or NumberFormatException is thrown.
            return Long.compare(Long.parseLong(second.size), Long.parseLong(first.size));
         }
      };
      titleComparator = new Comparator<VideoItem>() {
         public int compare(VideoItem first, VideoItem second) {
            return first.displayName.compareToIgnoreCase(second.displayName);
         }
      };
      mimeTypeComparator = new Comparator<VideoItem>() {
         public int compare(VideoItem first, VideoItem second) {
            // Reverse order, so "video/x-matroska" comes before "video/mp4".
            return second.mimeType.compareToIgnoreCase(first.mimeType);
         }
      };
      dateTakenComparator = new Comparator<VideoItem>() {
         public int compare(VideoItem first, VideoItem second) {
            long firstDate = first.dateTaken;
            long secondDate = second.dateTaken;
            // Newest first. Explicit comparisons are used instead of subtracting two longs, whose
            // difference would have to be cast down to an int result.
            if (firstDate > secondDate) {
               return -1;
            } else {
               return firstDate < secondDate ? 1 : 0;
            }
         }
      };
   }

   protected MediaSortService() {
      super(null);
   }

   protected void onHandleIntent(Intent intent) {
      throw new AbstractMethodError();
   }
}
