/*
 * Shows video folders as RecyclerView rows, each with a name, a video count and a more-button, and
 * handles multi-select, opening a folder, deleting its videos and showing its properties. The
 * folder list lives in the static buckets field, which the constructor and setBuckets replace and
 * which every bind, click and menu action indexes by position. Selection is a SparseBooleanArray
 * keyed by position; each change redraws all rows and calls updateSelectionUi on the
 * MainActivity1. Opening a folder packs its videos into a Bundle and starts VideoListActivity11
 * only after AdManager's interstitial reports completion.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.MainActivity1;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1.VideoListActivity11;
import com.bramerel.corner.sxvideoplayer.apps.R;

import dialog.ActionDialog;
import dialog.DialogAction;

import model.VideoFolder;
import utils.ThumbnailLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoFoldersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every adapter instance shares one list and it outlives any instance; the
     * three-argument constructor and setBuckets both reassign it.
     */
    public static ArrayList<VideoFolder> buckets = new ArrayList();
    Context context;
    MainActivity1 activity;
    /**
     * True while at least one row is selected; while it is on, tapping a row toggles its selection
     * instead of opening the folder.
     */
    public boolean selectionMode = false;
    /**
     * Index of the folder whose current flag is set back to 0 when another folder is opened; it
     * starts at 0.
     */
    int lastSelected = 0;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Holds only true entries for selected positions, since deselected positions are deleted
     * rather than stored as false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;

    /**
     * This constructor leaves activity, thumbnailLoader and selectedItems null. Binding and
     * selection need the other constructor.
     */
    public VideoFoldersAdapter(Activity activity) {
        context = activity;
    }

    public VideoFoldersAdapter(MainActivity1 activity, Context context, ArrayList<VideoFolder> folders) {
        buckets = folders;
        this.context = context;
        this.activity = activity;
        thumbnailLoader = new ThumbnailLoader(context);
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Builds a File from the path and passes it to deleteFromMediaStore, which deletes the
     * matching MediaStore row.
     */
    public void  deleteFile(String path){
        deleteFromMediaStore(new File(path));
    }

    /**
     * Picks the unit from the base-1024 logarithm of the byte count and prints the scaled value
     * with at most one decimal. Example: 1572864 gives 6.197 / 3.010 = 2.06, so digitGroups is 2
     * and 1572864 / 1048576 = 1.5, printed as "1.5 MB". Zero or negative input returns "0" with no
     * unit, which also keeps log10 away from zero.
     */
    public static  String formatSize(long j) {
        if (j <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        int digitGroups = (int) (Math.log10(j) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(j / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Leaves selection mode, drops every selected position by swapping in a new array, redraws all
     * rows and lets the activity refresh its selection UI; activity must be set, so only the
     * three-argument constructor supports this.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        activity.updateSelectionUi(context);
    }

    /**
     * Stores a selected position or deletes a deselected one, then derives selectionMode from the
     * count: it turns on after any change and off again once nothing is selected. Example:
     * deselecting the only selected row leaves size 0, so selectionMode ends false.
     */
    public void setItemSelected(int position, boolean isSelected) {
        if (isSelected) {
            selectedItems.put(position, isSelected);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
        if (!selectionMode) {
            selectionMode = true;
        }
        if (getSelectedCount() <= 0) {
            selectionMode = false;
        }
        activity.updateSelectionUi(context);
    }

    public void toggleItem(int position) {
        // SparseBooleanArray.get returns false for a position never stored, so an unselected row
        // flips to selected.
        setItemSelected(position, !selectedItems.get(position));
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        try {
            // A folder named "0" is labelled Internal Memory instead of its name.
            if (buckets.get(position).getName().equalsIgnoreCase("0")) {
                holder.folderName.setText("Internal Memory");
            } else {
                holder.folderName.setText(buckets.get(position).getName());
            }
            holder.videoCountView.setText(buckets.get(position).getVideos().size() + " Video");

            // When the last_played setting is anything but "1", every row gets a white name; when
            // it is "1", rows other than the last_bucket folder get a black name, and the
            // last_bucket row keeps the colours its view already had.
            if (!AppSettings.getStringSetting(context, "last_played").equals("1")) {
                holder.folderName.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.videoCountView.setTextColor(ContextCompat.getColor(context, R.color.gray));
            } else if (!AppSettings.getStringSetting(context, "last_bucket").equals(buckets.get(position).getName())) {
                holder.folderName.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.videoCountView.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
            // Selected rows get the selected drawable and all others a white background, so a
            // reused row view does not keep an old highlight.
            if (selectedItems.get(position)) {
                holder.selectionBackground.setBackgroundResource(R.drawable.bg_video_selected);
            } else {
                holder.selectionBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The handlers capture the position at bind time; notifyDataSetChanged after each
            // change rebinds them with current positions.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, position);
                }
            });
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap only toggles this row.
                    if (selectionMode) {
                        toggleItem(position);
                        return;
                    }
                    selectionMode = false;
                    // Marks this folder current, then clears the flag on the folder at
                    // lastSelected.
                    buckets.get(position).setCurrent(1);
                    buckets.get(lastSelected).setCurrent(0);

                    Bundle bundle = new Bundle();

                    // The list activity receives the videos under FilesList, the position as a
                    // string under group_pos and the bucket id under bucket_id.
                    bundle.putSerializable("FilesList", buckets.get(position).getVideos());
                    bundle.putString("group_pos", String.valueOf(position));
                    bundle.putString("bucket_id", buckets.get(position).getBucketId());

                    Intent intent = new Intent(context, VideoListActivity11.class);
                    intent.putExtras(bundle);

                    // context is cast to Activity, so the adapter must be built with an Activity
                    // context; the list activity starts only from the interstitial's onComplete
                    // callback.
                    final com.pesonal.adsdk.AdManager adManager = com.pesonal.adsdk.AdManager.getInstance((Activity) context);
                    adManager.showInterstitial((Activity) context, new com.pesonal.adsdk.AdManager.AdCallback() {
                        @Override
                        public void onComplete() {
                            context.startActivity(intent);

                        }
                    });


                }
            });
            // A long press toggles selection, which also turns selection mode on; returning true
            // consumes the event so no click follows.
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleItem(position);
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates the row with a null parent, so the layout params declared on the XML root are
        // not applied.
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_album_items, null));
    }

    /**
     * Copies the given folders into a new list, so the list the constructor received (held by
     * reference) is left as it is, and passing the current buckets list itself keeps its folders.
     */
    public void setBuckets(ArrayList<VideoFolder> folders) {
        buckets = new ArrayList<>();
        // Old selections are dropped because their positions referred to the previous list.
        selectedItems = new SparseBooleanArray();
        buckets.addAll(folders);
        notifyDataSetChanged();
    }



    /**
     * Holds the five views of a row_album_items row, looked up once when the holder is created.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
         RelativeLayout selectionBackground;
         ImageView moreButton;
         TextView folderName;
         TextView videoCountView;
         FrameLayout rootView;

        public FolderViewHolder(View view) {
            super(view);
            rootView = (FrameLayout) view.findViewById(R.id.rootview);
            selectionBackground = (RelativeLayout) view.findViewById(R.id.selection_bg);
            folderName = (TextView) view.findViewById(R.id.folder_name);
            videoCountView = (TextView) view.findViewById(R.id.no_video);
            moreButton = (ImageView) view.findViewById(R.id.ic_more);
        }
    }

    /**
     * Asks for confirmation; on Yes it removes the MediaStore row of each video path that exists
     * as a regular file, shows a toast for each path that does not, then removes the folder from
     * buckets and redraws. An exception on one video is caught so the loop goes on with the next.
     * The dialog uses activity as its context, so this needs the three-argument constructor.
     */
    public void confirmDelete(final int position) {
        AlertDialog.Builder dialogs = new AlertDialog.Builder(activity);
        dialogs.setTitle(" Delete ");
        dialogs.setMessage("Are you sure you want to delete this videos folder?");
        dialogs.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialogInterface, int i) {
                for (int index=0;index<buckets.get(position).getVideos().size();index++) {
                try {
                        File file = new File(buckets.get(position).getVideos().get(index).path);

                    if(file.exists() && file.isFile()){
                        deleteFile(file.getAbsolutePath());
                    }
                    else
                        Toast.makeText(context,"not exits ",Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
                }

                // The folder leaves the list even when some of its videos were missing or threw.
                buckets.remove(position);
                notifyDataSetChanged();
            }
        });
        dialogs.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialogs.create().show();
    }

    /**
     * Shows the ic_first_menu popup for row i: delete goes to confirmDelete, details to
     * showProperties, and open repeats the tap-to-open steps; each handled item returns true.
     */
    public void showPopupMenu(View view, final int i) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.ic_first_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.ic_delete:
                        confirmDelete(i);

                        return true;
                    case R.id.ic_detail:
                        showProperties(i);
                        return true;
                    case R.id.ic_open:
                        buckets.get(i).setCurrent(1);
                        buckets.get(lastSelected).setCurrent(0);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("FilesList", buckets.get(i).getVideos());
                        bundle.putString("group_pos", String.valueOf(i));
                        bundle.putString("bucket_id", buckets.get(i).getBucketId());

                        Intent intent = new Intent(context, VideoListActivity11.class);
                        intent.putExtras(bundle);

                        final com.pesonal.adsdk.AdManager adManager = com.pesonal.adsdk.AdManager.getInstance((Activity) context);
                        adManager.showInterstitial((Activity) context, new com.pesonal.adsdk.AdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                context.startActivity(intent);

                            }
                        });


                        return true;
                    // Returning false for other items leaves them to the menu's default handling.
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * Deletes rows from the external MediaStore Files table whose DATA column equals the file's
     * path, first using the canonical path and, if nothing matched and the absolute path differs,
     * again using the absolute path. Example: a path through a symbolic link canonicalises to the
     * link target, so a row stored under the link path is matched only by the second try. The
     * delete count is not returned.
     */
    public  void deleteFromMediaStore(File file) {
        String path = null;
        ContentResolver resolver = context.getApplicationContext()
                .getContentResolver();
        try {
            // getCanonicalPath can throw IOException; the absolute path is then used, and the
            // second delete is skipped because both paths are equal.
            path = file.getCanonicalPath();
        } catch (Exception e) {
            path = file.getAbsolutePath();

        }
        Uri externalUri= MediaStore.Files.getContentUri("external");
        int deleteCount = resolver.delete(externalUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});

        if (deleteCount == 0) {
            String absPath = file.getAbsolutePath();
            if (!absPath.equals(path)) {
                deleteCount = resolver.delete(externalUri, MediaStore.Files.FileColumns.DATA + "=?",
                        new String[]{absPath});
            }
        }
    }

    /**
     * Sums the size strings of the folder's videos as longs and shows the video count and the
     * formatted total in a dialog built from multiselectitem_detail_dialog. Example: sizes
     * "1048576" and "524288" add up to 1572864, shown as "1.5 MB". A size string that is not a
     * number makes Long.parseLong throw NumberFormatException out of this method.
     */
    public void showProperties(int position) {
        long totalSize = 0;
        for (int index = 0; index < buckets.get(position).getVideos().size(); index++) {
            totalSize += Long.parseLong(buckets.get(position).getVideos().get(index).size);
        }
        int size = buckets.get(position).getVideos().size();
        ActionDialog dialog = new ActionDialog.Builder(context).title("Properties").customView(R.layout.multiselectitem_detail_dialog, true).positiveText("Ok").onPositive(new ActionDialog.ButtonCallback() {
            @Override
            public void onClick(ActionDialog dialog, DialogAction dialogAction) {
            }
        }).build();
        // The views are looked up on the built dialog before show(), so the custom layout must
        // contain both ids.
        TextView countView = (TextView) dialog.findViewById(R.id.contain_name);
        TextView sizeView = (TextView) dialog.findViewById(R.id.totalsize_name);
        countView.setText(size + " videos");
        sizeView.setText(formatSize(totalSize));
        dialog.show();
    }
}
