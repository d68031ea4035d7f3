/*
 * Shows a fixed set of bundled asset images as a grid of square thumbnails, taking their file
 * names from string-array resources. Tapping a thumbnail opens a detail activity at that index. A
 * long press offers "set as wallpaper" and "share". For the wallpaper action,
 * onContextItemSelected checks the storage permission and then calls setPhoto, either at once or
 * later from onRequestPermissionsResult through selectedItemId. setPhoto either streams the asset
 * into WallpaperManager or copies it to the Pictures folder and hands it to a "Set as" chooser.
 * The wallpaperPending flag is shared with a wallpaper-changed receiver, which lives from onCreate
 * to onDestroy.
 */
package com.belsato.dailyquotes;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the photos of Gallery57014 as a grid of thumbnails.
 */
public class Gallery57014 extends AndromoActivity implements OnPhotoClickListener {
    /**
     * Static, so shared by every instance; it is read both when a thumbnail decides whether to
     * offer a context menu and when a share selection is handled.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads. When false, the wallpaper menu item is never added and
     * setPhoto returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();


    /**
     * Shared helper that isParentReachable delegates to.
     */
    private static AndromoActivity.NavigationHelper parentReachability =
            new AndromoActivity.NavigationHelper();

    // Client adapter

    /**
     * Shows an index of photos based on an array resource.
     */
    public final static class PhotoIndexAdapter
            extends RecyclerView.Adapter {
        /**
         * Set in the constructor from the shared ImageCache instance and used for every bind.
         */
        private ImageCache imageLoader = null;

        /**
         * A photo thumbnail holder with additional metadata.
         */
        public final static class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * Stays null when the inflated layout has no R.id.thumbnail view; onBindViewHolder
             * skips such holders.
             */
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            /**
             * dimension is the side length in pixels of the square thumbnail, passed in as the
             * column width computed in onCreate.
             */
            public ThumbnailHolder(final View layout, final int dimension, final OnPhotoClickListener clickListener) {
                super(layout);
                this.clickListener = clickListener;
                layout.setOnClickListener(this);
                // The context menu listener is attached only if at least one action is enabled, so
                // a long press never opens a menu that has only a header.
                if (wallpaperEnabled || shareEnabled) {
                    layout.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) layout.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the image to a dimension by dimension square, so every grid cell has
                    // the same size.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(dimension, dimension));
                }

            }


            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {

                    // This can be RecyclerView.NO_POSITION while the holder has no bound adapter
                    // position; the value is forwarded unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }
            }

            /**
             * Creates the long-click context menu for a photo.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id and the action as the group
                // id (1 for wallpaper, 3 for share); onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }

        }

        Resources resources;
        /**
         * Loaded once in the constructor; its length is the item count, and its entries are file
         * names relative to the gallery asset folder.
         */
        String[] photoFiles;
        private final LayoutInflater inflater;
        /**
         * The grid lists the entries of this array, while getPhotoPath resolves full-size paths
         * from Gallery57014_photo_files using the same index.
         */
        int photoArrayId = R.array.Gallery57014_photo_index_files;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public PhotoIndexAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {


            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         * Returns the total number of photo entries.
         *
         * @return number of photos
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Assigns a thumbnail to the screen.
         *
         * @param holder   the holder to fill
         * @param position The position in the collection (used to index the filename array)
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null)
                return;

            // Builds the asset path, for example entry "a.jpg" becomes
            // "Gallery57014/gallery_453124_492409_57014/a.jpg".
            String filePath = "Gallery57014/gallery_453124_492409_57014" + "/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, filePath);

            // The tag records the path this recycled view was last asked to show; it is cleared
            // below only when the cache returns a drawable right away.
            thumbnailHolder.thumbnail.setTag(filePath);
            // The cache receives both the path and the prepared load task; a null result leaves
            // the view's current drawable in place here.
            BitmapDrawable imageDrawable = imageLoader.getDrawable(filePath, task);

            //If we found a matching bitmap process it
            if (imageDrawable != null) {
                thumbnailHolder.thumbnail.setImageDrawable(imageDrawable);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }


        /**
         * Creates a basic layout with an ImageView.
         *
         * @return A holder for the inflated thumbnail layout
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType) {

            // Create a new view.
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder shares the same square size and the activity as its click listener.
            return new ThumbnailHolder(layout, thumbnailSize, clickListener);
        }


    }


    // -1 means the theme id has not been resolved yet
    int themeId = -1;

    // View fields

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery57014.PhotoIndexAdapter adapter;

    // private variables

    private int pendingIndex = -1;

    /**
     * Set true just before a wallpaper stream is written and reset to false if that fails.
     * WallpaperReceiver shows the success toast once and clears it. The chooser path never sets
     * it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Computed in onCreate from the display size; it is both the adapter's thumbnail size and the
     * grid cell width.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with columnCount columns; 0 or any other value selects a
     * vertical LinearLayoutManager.
     */
    private int layoutMode = 1;
    /**
     * Photo index saved before a permission request, so onRequestPermissionsResult can finish the
     * wallpaper action after the system dialog.
     */
    private int selectedItemId;
    /**
     * Set to 2 for the wallpaper action; onRequestPermissionsResult matches it in its case 2.
     */
    int permissionRequestCode;

    /**
     * Called when a photo is clicked.
     *
     * @param index The index of the clicked photo
     */
    @Override
    public final void onPhotoClick(int index) {
        try {
            // Resolved by name at run time; if the class cannot be found, the
            // ClassNotFoundException is swallowed and the tap does nothing.
            Class destinationClass = Class.forName("com.belsato.dailyquotes.Gallery57014_Content");


            // Create an explicit intent
            Intent intent = new Intent(this, destinationClass);
            // If the detail activity is already on the back stack, the activities above it are
            // finished and that instance receives the new intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position travels under the "index_position" extra key.
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException ex) {
            // Ignore
        }

    }

    //
    // Methods
    //

    /**
     * Copies the photo to the Pictures directory.
     *
     * @param index        The index of the photo in the directory
     * @param forWallpaper If true, the copy is named "wallpaper"; otherwise the asset's own file name is kept.
     * @return the file Uri of the copy, or null if there is no photo for the index
     */
    private Uri copyToPictures(final int index, final boolean forWallpaper) {
        // An empty resource entry yields an empty path, and the method then returns null without
        // touching storage.
        String filePath = getPhotoPath(index);
        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                String bareFileName = assetFileName;
                // Takes everything from the last dot, dot included; for example "sunset.jpg" gives
                // ".jpg".
                String fileExtension = assetFileName
                        .substring(assetFileName
                                .lastIndexOf("."));

                // For a wallpaper copy, only the extension is kept, so "sunset.png" is stored as
                // "wallpaper.png", or with a numeric suffix if that name is taken.
                if (forWallpaper) {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileExtension = assetFileName.substring(assetFileName
                                .lastIndexOf("."));
                        bareFileName = "wallpaper";
                    } else {
                        bareFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        bareFileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                String storageDirectoryPath;
                // getExternalStoragePublicDirectory exists from API 8; older devices build the
                // same Pictures subfolder by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // For 2.2+
                    storageDirectoryPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES)
                            + File.separator + "Belsato Daily Quotes";

                } else // For versions before 2.2
                    storageDirectoryPath = Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Belsato Daily Quotes";

                File dir = new File(storageDirectoryPath);

                // Creates the app's subfolder, including any missing parents, on first use.
                if (!dir.exists())
                    dir.mkdirs();

                String targetFileUriString = dir.getAbsolutePath();

                if (targetFileUriString != null) {
                    targetFileUriString = uniqueFileUri(targetFileUriString, bareFileName, fileExtension);
                }

                Uri tempFileUri = null;
                File targetFile = null;
                if (targetFileUriString != null) {
                    tempFileUri = Uri.parse(targetFileUriString);
                    if (tempFileUri != null) {
                        targetFile = new File(tempFileUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which is handled below.
                        copyAssetToFile(getResources()
                                .getAssets()
                                .openFd(filePath), targetFile);
                        // Asks the media scanner to index the new file so that it appears in
                        // MediaStore and gallery apps.
                        this.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tempFileUri));
                    } catch (IOException e) {
                        // The partly written copy is deleted and a toast is shown, yet the Uri is
                        // still returned; setPhoto's later exists check keeps a deleted file from
                        // being inserted into MediaStore.
                        e.printStackTrace();
                        //cannot proceed without asset!
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return tempFileUri;
                    }
                }

                return tempFileUri;
            } else
                return null;
        }
        return null;
    }

    private static String uniqueFileUri(final String tempDirectoryPath, final String bareFileName, final String fileExtension) {
        String targetFileName = bareFileName + fileExtension;
        File currentFile = new File(tempDirectoryPath, targetFileName);
        int count = 0;
        while (currentFile.exists()) {
            targetFileName = bareFileName + (++count) + fileExtension;
            currentFile = new File(tempDirectoryPath, targetFileName);
        }
        return "file://" + tempDirectoryPath + File.separator + targetFileName;
    }

    /**
     * Copies in 8 KB chunks through buffered streams; read and write failures are printed and
     * rethrown to the caller.
     */
    private static void copyAssetToFile(final AssetFileDescriptor src, final File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int count;

            // read returns -1 at the end of the asset; only the count actually read is written, so
            // the last partial chunk is not padded.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing also flushes the buffered output, so a failure here is rethrown as well,
            // because the copy may be incomplete.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Returns path of photo for indicated index.
     *
     * @param photoIndex index of the photo in the array
     * @return the asset path, or an empty string if the entry is empty
     */
    private String getPhotoPath(final int photoIndex) {
        // The array is read on every call; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        String[] photoFiles =
                getResources().getStringArray(R.array.Gallery57014_photo_files);
        String path;
        // An empty entry maps to an empty path, which every caller treats as "no photo for this
        // index".
        if (!"".equals(photoFiles[photoIndex]))
            path = "Gallery57014" + "/" + "gallery_453124_492409_57014" + "/" + photoFiles[photoIndex];
        else
            path = "";
        return path;
    }

    /**
     * Sets a photo as the wallpaper.
     *
     * @param photoIndex The index of the photo in the gallery
     */
    private void setPhoto(int photoIndex) {
        // Guards direct callers as well as the menu, because onRequestPermissionsResult also
        // reaches this method.
        if (!wallpaperEnabled)
            return;
        // Below API 9 the asset is streamed straight into WallpaperManager, unless WallpaperHelper
        // says this device has the "Set as" chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
            String filePath = getPhotoPath(photoIndex);
            if (filePath != "") {
                try {
                    // Set before setStream, so that the ACTION_WALLPAPER_CHANGED broadcast caused
                    // by this call produces the success toast.
                    wallpaperPending = true;
                    InputStream fileStream =
                            getResources().getAssets().open(filePath);
                    try {
                        WallpaperManager.getInstance(this)
                                .setStream(fileStream);
                    } finally {
                        // The asset stream is closed even when setStream throws, before the
                        // IOException reaches the toast below.
                        fileStream.close();
                    }
                    this.getActivityTitleForAnalytics();

                    // Logged twice: once with the asset path as a label and once without.
                    Analytics.logEvent("Photo",
                            "Set as wallpaper", filePath);
                    Analytics.logEvent("Photo",
                            "Set as wallpaper");
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            // Copy the image to external storage first, then offer it to apps that can set it.


            String filePath = getPhotoPath(photoIndex);
            if (filePath != "") {
                // wallpaperEnabled is always true on this branch, so the copy is named "wallpaper"
                // plus the asset's extension.
                Uri tempFileUri = copyToPictures(photoIndex, wallpaperEnabled);

                File targetFile = new File(tempFileUri.getPath());
                String absolutePath = targetFile.getAbsolutePath();
                String basicWallpaperType = "image/*";

                Uri contentUri = null;

                // Looks for an existing MediaStore row whose DATA column equals the copy's
                // absolute path and reuses its id. Otherwise, when the file exists, a new row is
                // inserted. Either way the chooser gets a content Uri rather than a file Uri.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA + "=? ",
                        new String[]{absolutePath}, null);
                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (targetFile.exists()) {
                    // add image to system
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed after both branches, because the insert branch runs while
                // it is still open.
                if (c != null) {
                    c.close();
                }

                if (contentUri != null) {
                    // ACTION_ATTACH_DATA is the system "Set as" action. The MIME type is sent both
                    // as the data type and as a "mimeType" extra, and the grant flags let the
                    // chosen app open the content Uri.
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(contentUri, basicWallpaperType);
                    wallpaperIntent.putExtra("mimeType", basicWallpaperType);
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();

                    Analytics.logEvent("Photo",
                            "Set picture as", filePath);
                    Analytics.logEvent("Photo",
                            "Set picture as");
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException anf) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.runFallbackHandler(this);
                        } else {
                            try {
                                if (filePath != "") {
                                    try {
                                        // Same direct-stream sequence as the branch for older
                                        // devices, including setting the pending flag first for
                                        // the success toast.
                                        wallpaperPending = true;
                                        InputStream fileStream =
                                                getResources().getAssets().open(filePath);
                                        try {
                                            WallpaperManager.getInstance(this)
                                                    .setStream(fileStream);
                                        } finally {
                                            fileStream.close();
                                        }
                                        this.getActivityTitleForAnalytics();

                                        Analytics.logEvent("Photo",
                                                "Set as wallpaper", filePath);
                                        Analytics.logEvent("Photo",
                                                "Set as wallpaper");
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                                this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignore.
                            }
                        }

                    }

                }
            }

        }
    }


    /**
     * Returns classes names defined in String resources.
     *
     * @return String array of parent class names.
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from a shared string-array resource, not from this class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Indicates whether the parent activity should be displayed in the toolbar.
     *
     * @return true if the toolbar should have a Back button that returns to the
     * parent activity, otherwise false
     */

    @Override
    protected boolean isParentReachable() {
        // Asks the shared helper, passing the "material" style key, whether the toolbar gets a
        // Back button to the parent.
        return parentReachability.isParentReachable(this, "material");
    }

    /**
     * Indicates this is an index page (where the back button should equal
     * home).
     *
     * @return false
     */
    @Override
    protected boolean isDetailActivity() {
        // false marks this as an index page, not a detail page.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Gets the activity type used for analytics.
     *
     * @return Activity type
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    /**
     * Returns the title of the activity for analytics.
     *
     * @return Title
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57014_activity_title);
    }

    /**
     * Sets the activity's content view to its primary layout.
     */
    @Override
    protected void setContentView() {
        // Called by the base class to supply the layout; the recycler and ad views looked up in
        // onCreate come from this layout.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Registered here and unregistered in onDestroy; the pair must stay balanced, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);


        // -1 marks the theme id as unresolved, so it is resolved only once per instance.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery57014_activity_title);

        // If the layout has no recycler view, the grid setup below is skipped and only the title
        // and ads are set up.
        this.recyclerView = (RecyclerView) this
                .findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Dynamically calculate column width and column count based on display width
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Example: on a 1000x1500 display, the width is min(333, 500) = 333, giving 1000 / 333
            // = 3 columns. Since 1000 / 333.0 ≈ 3.003 is larger, the count becomes 4 and the width
            // 1000 / 4 = 250. On a 1080x1920 display, the division is exact: 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / columnWidth;

            // Rounds the column count up, so the recomputed width below fills the whole display
            // width instead of leaving a gap.
            if (columnCount < display.getWidth() / (double) columnWidth)
                columnCount += 1;

            columnWidth = display.getWidth() / columnCount;


            // improves performance if contents don't change size

            recyclerView.setHasFixedSize(true);


            // layoutMode is initialized to 1, so a grid is used unless that field is changed.
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new Gallery57014.PhotoIndexAdapter(
                    this,
                    columnWidth, this);

            if (layoutMode == 1) {
                // The 4.0f spacing decoration is added only to the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            // specify an adapter
            recyclerView.setAdapter(adapter);
        }

        findViewById(R.id.contentAdLayout);
        // Ads are requested after the content is set up; onDelayedAdLoad repeats the same request.
        AdManager.loadAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; until this runs, the receiver holds a reference
        // to this activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle menu item selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    /**
     * Handle message from system.
     * @return Whether the selection was handled
     */
    public boolean onContextItemSelected(MenuItem item) {

        // The item id carries the adapter position set in onCreateContextMenu.
        int photoIndex = item.getItemId();

        // A menu opened while the holder had no adapter position is passed to the base class.
        if (photoIndex == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);

        // The group id selects the action: 1 is wallpaper and 3 is share. Group 2 is never added
        // by the thumbnail menu.
        switch (item.getGroupId()) {
            default:
                // Should not get here
                return super.onContextItemSelected(item);
            case 1: // Wallpaper
                if (!wallpaperEnabled) // Shouldn't be reachable
                    break;
                // The request code and the index are stored before any permission request, because
                // the result arrives later in onRequestPermissionsResult.
                permissionRequestCode = 2;
                selectedItemId = photoIndex;

                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // With the permission already granted, the wallpaper is set right away.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    setPhoto(photoIndex);
                    return true;
                }
                else {
                    // If the user has refused before, an explanation dialog is shown first; OK
                    // triggers the system request, and Cancel leaves the action undone.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        String permissionRequestMessage =
                                getString(
                                        R.string.file_save_permission_request);

                        DialogInterface.OnClickListener permissionClickListener =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery57014.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // If permission not yet granted, we can't proceed, so just drop out the back
                                                break;
                                        }
                                    }
                                };

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(permissionRequestMessage)
                                .setPositiveButton(android.R.string.ok, permissionClickListener)
                                .setNegativeButton(android.R.string.cancel, permissionClickListener);
                        // Create the AlertDialog object and show it
                        builder.create().show();
                        return true;
                    } else {
                        // Without the need for an explanation, the system permission dialog is
                        // requested directly.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                    return true;
                }

            case 2:
                break;

            case 3: // Share
                if (!shareEnabled) // Shouldn't be reachable
                    break;

                Intent shareArtifact = null;
                if (shareEnabled) {

                    shareArtifact = new Intent(Intent.ACTION_SEND);

                    // The MIME type is fixed as image/jpeg, whatever the asset's extension.
                    shareArtifact.setType("image/jpeg");

                    // Share Intent
                    String filePath = getPhotoPath(photoIndex);
                    if (filePath != "") {
                        Uri contentUri = Uri.parse("content://com.belsato.dailyquotes.provider.FileAssetProvider/" + filePath);

                        shareArtifact.putExtra(Intent.EXTRA_STREAM,
                                contentUri);

                        shareArtifact = Intent.createChooser(shareArtifact,
                                getString(R.string.share_using));
                    } else {
                        shareArtifact = null;
                    }
                }

                if (shareArtifact != null) {

                    startActivity(shareArtifact);
                } else
                    break;
        }
        // Reached from the share action and from the breaks above, all of which report the
        // selection as handled.
        return true;
    }

    /**
     * Non-static, so it reads and clears the enclosing activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes this activity did not start leave the flag false, so no toast is
            // shown for them.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * When the request completes, do what you would if allowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; other codes go to the base class.
        switch (requestCode) {
            case 2: {
                // An empty result array, such as one from a cancelled request, or a denial ends
                // the action silently.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhoto(selectedItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Called when the user taps the back button.
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
