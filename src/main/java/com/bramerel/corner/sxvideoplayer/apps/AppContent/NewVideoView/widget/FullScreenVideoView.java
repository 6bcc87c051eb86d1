/*
 * A VideoView that sizes itself to fit the video dimensions stored through its setters, keeping
 * the video's aspect ratio inside the space its parent offers; until both dimensions are above
 * zero it measures like a plain view with a default size of zero.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.NewVideoView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
   private int videoHeight;
   private int videoWidth;

   public FullScreenVideoView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public int getVideoHeight() {
      return this.videoHeight;
   }

   public int getVideoWidth() {
      return this.videoWidth;
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
      int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
      // Shrink one side so the view keeps the video's aspect ratio
      if (this.videoWidth > 0 && this.videoHeight > 0) {
         // Whichever side is too long for the video's ratio is cut down: a 1920x1080 video offered
         // 1000x1000 has 1920*1000 > 1000*1080, so height becomes 1080*1000/1920 = 562.
         if (this.videoWidth * height > width * this.videoHeight) {
            height = this.videoHeight * width / this.videoWidth;
         } else if (this.videoWidth * height < width * this.videoHeight) {
            width = this.videoWidth * height / this.videoHeight;
         }
      }

      this.setMeasuredDimension(width, height);
   }

   /**
    * Neither setter triggers a layout pass, so a new value is only used at the next onMeasure.
    */
   public void setVideoHeight(int videoHeight) {
      this.videoHeight = videoHeight;
   }

   public void setVideoWidth(int videoWidth) {
      this.videoWidth = videoWidth;
   }
}
