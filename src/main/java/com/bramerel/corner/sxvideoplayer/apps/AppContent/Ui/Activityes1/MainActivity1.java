/*
 * Shows the device's video folders as a list, and lets the user search single videos, resume the
 * last playback, or multi-select folders to delete them or see their total size. In onCreate the
 * toolbar is set up, then initLists, then initViews, which starts a MediaScanner or asks for
 * permissions. onRequestPermissionsResult starts the scan once storage is granted. The scanner
 * calls onMediaLoaded, which rebuilds the MediaData collections and calls loadVideoFolders. That
 * fills SharedVideoData.playlist, the static folderAdapter and the search adapter. The selection
 * buttons read folderAdapter and playlist as shared state, so they only act on real data after a
 * load.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Ui.Activityes1;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.MediaData;
import media.MediaLoadListener;
import media.MediaScanner;

import adapters.SearchResultsAdapter;
import adapters.VideoFoldersAdapter;

import com.bramerel.corner.sxvideoplayer.apps.R;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AdHelper;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.AppSettings;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1.SharedVideoData;
import com.bramerel.corner.sxvideoplayer.apps.AppContent.widgets1.ClearableAutoCompleteTextView;

import dialog.ActionDialog;
import dialog.DialogAction;

import model.NamedItem;
import model.VideoFolder;
import model.VideoItem;

import base.BaseActivity;

import com.pesonal.adsdk.AdManager;

import utils.DataUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the MediaLoadListener passed to MediaScanner.startScan, so scan results come
 * back through onMediaLoaded.
 */
public class MainActivity1 extends BaseActivity implements MediaLoadListener {
    /**
     * Static so the button listeners can reach it as MainActivity1.folderAdapter; initViews
     * creates an empty instance and every loadVideoFolders call replaces it.
     */
    public static VideoFoldersAdapter folderAdapter;
    /**
     * Orders videos by name, ignoring case, so "apple" sorts before "Banana".
     */
    public static Comparator<VideoItem> nameComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return first.name.compareToIgnoreCase(second.name);
        }
    };
    /**
     * Orders by count, highest first: counts 3 and 7 give 7 - 3 = 4, which is positive, so the
     * item with 7 comes first.
     */
    public static Comparator<VideoItem> countComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return second.count - first.count;
        }
    };
    /**
     * Orders folders or other named items by getName, ignoring case.
     */
    public static Comparator<NamedItem> folderNameComparator = new Comparator<NamedItem>() {
        public int compare(NamedItem first, NamedItem second) {
            return first.getName().compareToIgnoreCase(second.getName());
        }
    };
    /**
     * Orders by the numeric value of size, largest first. Each size string must parse as a long,
     * or Long.parseLong throws NumberFormatException mid-sort.
     */
    public static Comparator<VideoItem> sizeComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return Long.compare(Long.parseLong(second.size), Long.parseLong(first.size));
        }
    };
    /**
     * Orders by title, ignoring case, ascending.
     */
    public static Comparator<VideoItem> titleComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return first.title.compareToIgnoreCase(second.title);
        }
    };
    /**
     * Arguments are swapped, so display names sort descending ("zoo" before "Ant").
     */
    public static Comparator<VideoItem> reverseNameComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return second.displayName.compareToIgnoreCase(first.displayName);
        }
    };
    /**
     * Newest first: for dates 100 and 200 it returns 1 when first is 100, placing 200 ahead;
     * explicit comparisons are used instead of subtracting the two longs.
     */
    public static Comparator<VideoItem> dateComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            long date1 = first.dateTaken;
            long date2 = second.dateTaken;
            return date1 < date2 ? 1 : (date1 > date2 ? -1 : 0);
        }
    };
    /**
     * Largest pixel area first: 1920x1080 (2,073,600) sorts before 1280x720 (921,600).
     */
    public static Comparator<VideoItem> areaComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return (second.width * second.height) - (first.width * first.height);
        }
    };
    LinearLayout bottomMenu;
    LinearLayout fabLayout;
    LinearLayout lastPlayLayout;
    public ImageView searchIcon;
    public TextView titleText;
    /**
     * Serves as the data list for the search dropdown and as the "data" list handed to
     * VideoPlayActivity1.
     */
    ArrayList<VideoItem> selectedVideos;
    AdHelper adHelper;
    /**
     * Set to this in onCreate before initViews, which needs it for the layout manager and dialogs.
     */
    Context activityContext;
    MediaScanner mediaScanner;
    ImageView selectAllButton;
    MediaData mediaData;
    ImageView deleteButton;
    ImageView shareButton;
    ImageView backButton;
    ArrayList<VideoItem> videoList;
    boolean adReady = false;
    private ProgressBar loader;
    private LinearLayout noMediaLayout;
    private RecyclerView recyclerView;
    /**
     * Index of the last video picked from search; the last-play button sends it as "pos" while
     * SharedVideoData.isReady is true.
     */
    private int selectedPosition;
    private Toolbar toolbar;
    public ClearableAutoCompleteTextView searchBox;
    /**
     * Null until the first loadVideoFolders call creates it from selectedVideos.
     */
    SearchResultsAdapter searchAdapter;

    private boolean permissionRequested = false;

    /**
     * The list of the video folders or buckets.
     */
    ArrayList<String> folderNames = new ArrayList<>();

    /**
     * Gathers the storage and phone-state permissions that are not yet granted and requests them
     * all with request code 1 on API 23 and up; the answer arrives in onRequestPermissionsResult.
     */
    private void requestRequiredPermissions() {
        List permissionNames = new ArrayList();
        List<String> missingPermissions = new ArrayList<>();
        // addPermissionIfMissing returns false only for a missing permission that needs no
        // rationale; the label is collected in that case.
        if (!addPermissionIfMissing(missingPermissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionNames.add("Read Storage");
        }
        if (!addPermissionIfMissing(missingPermissions, "android.permission.READ_PHONE_STATE")) {
            permissionNames.add("Phone state");
        }
        // Nothing missing means nothing to request.
        if (missingPermissions.size() <= 0) {
            return;
        }
        if (permissionNames.size() > 0) {
            for (int i = 0; i < 1; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 1);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 1);
        }
    }

    /**
     * Initialize the lists.
     */
    private void initLists()
    {
        // Both lists must exist before initViews, because the scan it starts ends in
        // loadVideoFolders, which appends to selectedVideos.
        videoList = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        initViews();
    }


    /**
     * Looks up the selection and list views, makes the list one column wide, wires the last-play
     * button, then starts media access and the bottom-menu buttons; setupButtons needs the view
     * lookups above it.
     */
    @SuppressLint({"WrongConstant"})
    private void initViews() {
        this.bottomMenu = (LinearLayout) findViewById(R.id.lin_bottom_menu);
        this.loader = (ProgressBar) findViewById(R.id.images_loader);
        this.noMediaLayout = (LinearLayout) findViewById(R.id.noMediaLayout);
        this.fabLayout = (LinearLayout) findViewById(R.id.lin_fab_button);
        this.lastPlayLayout = (LinearLayout) findViewById(R.id.lin_last_play);
        this.selectAllButton = (ImageView) findViewById(R.id.menu_allselect);
        this.deleteButton = (ImageView) findViewById(R.id.menu_delete);
        this.shareButton = (ImageView) findViewById(R.id.menu_share);
        this.recyclerView = (RecyclerView) findViewById(R.id.album_recyclerview);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activityContext, 1));
        // Resumes playback: either the last search pick, or the position and group saved under the
        // LAST_* settings.
        this.lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // With no folders loaded there is nothing to play.
                    if (SharedVideoData.playlist.size() <= 0) {
                        Toast.makeText(MainActivity1.this.getApplicationContext(), "No any video available for playback", Toast.LENGTH_SHORT).show();
                    } else if (!AppSettings.getStringSetting(MainActivity1.this.activityContext, "LAST_POSITON1").isEmpty() || !AppSettings.getStringSetting(MainActivity1.this.activityContext, "LAST_GROUP_POSITON1").isEmpty()) {
                        // isReady is set by a search pick, so that pick's list and position are
                        // replayed instead of the saved settings.
                        if (SharedVideoData.isReady) {
                            Intent intent = new Intent(MainActivity1.this, VideoPlayActivity1.class);
                            intent.putExtra("pos", MainActivity1.this.selectedPosition);
                            intent.putExtra("data", MainActivity1.this.selectedVideos);
                            intent.putExtra("type", "lastplay");
                            MainActivity1.this.startActivityForResult(intent, 200);
                            return;
                        }
                        // Integer.valueOf throws when LAST_POSITON1 is empty but the group is set;
                        // the catch below turns that into a toast.
                        Intent intent = new Intent(MainActivity1.this.activityContext, VideoPlayActivity1.class);
                        intent.putExtra("position", Integer.valueOf(AppSettings.getStringSetting(MainActivity1.this.activityContext, "LAST_POSITON1")));
                        intent.putExtra("group", AppSettings.getStringSetting(MainActivity1.this.activityContext, "LAST_GROUP_POSITON1"));
                        intent.putExtra("type", "lastplay");
                        intent.putExtra("loadad", true);
                        MainActivity1.this.startActivityForResult(intent, 200);
                    }
                } catch (Exception unused) {
                    // Any exception in the handler, such as a null playlist or an unparsable saved
                    // position, ends here.
                    Toast.makeText(MainActivity1.this.getApplicationContext(), "No video available for playback", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Placeholder so folderAdapter is non-null before the scan finishes.
        folderAdapter = new VideoFoldersAdapter(this);
        // Either starts scanning now or requests permissions and waits for the result callback.
        requestStorageAccess();
        setupButtons();
    }

    /**
     * Adds the permission to the list whenever it is not granted on API 23 and up. It returns
     * false only when it also needs no rationale, and returns true below API 23 or when granted.
     */
    @SuppressLint({"WrongConstant"})
    private boolean addPermissionIfMissing(List<String> list, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses HashSet.add returning false on a repeat, so each item that occurs more than once is
     * reported once: [a, b, a, a] gives {a}. Equality comes from VideoItem's equals and hashCode.
     */
    public static Set<VideoItem> findDuplicates(List<VideoItem> listContainingDuplicates) {

        final Set<VideoItem> duplicates = new HashSet<VideoItem>();
        final Set<VideoItem> seen = new HashSet<VideoItem>();

        for (VideoItem video : listContainingDuplicates) {
            if (!seen.add(video)) {
                duplicates.add(video);
            }
        }
        return duplicates;
    }

    /**
     * Returns "0" for zero or negative input. The unit index is floor(log base 1024 of bytes), and
     * the value is scaled by 1024 to that power. For example, 1536 bytes gives index 1 and 1536 /
     * 1024 = 1.5, so "1.5 KB". 1023 bytes gives "1,023 B". Inputs of 1024^5 or more would index
     * past the five-entry unit array.
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0";
        }
        double size = bytes;
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024.0d));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double pow = Math.pow(1024.0d, unitIndex);
        return decimalFormat.format(size / pow) + " " + new String[]{"B", "KB", "MB", "GB", "TB"}[unitIndex];
    }

    /**
     * Non-cancelable prompt whose only button opens the system write-settings screen for this
     * package.
     */
    private void showWriteSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                String packageName = MainActivity1.this.getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                intent.setData(Uri.parse("package:" + MainActivity1.this.getPackageName()));
                MainActivity1.this.startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Must run before anything calls toggleSearch or loadVideoFolders, since those use titleText,
     * searchIcon and searchBox set here. The search box starts hidden, and isSupportActionBar
     * turns the home/up affordance on or off.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void setupToolbar(int toolbarTitleRes, boolean isSupportActionBar) {
         toolbar = (Toolbar) findViewById(R.id.toolbar);

        this.titleText = (TextView) this.toolbar.findViewById(R.id.tv_tital);
        this.titleText.setText(getResources().getString(toolbarTitleRes));

        setSupportActionBar(this.toolbar);

        this.toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert));
        this.searchIcon = (ImageView) this.toolbar.findViewById(R.id.search_icon);

        this.searchBox = (ClearableAutoCompleteTextView) this.toolbar.findViewById(R.id.search_box);
        this.searchBox.setVisibility(View.GONE);
        // The clear control only empties the text; the box stays open.
        this.searchBox.setOnClearListener(new ClearableAutoCompleteTextView.ClearListener() {
            public void onClear() {
                MainActivity1.this.searchBox.setText("");
            }
        });
        // The up arrow is shown only while search is open, so tapping it closes search.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivity1.this.toggleSearch(true);
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if ( isSupportActionBar) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Opens the search box in the toolbar.
        searchIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearch(false);
            }
        });

        // Long press closes search; returning false leaves the long click unconsumed.
        searchBox.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleSearch(true);
                return false;
            }
        });

        // Closes search and stops if the picked file is gone. Otherwise it rebuilds selectedVideos
        // from the pick and the filtered list, marks SharedVideoData ready for last-play, and
        // opens the player with request code 200 and type "file".
        searchBox.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // position indexes filteredVideos, the list currently shown in the dropdown.
                searchAdapter.getFilter();
                VideoItem selectedFilteredVideo = searchAdapter.filteredVideos.get(position);

                toggleSearch(true);

                // The video may have been removed since the scan, so existence is checked before
                // playback.
                File file = new File( selectedFilteredVideo.path );
                if ( !file.exists() ){
                    Toast.makeText( MainActivity1.this, "This Video not exist more!!", Toast.LENGTH_SHORT ).show();
                    return;
                }
                // After this the list holds the picked video at index 0, followed by every video
                // that repeats in the filtered list.
                selectedVideos.clear();
                selectedVideos.add(selectedFilteredVideo);

                selectedVideos.addAll( MainActivity1.findDuplicates( searchAdapter.getFilteredVideos() ) );

                // Remembered so the last-play button can reopen the same list at the same index.
                selectedPosition = position;


                SharedVideoData.isReady = true;

                searchBox.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

                // Hides the keyboard opened for searching before the player starts.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

                searchBox.setText("");


                Intent intent = new Intent(MainActivity1.this, VideoPlayActivity1.class);
                intent.putExtra("pos", position);
                intent.putExtra("data", selectedVideos);
                intent.putExtra("type", "file");
                startActivityForResult(intent, 200 );
            }
        } );


    }

    /**
     * Shows the bottom menu and "N selected" while anything is selected. Otherwise it shows the
     * fab and the app name.
     */
    @SuppressLint("WrongConstant")
    public void updateSelectionUi(Context context) {
        if (folderAdapter.getSelectedCount() > 0) {
            this.bottomMenu.setVisibility(View.VISIBLE);
            this.fabLayout.setVisibility(View.GONE);
        } else {
            this.bottomMenu.setVisibility(View.GONE);
            this.fabLayout.setVisibility(View.VISIBLE);
        }
        // The visibility chosen just above decides which title is shown.
        if (this.bottomMenu.getVisibility() == View.VISIBLE) {
            this.titleText.setText(folderAdapter.getSelectedCount() + " selected");
            return;
        }
        this.titleText.setText(getResources().getString(R.string.app_name));
    }

    /**
     * Deletes the MediaStore row whose _data column equals the file's canonical path. If
     * getCanonicalPath fails, the absolute path is used instead. When no row matched and the
     * absolute path differs, for example through a symbolic link, the delete is retried with the
     * absolute path.
     */
    public void deleteMediaFile(File file) {
        String canonicalPath;
        ContentResolver contentResolver = getContentResolver();
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception unused) {
            canonicalPath = file.getAbsolutePath();
        }
        // The external Files table covers every media type on the shared volume.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    public void deleteFileByPath(String path) {
        deleteMediaFile(new File(path));
    }

    /**
     * Turns the scanned folder map into one VideoFolder per key. Each folder gets a copy of its
     * videos, and the first video's thumbnail and name serve as cover, subtitle and display name.
     * The new list replaces SharedVideoData.playlist, a new adapter is attached, and the search
     * adapter is rebuilt.
     */
    @SuppressLint({"WrongConstant"})
    public void loadVideoFolders() {

        this.folderNames = new ArrayList<>();
        // Folder order follows the HashMap's iteration order, not any sorting.
        this.folderNames.addAll(mediaData.getFolderMap().keySet());

        HashMap<String, List<VideoItem>> folderMap = this.mediaData.getFolderMap();
        ArrayList<VideoFolder> folders = new ArrayList<>();
        for (String folderName : folderMap.keySet()) {
            List<VideoItem> folderVideos = folderMap.get(folderName);
            ArrayList<VideoItem> videos = new ArrayList<>();
            // Copied so the folder's list is separate from the list stored in the map.
            videos.addAll(folderVideos);

            VideoFolder videoFolder = new VideoFolder();
            videoFolder.setFolderName(folderName);
            videoFolder.setVideos(videos);
            // Each folder list must be non-empty, since get(0) throws on an empty one.
            videoFolder.setCover(folderVideos.get(0).thumbnail);
            videoFolder.setSubtitle(folderVideos.get(0).thumbnail);
            videoFolder.setCount(String.valueOf(folderVideos.size()));
            videoFolder.setDisplayName(folderVideos.get(0).name);
            folders.add(videoFolder);
        }
        // A fresh list is assigned, so any earlier playlist reference is no longer updated.
        SharedVideoData.playlist = new ArrayList<>();
        SharedVideoData.playlist.clear();
        SharedVideoData.playlist.addAll(folders);

        this.loader.setVisibility(View.GONE);
        // The adapter is recreated on every load; the button listeners read the static field and
        // so always see the latest one.
        folderAdapter = new VideoFoldersAdapter(MainActivity1.this, this.activityContext, SharedVideoData.playlist);
        this.recyclerView.setAdapter(folderAdapter);

        // Keeps the parent from stealing vertical drags from the list
        this.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {


            // Returning false leaves the event for the list itself; each loadVideoFolders call
            // registers another such listener.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Resets the bottom menu and title for the new adapter, which starts with no selection.
        updateSelectionUi(getApplicationContext());
        folderAdapter.notifyDataSetChanged();



        this.videoList = new ArrayList<>();
        // Search results are appended to whatever selectedVideos already holds.
        this.selectedVideos.addAll( mediaData.getSearchResults() );
        searchAdapter = new SearchResultsAdapter( getApplicationContext(), this.selectedVideos );
        searchBox.setAdapter( searchAdapter );
    }

    /**
     * Below API 23 permissions are granted at install, so the scan starts at once. On newer
     * versions both permissions must be granted. If not, they are requested and false is returned,
     * and the scan starts from onRequestPermissionsResult instead. Returns true only when a scan
     * was started here.
     */
    public boolean requestStorageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mediaScanner = new MediaScanner(this, 3);
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            requestRequiredPermissions();
            return false;
        } else {
            this.mediaScanner = new MediaScanner(this, 3);
        }
        this.mediaScanner.startScan(this);
        return true;
    }

    /**
     * Wires the bottom-menu actions: select all, delete and properties.
     */
    public void setupButtons() {
        this.selectAllButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                // Toggles: when every folder is already selected, the selection is cleared
                // instead.
                if (MainActivity1.folderAdapter.getSelectedCount() == SharedVideoData.playlist.size()) {
                    MainActivity1.folderAdapter.clearSelection();
                    return;
                }
                // The bottom menu is shown once the count turns positive, and the title is updated
                // with the running count after each selection.
                for (int i = 0; i < SharedVideoData.playlist.size(); i++) {
                    MainActivity1.folderAdapter.setItemSelected(i, true);
                    boolean hasSelection = MainActivity1.folderAdapter.getSelectedCount() > 0;
                    if (hasSelection && MainActivity1.this.bottomMenu.getVisibility() == View.GONE) {
                        MainActivity1.this.bottomMenu.setVisibility(View.VISIBLE);
                    } else if (!hasSelection && MainActivity1.this.bottomMenu.getVisibility() == View.VISIBLE) {
                        MainActivity1.this.bottomMenu.setVisibility(View.GONE);
                    }
                    if (MainActivity1.this.bottomMenu.getVisibility() == View.VISIBLE) {
                        MainActivity1.this.titleText.setText(MainActivity1.folderAdapter.getSelectedCount() + " selected");
                    }
                }
            }
        });
        // Asks for confirmation before removing the selected folders' videos.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity1.this.activityContext);
                builder.setTitle(" Delete ");

                builder.setMessage("Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @SuppressLint({"WrongConstant"})
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Keys of the SparseBooleanArray are adapter positions; true entries are
                        // copied into positions at the same entry index.
                        SparseBooleanArray selectedItems = MainActivity1.folderAdapter.getSelectedItems();
                        int size = selectedItems.size();
                        int[] positions = new int[size];
                        StringBuilder sb = new StringBuilder();
                        for (int entry = 0; entry < selectedItems.size(); entry++) {
                            if (selectedItems.valueAt(entry)) {
                                positions[entry] = selectedItems.keyAt(entry);
                                sb.append(selectedItems.keyAt(entry));
                                sb.append(":");
                            }
                        }
                        // The copy keeps positions pointing at the original order while playlist
                        // shrinks during removal.
                        List<VideoFolder> foldersCopy = new ArrayList<>();
                        foldersCopy.addAll(SharedVideoData.playlist);
                        for (int selected = 0; selected < size; selected++) {
                            for (int videoIndex = 0; videoIndex < foldersCopy.get(positions[selected]).getVideos().size(); videoIndex++) {
                                try {
                                    File file = new File(foldersCopy.get(positions[selected]).getVideos().get(videoIndex).path);
                                    // Only existing regular files get their MediaStore row
                                    // deleted; each missing one shows a toast.
                                    if (file.exists() && file.isFile()) {
                                        MainActivity1.this.deleteFileByPath(file.getAbsolutePath());
                                    } else {
                                        Toast.makeText(MainActivity1.this.getApplicationContext(), "not exits ", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Removed by object so earlier removals do not shift the later positions
                            SharedVideoData.playlist.remove(foldersCopy.get(positions[selected]));
                        }
                        // Gives the adapter the reduced list, hides the menu, and clears the
                        // selection only when folders remain.
                        MainActivity1.folderAdapter.setBuckets(SharedVideoData.playlist);
                        MainActivity1.this.bottomMenu.setVisibility(View.GONE);
                        if (SharedVideoData.playlist.size() > 0) {
                            MainActivity1.folderAdapter.clearSelection();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
        });
        // Shows a Properties dialog with the video count and total byte size of the selected
        // folders, then clears the selection.
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SparseBooleanArray selectedItems = MainActivity1.folderAdapter.getSelectedItems();
                int size = selectedItems.size();
                int[] positions = new int[size];
                List selectedFolders = new ArrayList();
                StringBuilder sb = new StringBuilder();
                for (int entry = 0; entry < selectedItems.size(); entry++) {
                    if (selectedItems.valueAt(entry)) {
                        positions[entry] = selectedItems.keyAt(entry);
                        sb.append(selectedItems.keyAt(entry));
                        sb.append(":");
                        selectedFolders.add(SharedVideoData.playlist.get(entry));
                    }
                }
                int selected = 0;
                long totalSize = 0;
                int videoCount = 0;
                // Sums every video's size string, parsed as a long, per selected folder. Folders
                // of 3 and 2 videos totalling 1536 bytes show "5 videos" and "1.5 KB". A
                // non-numeric size throws NumberFormatException.
                while (selected < size) {
                    for (int videoIndex = 0; videoIndex < SharedVideoData.playlist.get(positions[selected]).getVideos().size(); videoIndex++) {
                        totalSize += Long.parseLong(SharedVideoData.playlist.get(positions[selected]).getVideos().get(videoIndex).size);
                    }
                    videoCount += SharedVideoData.playlist.get(positions[selected]).getVideos().size();
                    selected++;
                }
                ActionDialog dialog = new ActionDialog.Builder(MainActivity1.this.activityContext).title("Properties")
                        .customView(R.layout.multiselectitem_detail_dialog, true).positiveText("Ok").onPositive(new ActionDialog.ButtonCallback() {
                            public void onClick(ActionDialog clickedDialog, DialogAction dialogAction) {
                            }
                        }).build();
                // The views come from the custom layout passed to customView, so they are looked
                // up after build.
                TextView countText = (TextView) dialog.findViewById(R.id.contain_name);
                TextView sizeText = (TextView) dialog.findViewById(R.id.totalsize_name);
                countText.setText(String.valueOf(videoCount) + " videos");
                sizeText.setText(MainActivity1.formatSize(totalSize));
                dialog.show();
                MainActivity1.folderAdapter.clearSelection();
                MainActivity1.this.updateSelectionUi(MainActivity1.this.getApplicationContext());
            }
        });
    }

    /**
     * The toolbar's overflow menu holds the Settings entry.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses R.id.settings as the item id so onOptionsItemSelected can match it.
        menu.add(Menu.NONE, R.id.settings, Menu.NONE, R.string.tital_settings);
        return true;
    }

    /**
     * Opens the settings screen; every other item, including home/up, goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingActivity11.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only defers to the superclass; results from the player's request code 200 are not used here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * An open search box is closed first. Otherwise the selection is cleared and the activity
     * finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if ( searchBox.getVisibility() == View.VISIBLE ){
            toggleSearch( true );
        } else {
            if (folderAdapter.isSelectionMode() && SharedVideoData.playlist.size() > 0) {
                folderAdapter.clearSelection();
            }
            setResult( RESULT_OK );
            finish();
        }
    }

    /**
     * Sets the layout, requests the native ad and wires the back icon. It then sets
     * activityContext and the ad helper, sets up the toolbar, and finally calls initLists. That
     * order matters: initLists leads to the scan and to the views that the toolbar setup and back
     * button provide.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // Fills the native ad container; both ad callbacks do nothing.
        AdManager.getInstance(MainActivity1.this).showNativeAd(this, (FrameLayout) findViewById(R.id.native_ad_container), new AdManager.NativeAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });


        backButton = findViewById( R.id.ic_back );
        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent through onBackPressed so an open search closes before the activity
                // finishes.
                onBackPressed();
            }
        } );


        // Must be set before initLists, because initViews passes it to the layout manager.
        this.activityContext = this;
        this.adHelper = new AdHelper(getApplicationContext());
        this.adReady = this.adHelper.isAdReady();
        setupToolbar(R.string.app_name, false);

        initLists();
    }

    /**
     * Refills the videos, folder map and search results from the scanner's raw collections. Each
     * is cleared first so repeated loads do not pile up. The folder map is then replaced with the
     * DataUtil.copyMap result, and loadVideoFolders builds the list from it.
     */
    @Override
    public void onMediaLoaded(MediaData mediaData) {
        this.mediaData = mediaData;

        if ( mediaData.getVideos() != null ){
            mediaData.getVideos().clear();
        }
        mediaData.getVideos().addAll( mediaData.getAllVideos());

        if ( mediaData.getFolderMap() != null ){
            mediaData.getFolderMap().clear();
        }
        mediaData.getFolderMap().putAll( mediaData.getGroupedVideos() );

        if ( mediaData.getSearchResults() != null ){
            mediaData.getSearchResults().clear();
        }
        mediaData.getSearchResults().addAll( mediaData.getAllItems() );

        mediaData.setFolderMap(DataUtil.copyMap(mediaData.getFolderMap()));
        loadVideoFolders();
    }



    /**
     * Only the first result is checked. Storage is added first when missing, so granting it starts
     * the scan even if phone state is denied; when only phone state was requested, that grant
     * starts the scan. The write-settings prompt appears on API 23 and up whenever the app cannot
     * write system settings, whatever the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.mediaScanner = new MediaScanner(this, 3);
            this.mediaScanner.startScan(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            showWriteSettingsDialog();
        }
    }

    /**
     * Asks for a banner ad on every resume; both callbacks do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance(this).showBannerAd(this, new AdManager.AdBannerListener(){
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });
    }

    /**
     * true restores the normal toolbar: it clears and hides the search box, shows the title, back
     * and search icons, hides the up arrow and closes the keyboard. false does the reverse: it
     * shows the up arrow so the navigation click can close search, focuses the box and asks for
     * the keyboard.
     */
    @SuppressLint("WrongConstant")
    protected void toggleSearch(boolean isShowToolbar) {

        if( isShowToolbar ){

            this.getSupportActionBar().setDisplayShowHomeEnabled( false );
            this.getSupportActionBar().setDisplayHomeAsUpEnabled( false );
            searchBox.setText("");
            titleText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow( searchBox.getWindowToken(), 0 );
        } else {
            this.getSupportActionBar().setDisplayShowHomeEnabled( true );
            this.getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            searchIcon.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            searchBox.requestFocus();
            titleText.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput( searchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }


}
