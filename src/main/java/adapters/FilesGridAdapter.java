/*
 * Backs a RecyclerView of video rows for one folder. Each row of view type 1 shows a thumbnail,
 * duration, trimmed name, resolution, date, optional size and path, and wires tap, long-press and
 * a popup menu to the position it was bound at. Selection is a SparseBooleanArray of positions
 * that holds only true entries. setItemSelected, clearSelection and the delete flow keep
 * selectionMode equal to whether any entry is left, and report each change to the owning
 * VideoListActivity11. Deletion asks for confirmation and removes the MediaStore row, then drops
 * the item from the shared list and writes that list back to VideoFoldersAdapter.buckets at
 * bucketIndex.
 */
package adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.PathSplitter;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoListActivity11;
import com.bramerel.corner.sxvideoplayer.apps.R;
import model.VideoItem;
import utils.ThumbnailLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class FilesGridAdapter extends RecyclerView.Adapter<FilesGridAdapter.VideoViewHolder> {
    /**
     * Public so that MenuItemClickListener can read and set it. While it is true, a tap toggles
     * selection instead of starting playback.
     */
    public boolean selectionMode;
    public final int landscapeSpan = 2;
    public final int listSpan = 1;
    public final int portraitSpan = 2;
    final Context context;
    /**
     * Shared with the caller and with the bucket it is written back to. MenuItemClickListener also
     * reads and iterates it directly.
     */
    final ArrayList<VideoItem> videos;
     VideoListActivity11 activity;
    int bucketIndex;
    /**
     * Keys are adapter positions, and setItemSelected stores only true values, so size() is the
     * selected count. clearSelection and the delete flow replace this array rather than clearing
     * it, so an array obtained earlier from getSelectedItems keeps the old entries.
     */
    private SparseBooleanArray selectedItems;


    private MainActivity1 mainActivity;
   private final ThumbnailLoader thumbnailLoader;

    /**
     * Holds the caller's list by reference, so removals here also change that list. bucketIndex is
     * this folder's index into VideoFoldersAdapter.buckets. mainActivity stays null unless context is a
     * MainActivity1.
     */
    public FilesGridAdapter(VideoListActivity11 videoListActivity, Context context, ArrayList<VideoItem> arrayList, int bucketIndex) {
        this.bucketIndex = 0;
        this.selectionMode = false;
        this.context = context;
        this.videos = arrayList;
        this.bucketIndex = bucketIndex;
        this.activity = videoListActivity;

         if(context instanceof MainActivity1) {
             this.mainActivity = ((MainActivity1) context);
        }
        this.thumbnailLoader = new ThumbnailLoader(context);
        this.selectedItems = new SparseBooleanArray();
        // With stable ids on, RecyclerView takes each row's id from getItemId, which here is the
        // row's position.
        setHasStableIds(true);
    }

    /**
     * Splits milliseconds by integer division and prints h:mm:ss when there is at least one hour,
     * otherwise mm:ss. Example: 3725000 gives hours 1, minutes 2 and seconds 5, so "1:02:05", and
     * 65000 gives "01:05". An input of -1 gives seconds 0 and prints "00:00". Only a value such as
     * -1000, where seconds come out as -1, takes the empty-string branch.
     */
    public static String formatDuration(int duration) {
        int seconds = (duration / 1000) % 60;
        int minutes = (duration / (1000 * 60)) % 60;
        int hours = (duration / (1000 * 60 * 60));

        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        return (hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds) : seconds == -1 ? mFormatter.format("") : mFormatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Writes the edited list back to bucket this.bucketIndex, which must be a valid index, then
     * rebinds every row.
     */
    private void refreshAdapterData() {
        VideoFoldersAdapter.buckets.get(this.bucketIndex).setVideos(this.videos);
        notifyDataSetChanged();
    }

    /**
     * position is the bind-time position. The row is removed from the list and the bucket also when the
     * path is not a regular file; when the removal throws, the row stays.
     */
    public void showDeleteDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete this video?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // The path is looked up again at click time using the captured position, so it
                    // targets whatever item sits at that position when Yes is pressed.
                    File file = new File(videos.get(position).path);
                    // A missing path or a directory skips the MediaStore removal, but the row is
                    // still dropped below. An exception from the lookup or the removal returns
                    // early and leaves both the list and the selection untouched.
                    if (file.exists() && file.isFile()) {
                        FilesGridAdapter.this.deleteFilePath(FilesGridAdapter.this.videos.get(position).path);
                    }
                } catch (Exception unused) {
                    return;
                }
                // Removing shifts later items up by one. The full refresh that follows rebinds
                // them, so their positions and listeners stay in step; the selection keys move
                // with them, and the removed row's key goes.
                FilesGridAdapter.this.videos.remove(position);
                // Example: selected {1, 3, 5} with position 3 removed becomes {1, 4}. Key 3 is
                // dropped and key 5 shifts down to 4.
                SparseBooleanArray shifted = new SparseBooleanArray();
                for (int k = 0; k < selectedItems.size(); k++) {
                    if (selectedItems.keyAt(k) != position) {
                        shifted.put(selectedItems.keyAt(k) > position ? selectedItems.keyAt(k) - 1 : selectedItems.keyAt(k), true);
                    }
                }
                selectedItems = shifted;
                // Selection mode ends once the removal leaves nothing selected.
                selectionMode = getSelectedCount() > 0;
                FilesGridAdapter.this.refreshAdapterData();
                // The activity is told after the refresh, so it sees the new count and mode.
                activity.onSelectionChanged(context);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    // Removes the file's MediaStore entry; retries with the absolute path when the canonical one matched nothing.
    public void deleteFromMediaStore(File file) {
        ContentResolver contentResolver = this.context.getApplicationContext().getContentResolver();
        String str = null;
        try {
            str = file.getCanonicalPath();
        } catch (Exception unused) {
            str = file.getAbsolutePath();
        }
        // Targets the generic Files table on the external volume and matches the _data column
        // against the full path string.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // The second delete runs only when the first removed zero rows and the absolute path
        // differs from the path already tried. If getCanonicalPath threw, str is already the
        // absolute path, so no retry happens.
        if (contentResolver.delete(contentUri, "_data=?", new String[]{str}) == 0 && !file.getAbsolutePath().equals(str)) {
            contentResolver.delete(contentUri, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Thin wrapper used by the delete dialog. The dialog does its own exists and isFile check
     * before calling it.
     */
    public void deleteFilePath(String str) {
        deleteFromMediaStore(new File(str));
    }

    public int getSelectedCount() {
        // This works as a count only because unselected positions are deleted from the array
        // instead of being stored as false.
        return this.selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Picks the largest unit whose value is strictly above 1 and prints one decimal in the default
     * locale's format. Example: 1536 gives 1.5 kilobytes, so "1.5 KB". Exactly 1024 gives
     * kilobytes of 1.0, which is not above 1, so it falls through to "1024.0 B".
     */
    public String formatFileSize(long size) {
        double bytes = size;
        double kilobytes = bytes / 1024.0d;
        double megabytes = kilobytes / 1024.0d;
        double gigabytes = megabytes / 1024.0d;
        double terabytes = gigabytes / 1024.0d;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (terabytes > 1.0d) {
            return decimalFormat.format(terabytes).concat(" TB");
        } else if (gigabytes > 1.0d) {
            return decimalFormat.format(gigabytes).concat(" GB");
        } else if (megabytes > 1.0d) {
            return decimalFormat.format(megabytes).concat(" MB");
        } else if (kilobytes <= 1.0d) {
            return decimalFormat.format(bytes).concat(" B");
        } else {
            return decimalFormat.format(kilobytes).concat(" KB");
        }
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public void onBindViewHolder(FilesGridAdapter.VideoViewHolder videoViewHolder, final int i) {
        // Only view type 1 is bound, which matches the only type onCreateViewHolder inflates.
        if (videoViewHolder.getItemViewType() == 1) {
            final VideoItem videoItem = this.videos.get(i);
                // Every step shares the one catch below, which swallows the exception. A failure
                // part way through leaves the rest of the row showing whatever the recycled holder
                // last held.
                try {
                    // Thumbnail setting 0 loads the image with Glide from the file path. Any other
                    // value leaves thumbnailView as it was, which on a recycled holder can be
                    // another video's image.
                    if (AppSettings.getIntSetting(this.context, "thumbnail") == 0) {
                        Glide.with(this.context).load(videoItem.path).into(videoViewHolder.thumbnailView);
                    }

                    videoViewHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In selection mode a tap toggles the row, as a long press always
                            // does. Otherwise the tap starts playback.
                            if (FilesGridAdapter.this.selectionMode) {
                                FilesGridAdapter.this.toggleSelection(i);
                                return;
                            }
                            FilesGridAdapter.this.selectionMode = false;
                            ArrayList arrayList = new ArrayList();
                            for (VideoItem next : FilesGridAdapter.this.videos) {
                                if (next.path != null) {
                                    arrayList.add(next);
                                }
                            }
                            Bundle bundle = new Bundle();
                            // The activity receives the whole shared list under "Data" together
                            // with the tapped position and the bucket index, so the position
                            // indexes that list.
                            bundle.putSerializable("Data", FilesGridAdapter.this.videos);
                            FilesGridAdapter.this.activity.playVideo(i, FilesGridAdapter.this.bucketIndex, bundle);
                        }
                    });
                    videoViewHolder.imageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            FilesGridAdapter.this.toggleSelection(i);
                            // Returning true consumes the long press, so no click event follows
                            // it.
                            return true;
                        }
                    });

                    // A new listener is created on each bind, so it always carries this holder and
                    // the position just bound.
                    videoViewHolder.moreButton.setOnClickListener(new PopupMenuClickListener(this, videoViewHolder, i));
                    videoViewHolder.timeView.setVisibility(View.VISIBLE);
                    try {
                        // A MediaPlayer is created on every bind only to read the duration, then
                        // released. When create fails it returns null, and the catch shows "00:00"
                        // instead.
                        MediaPlayer mediaPlayer = MediaPlayer.create(this.context, Uri.parse(this.videos.get(i).path));
                        videoViewHolder.timeView.setText(formatDuration(mediaPlayer.getDuration()));
                        mediaPlayer.release();
                    } catch (Exception unused) {
                        videoViewHolder.timeView.setText("00:00");
                    }
                    String str = "";
                    // Setting 2 keeps the extension and strips only a leading dot, so ".clip.mp4"
                    // becomes "clip.mp4". Otherwise, when a dot appears after the first character,
                    // everything from the last dot on is cut, so "trip.day1.mp4" becomes
                    // "trip.day1". A name like ".mp4" is left as it is.
                    if (AppSettings.getIntSetting(this.context, "file_extention") == 2) {
                        str = this.videos.get(i).name;
                        if (str.startsWith(".")) {
                            str = str.replaceFirst(".", "");
                        }
                    } else {
                        str = this.videos.get(i).name;
                        if (str.indexOf(".") > 0) {
                            str = str.substring(0, str.lastIndexOf("."));
                        }
                    }
                    videoViewHolder.nameView.setText(str);
                    videoViewHolder.resolutionView.setVisibility(View.VISIBLE);
                    videoViewHolder.resolutionView.setText(this.videos.get(i).width + "x" + this.videos.get(i).height);
                    videoViewHolder.dateView.setText(this.videos.get(i).dateText);
                    // Size setting 5 shows the size, parsed from the item's string field. A size
                    // that is not numeric throws NumberFormatException into the shared catch.
                    if (AppSettings.getIntDefault5(this.context, "size") == 5) {
                        videoViewHolder.sizeView.setVisibility(View.VISIBLE);
                        videoViewHolder.sizeView.setText(String.valueOf(formatFileSize(Long.parseLong(this.videos.get(i).size))));
                    } else {
                        videoViewHolder.sizeView.setVisibility(View.GONE);
                    }
                    videoViewHolder.dateView.setText(this.videos.get(i).dateText);
                    if (AppSettings.getIntDefault5(this.context, "size") == 5) {
                        videoViewHolder.sizeView.setVisibility(View.VISIBLE);
                        videoViewHolder.sizeView.setText(String.valueOf(formatFileSize(Long.parseLong(this.videos.get(i).size))));
                    } else {
                        videoViewHolder.sizeView.setVisibility(View.GONE);
                    }

                    if (AppSettings.getStringSetting(this.context, this.videos.get(i).folder).equals(this.videos.get(i).name)) {
                        videoViewHolder.timeView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.nameView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.sizeView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.dateView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.locationView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.resolutionView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                    }else {
                        videoViewHolder.timeView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.nameView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.sizeView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.dateView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.locationView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                        videoViewHolder.resolutionView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                    }
                    videoViewHolder.locationView.setText(this.videos.get(i).path);

                    // SparseBooleanArray.get returns false for an absent key, so the boxed value
                    // is never null. Unselected rows therefore get the white background, which
                    // also clears a highlight left over on a recycled holder.
                    Boolean isSelected = this.selectedItems.get(i);
                    if (isSelected != null) {
                        if (isSelected.booleanValue()) {
                            videoViewHolder.selectionBackground.setBackgroundResource(R.drawable.bg_video_selected);
                        } else {
                            videoViewHolder.selectionBackground.setBackgroundColor(this.context.getResources().getColor(R.color.white));
                        }
                    }
                } catch (Exception e) {
                }
        }
    }

    @Override
    public FilesGridAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (i != 1) {
            return null;
        }
        return new VideoViewHolder(from.inflate(R.layout.row_video_item, viewGroup, false));
    }

    /**
     * Swapping in a new array drops every selection at once. The activity is notified after
     * selectionMode is reset, so it reads the cleared state.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        this.selectionMode = false;
        this.activity.onSelectionChanged(this.context);
    }

    /**
     * True stores the key, while false deletes it instead of storing false, which keeps
     * getSelectedCount exact. Every call switches selectionMode on, switches it off again when
     * nothing is left, and rebinds all rows.
     */
    public void setItemSelected(int i, boolean z) {
        if (z) {
            this.selectedItems.put(i, z);
        } else {
            this.selectedItems.delete(i);
        }
        notifyDataSetChanged();
        if (!this.selectionMode) {
            this.selectionMode = true;
        }
        if (getSelectedCount() <= 0) {
            this.selectionMode = false;
        }
        this.activity.onSelectionChanged(this.context);
    }

    public void toggleSelection(int i) {
        // An absent key reads as false, so the first toggle on a row selects it.
        setItemSelected(i, !this.selectedItems.get(i));
    }

    @Override
    public int getItemCount() {
        ArrayList<VideoItem> arrayList = this.videos;
        // A null list counts as empty.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each item supplies its own view type, and only type 1 produces a bound row.
        return this.videos.get(i).getViewType();
    }

    /**
     * Fills the details dialog from the item at position and from the file on disk. The format is
     * the substring from the last dot, such as ".mp4", so the path must contain a dot or
     * substring(-1) throws. lastModified returns 0 for a missing file, which shows the epoch date.
     * A size that is not numeric throws before the dialog is shown.
     */
    public void showFileDetails(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.dialog_file_details, null);
        builder.setView(inflate);
        File file = new File(this.videos.get(position).path);
        TextView nameView = (TextView) inflate.findViewById(R.id.tv_name);
        TextView locationView = (TextView) inflate.findViewById(R.id.tv_location);
        TextView sizeView = (TextView) inflate.findViewById(R.id.tv_size);
        TextView formatView = (TextView) inflate.findViewById(R.id.tv_format);
        TextView durationView = (TextView) inflate.findViewById(R.id.tv_duration);
        TextView resolutionView = (TextView) inflate.findViewById(R.id.tv_resolution);
        TextView dateView = (TextView) inflate.findViewById(R.id.tv_date_modified);
        Date date = new Date(file.lastModified());
        String extension = this.videos.get(position).path.substring(this.videos.get(position).path.lastIndexOf("."));
        nameView.setText(new PathSplitter(this.videos.get(position).path, '/', '.').getName());
        locationView.setText(file.getParent().toString());
        sizeView.setText(formatFileSize(Long.parseLong(this.videos.get(position).size)));
        formatView.setText(extension);
        // Here the duration comes from the stored item field, not from a MediaPlayer as it does in
        // the row.
        durationView.setText(formatDuration(this.videos.get(position).duration));
        resolutionView.setText(this.videos.get(position).width + "x" + this.videos.get(position).height);
        dateView.setText(date.toString());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Caches the row_video_item views once per inflated row, so binding needs no view lookups.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView locationView;
        CardView cardView;
        ImageView thumbnailView;
        TextView resolutionView;
        TextView sizeView;
        TextView nameView;
        TextView timeView;
        FrameLayout imageContainer;
        ImageView moreButton;
        RelativeLayout selectionBackground;

        public VideoViewHolder(View view) {
            super(view);
            this.timeView = (TextView) view.findViewById(R.id._time);
            this.selectionBackground = (RelativeLayout) view.findViewById(R.id.selection_bg);
            this.cardView = (CardView) view.findViewById(R.id.mainlayout);
            this.imageContainer = (FrameLayout) view.findViewById(R.id.image);
            this.thumbnailView = (ImageView) view.findViewById(R.id.video_img);
            this.nameView = (TextView) view.findViewById(R.id.video_name);
            this.sizeView = (TextView) view.findViewById(R.id.size);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.locationView = (TextView) view.findViewById(R.id.location);
            this.resolutionView = (TextView) view.findViewById(R.id.resolution);
            this.moreButton = (ImageView) view.findViewById(R.id.iv_more);

        }
    }
}
