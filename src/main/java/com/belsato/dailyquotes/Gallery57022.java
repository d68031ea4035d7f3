/*
 * Shows a grid of photo thumbnails read from bundled assets, and lets the user open a photo, share
 * it, or set it as wallpaper or another image target through a long-press menu. onCreate sizes
 * square cells from the display and sets up ThumbnailAdapter. Its holders report taps through
 * onPhotoClick and build a context menu whose group id (1 wallpaper, 3 share) and item id (adapter
 * position) onContextItemSelected reads back. Setting a photo first needs write-storage
 * permission; the position waits in pendingPosition until onRequestPermissionsResult resumes it.
 * wallpaperSetPending is shared with WallpaperSetReceiver, so a success toast appears only for
 * wallpaper changes this screen started.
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
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery57022  extends AndromoActivity implements OnPhotoClickListener {

    /* Photo properties */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads and shared by every instance; it gates the wallpaper menu
     * entry, context-menu registration in ThumbnailHolder, and setPhotoAs.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Static and shared across instances; only isParentReachable uses it.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    /**
     * Set to 2 just before asking for permission; the rationale dialog's listener reads it later,
     * and onRequestPermissionsResult matches the same value 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position chosen from the context menu, kept so setPhotoAs can run after an
     * asynchronous permission grant.
     */
    private int pendingPosition;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeHelper only when it is still -1.
     */
    int themeStyle = -1;
    private int selectedIndex = -1;
    ThumbnailAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set true just before a wallpaper stream is written, so the ACTION_WALLPAPER_CHANGED
     * broadcast that follows finds it set; cleared on failure or after the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * activity's whole lifetime.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Cell edge in pixels and column count, both derived from the display in onCreate and handed
     * to ThumbnailAdapter.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid manager and spacing decoration in onCreate; 0 or any other value gives a
     * single-column list.
     */
    private int layoutType = 1;


    /* Copies the photo identified by the given index into the public pictures folder */
    private Uri saveToGallery(int index, boolean wallpaper) {
        // An empty path means the photo_files entry at this index is blank, so there is nothing to
        // copy and null is returned.
        String loc = getPhotoPath(index);
        if (loc == "") {
            return null;
        }

        Uri file = Uri.parse(loc);
        if (file == null) {
            return null;
        }

        String filename = file.getLastPathSegment();
        // The extension keeps its dot, so "sunset.png" gives ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
        // Wallpaper copies take the base name "wallpaper" with the original extension;
        // uniqueFileUri then avoids clashes, giving wallpaper.png, wallpaper1.png and so on.
        if (wallpaper) {
            if ((filename == null) || ("".equals(filename))) {
                extension = ".jpg";
                filename = "wallpaper";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            }
        } else {
            if ((filename == null) || ("".equals(filename))) {
                extension = ".jpg";
                filename = "image";
            }
        }

        File dir;
        // FROYO and later ask the platform for the public Pictures folder; older builds assemble
        // the same Pictures path under the external storage root by hand.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Belsato Daily Quotes");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "Belsato Daily Quotes");
        }

        // Creates the target folder and any missing parents on the first save.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileUri = dir.getAbsolutePath();
        File newFile = null;
        Uri newUri = null;
        if (fileUri != null) {
            fileUri = uniqueFileUri (fileUri, filename, extension);
        }
        if (fileUri != null) {
            newUri = Uri.parse(fileUri);
            if (newUri != null) {
                newFile = new File(newUri.getPath());
            }
        }

        if (newFile != null) {
            try {
                // loc is the asset-relative path from getPhotoPath; the asset's bytes are streamed
                // into the new file.
                copyAssetToFile(getResources().getAssets().openFd(loc), newFile);
                // Asks the media scanner to index the new file so it can show up in MediaStore,
                // which setPhotoAs queries next.
                sendBroadcast (
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                newUri));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // Deletes the partly written copy before telling the user the operation failed.
                newFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return newUri;
    }

    /* Returns a unique uri for a given directory */
    private static String uniqueFileUri (String dir, String filename, String extension) {
        // Tries filename+extension first, then appends 1, 2, … until a free name is found; for
        // example, if image.jpg and image1.jpg exist, the result ends in image2.jpg.
        String newFileName;
        File testFile;
        int i = 0;

        testFile = new File(dir, filename + extension);
        newFileName = filename + extension;
        while (testFile.exists()) {
            i++;
            newFileName = filename + i + extension;
            testFile = new File(dir, newFileName);
        }

        return "file://" + dir + File.separator + newFileName;
    }

    /* Copies asset to a given file */
    private static void copyAssetToFile (AssetFileDescriptor src, File dst) throws IOException {
        BufferedInputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch(IOException ioe) {
            ioe.printStackTrace();
            // Rethrown so saveToGallery can delete the partial file and show its failure toast.
            throw ioe;
        } finally {
            // Both streams are closed here on success and failure alike; closing the buffered
            // output flushes its last bytes, so an error there is rethrown too.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch(IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /* Returns the photo path for the photo identified by the given index */
    private String getPhotoPath(int index) {
        // The index is used directly as an array index, so it must lie within the photo_files
        // array.
        String[] fileList = getResources().getStringArray(R.array.Gallery57022_photo_files);
        if (!"".equals(fileList[index])) {
            // The same folder prefix that ThumbnailAdapter uses, but taken from photo_files rather
            // than photo_index_files, so the two arrays must list the same photos in the same
            // order for a menu position to reach the right full-size file.
            return "Gallery57022" + "/" + "gallery_453124_492409_57022" + "/" + fileList[index];
        } else {
            return "";
        }
    }

    /* Sets the photo identified by the given index as wallpaper or contact image */
    private void setPhotoAs(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // Pre-Gingerbread devices without attach-data support skip the gallery copy and chooser,
        // and write the asset directly to WallpaperManager.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                && !WallpaperHelper.supportsAttachData()) {
            String filename = getPhotoPath(index);
            if (filename != "") {
                try {
                    // Set before setStream, because the resulting wallpaper-changed broadcast is
                    // what shows the success toast.
                    wallpaperSetPending = true;
                    InputStream inputStream = getResources().getAssets().open(filename);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        // Closed in finally so the asset stream is released even if setStream
                        // throws.
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set as wallpaper", filename);
                    Analytics.logEvent("Photo", "Set as wallpaper");
                } catch (IOException ioe) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        if (!wallpaperEnabled) {
            return;
        }
        String filename = getPhotoPath(index);
        if (filename=="") {
            return;
        }
        // wallpaperEnabled is true at this point, so the copy is saved under the "wallpaper" base
        // name.
        Uri uri = saveToGallery(index, wallpaperEnabled);
        File newFile = new File(uri.getPath());
        // convert File into Uri
        String absolutePath = newFile.getAbsolutePath();
        // Looks for an existing MediaStore image row whose DATA column equals the saved copy's
        // absolute path.
        String[] projection = { MediaStore.MediaColumns._ID };
        String selection = MediaStore.MediaColumns.DATA + "=? ";
        String[] selectionArgs = new String[] { absolutePath };
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);
        Uri imageUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int id = cursor.getInt(idColumn);
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            // If no row was found, for example because the scanner has not indexed the file yet, a
            // row is inserted directly with just its path.
            if (newFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                imageUri = getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // now that we have the image Uri, call the intent to set as
        if (imageUri == null) {
            return;
        }
        // ACTION_ATTACH_DATA lets the user pick any app that accepts an image, such as a wallpaper
        // or contact-photo setter, from a chooser.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The grant flags let the chosen app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent,
                getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        Analytics.logEvent("Photo", "Set picture as", filename);
        Analytics.logEvent("Photo", "Set picture as");

        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
            // Fallback scenario - showing wallpaper set chooser
            if (WallpaperHelper.hasFallbackHandler()) {
            	WallpaperHelper.runFallbackHandler(this);
                return;
            }
            try {
                if (filename != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream inputStream =
                                getResources().getAssets().open(filename);
                        try {
                            WallpaperManager.getInstance(
                                    this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo",
                                "Set as wallpaper", filename);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException ioe1) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NullPointerException npe) {}
        }
    }

    /* Opens the detail screen for the photo at the given position */
    @Override
    public final void onPhotoClick(int position) {
        try {
            // The detail activity class is looked up by name at runtime; if it cannot be found,
            // the tap is ignored.
            Class contentClass = Class.forName("com.belsato.dailyquotes.Gallery57022_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP brings back an existing detail instance in the task instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped position from "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57022_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // ThumbnailHolder.onCreateContextMenu sets the item id to the adapter position and the
        // group id to the action, so both are decoded here.
        int index = item.getItemId();
        if (index == ListView.INVALID_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                // Share sends a content Uri built from the FileAssetProvider authority plus the
                // asset path, so the receiving app reads the asset through that provider.
                case 3:
                    if (shareEnabled) {
                        Intent chooser = null;
                        if (shareEnabled){
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String file = getPhotoPath(item.getItemId());
                            if (file != ""){
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.belsato.dailyquotes.provider.FileAssetProvider" + "/" + file));
                                chooser = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        if (chooser!=null) {
                            startActivity(chooser);
                        }
                        return true;
                    }
                    break;
                // Wallpaper first needs write permission, because setPhotoAs copies the photo into
                // public storage.
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains the request; both buttons
                            // share one listener, and only the positive button goes on to request
                            // permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int i) {
                                        if (i == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery57022.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, buttonClickListener)
                                        .setNegativeButton(android.R.string.cancel, buttonClickListener).create().show();
                            } else {
                                // The literal 2 matches permissionRequestCode and the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                            // Returns without setting the photo; onRequestPermissionsResult
                            // resumes with pendingPosition once permission is granted.
                            return true;
                        }
                        // Permission is already held, so the photo is set immediately.
                        setPhotoAs(pendingPosition);
                        return true;
                    }
                    break;
                // Group 2 has no action, and ThumbnailHolder never adds items to it.
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built, and paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (themeStyle == -1) {
            themeStyle = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery57022_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the smaller screen side; the next steps round the column
            // count up so the cells fill the width. Portrait 1080x1920: 360, 3 columns, 360 px
            // cells. Landscape 1920x1080: 360, 1920/360 = 5 with a remainder, so 6 columns of 320
            // px.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / itemSize;

            // Adds a column whenever integer division dropped a remainder.
            if (spanCount < display.getWidth() / (double) itemSize) {
                ++spanCount;
            }
            // Cells are resized so spanCount of them span the width exactly, apart from integer
            // truncation.
            itemSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    //LinearLayout
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    //GridLayout
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        /* content ads */
        findViewById(R.id.contentAdLayout);
        // Also called again from onDelayedAdLoad.
        AdManager.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* add additional menu items to the toolbar here */
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* handle additional menu items here */
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was cancelled, and it is treated
                // as a denial.
                if ((grantResults.length > 0)
                        && ((grantResults[0]==PackageManager.PERMISSION_GRANTED))) {
                    setPhotoAs(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);

    }

    /**
     * Binds one square thumbnail per entry in photo_index_files, through the shared ImageCache,
     * and passes taps to the listener given in the constructor.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
        Resources resources;
        String[] photoFiles;
        int photoFilesResId = R.array.Gallery57022_photo_index_files;

        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ImageCache bitmapCache = null;
        private OnPhotoClickListener clickListener;

        public ThumbnailAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // A cache instance obtained from the context, used for every bind.
            bitmapCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position) {
            if (holder == null || holder.thumbnail == null) {
                return;
            }

            // Same asset folder as getPhotoPath, but reading the thumbnail array.
            String imageLoc = "Gallery57022" + "/" + "gallery_453124_492409_57022" + "/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(holder.thumbnail, imageLoc);
            // The tag records which location this view is waiting for; it is cleared below once a
            // cached drawable has been applied directly.
            holder.thumbnail.setTag(imageLoc);
            // A non-null drawable is shown at once; otherwise the view keeps its tag and the task
            // is handed to the cache.
            BitmapDrawable drawable = bitmapCache.getDrawable(imageLoc, task);
            if (drawable != null) {
                holder.thumbnail.setImageDrawable(drawable);
                holder.thumbnail.setTag(null);
            }
        }


        @Override
        public final ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            // Each holder gets the cell size so it can make its ImageView square.
            return new ThumbnailHolder (view, thumbnailSize, clickListener);
        }

        public final static class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                                    View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one action is enabled.
                if (wallpaperEnabled||shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces the thumbnail to the square cell size computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) during layout changes, and that
                    // value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share; the item id carries the
                    // position that onContextItemSelected uses as the photo index.
                    contextMenu.add(1, position,
                            0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperSetPending flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started from this screen leave the flag false and show no
            // toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
