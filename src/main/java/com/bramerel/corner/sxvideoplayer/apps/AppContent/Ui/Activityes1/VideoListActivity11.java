package com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FilesGridAdapter;

import com.bramerel.corner.sxvideoplayer.apps.R;

import base.BaseActivity;

import model.VideoItem;

import java.util.ArrayList;

/**
 * The videos of one folder, started by VideoFoldersAdapter with the extras FilesList (the
 * folder's videos) and group_pos (the folder's index in VideoFoldersAdapter.buckets, as text).
 * A tap plays from that row; while rows are selected the title shows "N selected".
 */
public class VideoListActivity11 extends BaseActivity {
    ArrayList<VideoItem> videos;
    int groupPosition;
    String folderName;
    TextView titleText;
    FilesGridAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_list);
        setupToolbar(R.string.app_name, false);

        videos = (ArrayList<VideoItem>) getIntent().getExtras().getSerializable("FilesList");
        groupPosition = Integer.parseInt(getIntent().getExtras().getString("group_pos"));
        // Every video of the list lies in the same folder.
        folderName = videos.size() > 0 ? videos.get(0).bucketName : "";

        titleText = (TextView) findViewById(R.id.tv_tital);
        titleText.setText(folderName);
        ImageView backButton = (ImageView) findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.video_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FilesGridAdapter(this, this, videos, groupPosition);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Plays the list in bundle ("Data") from index, the way VideoPlayActivity1 reads type
     * "folder": group is the folder's index, passed as text.
     */
    public void playVideo(int index, int group, Bundle bundle) {
        Intent intent = new Intent(this, VideoPlayActivity1.class);
        intent.putExtras(bundle);
        intent.putExtra("position", index);
        intent.putExtra("group", String.valueOf(group));
        intent.putExtra("type", "folder");
        startActivity(intent);
    }

    /**
     * Called by the adapter after every selection change.
     */
    public void onSelectionChanged(Context context) {
        if (adapter.getSelectedCount() > 0) {
            titleText.setText(adapter.getSelectedCount() + " selected");
        } else {
            titleText.setText(folderName);
        }
    }

    /**
     * Back clears a selection first; with nothing selected it closes the list.
     */
    @Override
    public void onBackPressed() {
        if (adapter.isSelectionMode()) {
            adapter.clearSelection();
            return;
        }
        super.onBackPressed();
    }
}
