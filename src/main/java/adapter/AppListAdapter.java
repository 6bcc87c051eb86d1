/*
 * Shows a list of ad server apps as RecyclerView cells, each app paired by position with a
 * background drawable from a second list. onBindViewHolder fills the holder's icon and title, and
 * sets a click listener that passes the app's package id to openApp. openApp uses AppUtils either
 * to launch the installed app or to open its store page.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.corner.sxvideoplayer.apps.R;
import com.pesonal.adsdk.AppItem;

import java.util.ArrayList;

import utils.AppUtils;

/**
 * Grid of the ad server's apps: icon and name, each cell on its own background from backgrounds
 * (same index as the app). A tap opens the app when it is installed, else its store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private final Context context;
    private final ArrayList<AppItem> apps;
    /**
     * Drawable resource ids. Each one is read at the same position as its app. getItemCount counts
     * only apps, so this list must have at least as many entries as apps, or binding throws
     * IndexOutOfBoundsException.
     */
    private final ArrayList<Integer> backgrounds;

    public AppListAdapter(Context context, ArrayList<AppItem> apps, ArrayList<Integer> backgrounds) {
        this.context = context;
        this.apps = apps;
        this.backgrounds = backgrounds;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_applist, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppItem app = apps.get(position);
        // Holders are recycled, so the background is set again on every bind.
        holder.itemView.setBackgroundResource(backgrounds.get(position));
        holder.titleText.setText(app.getTitle());
        // When the app has no icon URL, no load starts and the image view is left as it is.
        if (app.getIconUrl() != null) {
            Glide.with(context).load(app.getIconUrl()).into(holder.iconView);
        }
        // The listener captures the app of this bind. Binding the holder again replaces the
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp(app.getPackageId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Starts the installed app (when it has a launcher activity), else opens its store page.
     */
    private void openApp(String packageId) {
        // If the app is installed but has no launcher intent, a tap does nothing.
        if (AppUtils.isAppInstalled(context, packageId)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageId);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        } else {
            // ACTION_VIEW on the store URL lets whichever app handles that link open it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getPlayStoreUrl(packageId))));
        }
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleText;

        public AppViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_ad);
            titleText = (TextView) view.findViewById(R.id.txt_title);
        }
    }
}
