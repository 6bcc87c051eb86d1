/*
 * Opens a row's popup menu anchored to its more button. Item clicks go to a MenuItemClickListener,
 * which reads this object's adapter, holder and position.
 */
package adapters;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.bramerel.corner.sxvideoplayer.apps.R;

class PopupMenuClickListener implements View.OnClickListener {
    final FilesGridAdapter adapter;
    final FilesGridAdapter.VideoViewHolder holder;
    final int position;

    PopupMenuClickListener(FilesGridAdapter filesGridAdapter, FilesGridAdapter.VideoViewHolder videoViewHolder, int i) {
        this.adapter = filesGridAdapter;
        this.holder = videoViewHolder;
        // The position is fixed when the row is bound, and each rebind creates a new listener with
        // the new position.
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.adapter.context, this.holder.moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        popupMenu.show();
    }
}
