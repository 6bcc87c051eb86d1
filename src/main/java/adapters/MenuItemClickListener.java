/*
 * Carries out the chosen popup-menu action for the row position held by a PopupMenuClickListener.
 * Delete and details open the adapter's dialogs, play behaves like a tap on the row, and share
 * sends the video's MediaStore uri through a chooser. It reads and writes the adapter's
 * package-visible fields directly.
 */
package adapters;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bramerel.corner.sxvideoplayer.apps.R;
import model.VideoItem;

import java.util.ArrayList;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuClickListener listener;

    MenuItemClickListener(PopupMenuClickListener popupMenuClickListener) {
        this.listener = popupMenuClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                // The position is the one the row was bound at when its menu listener was created.
                this.listener.adapter.showDeleteDialog(this.listener.position);
                return true;
            case R.id.action_details:
                this.listener.adapter.showFileDetails(this.listener.position);
                return true;
            case R.id.action_play:
                FilesGridAdapter filesGridAdapter = this.listener.adapter;
                // Same rule as a tap on the row: in selection mode this action toggles the
                // selection instead of playing.
                if (filesGridAdapter.selectionMode) {
                    filesGridAdapter.toggleSelection(this.listener.position);
                } else {
                    filesGridAdapter.selectionMode = false;
                    ArrayList arrayList = new ArrayList();
                    for (VideoItem next : this.listener.adapter.videos) {
                        if (next.path != null) {
                            arrayList.add(next);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Data", this.listener.adapter.videos);
                    filesGridAdapter.activity.playVideo(this.listener.position, filesGridAdapter.bucketIndex, bundle);
                }
                return true;
            case R.id.action_share:
                // The video's media store row (content://media/external/video/media/<id>) becomes
                // the stream extra for the chooser, readable by the app picked there.
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The item's id string must parse as a long, or NumberFormatException escapes this
                // handler.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(this.listener.adapter.videos.get(this.listener.position).id));
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.listener.adapter.context.startActivity(Intent.createChooser(intent, "Share video using"));
                return true;
            default:
                // Returning false leaves unknown menu items to other handlers.
                return false;
        }
    }
}
