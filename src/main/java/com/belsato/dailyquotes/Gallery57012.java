/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a detail screen, set
 * it as wallpaper or share it. onCreate sizes square thumbnails from the display and binds
 * PhotoAdapter, whose view holders send taps to onPhotoClick and build a context menu whose group
 * id picks the action and whose item id carries the adapter position, both read back in
 * onContextItemSelected. The wallpaper action first secures write-storage permission, keeping the
 * position in pendingPosition until onRequestPermissionsResult. applyPhoto then copies the asset
 * into a Pictures subfolder, finds or adds its MediaStore row and offers a "set as" chooser, or
 * writes the wallpaper directly through WallpaperManager. The wallpaperPending flag, set just
 * before a direct write, lets the registered WallpaperChangeReceiver show a success toast only for
 * changes started here.
 */
package com.belsato.dailyquotes;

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
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery57012 extends AndromoActivity implements OnPhotoClickListener {
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it once from ThemeHelper.
     */
    int themeId = -1;
    /**
     * Static so the nested static PhotoViewHolder can read it when deciding whether to attach a
     * context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates both the wallpaper menu entry and every branch
     * of applyPhoto.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    /**
     * Request code the rationale dialog uses; the wallpaper path sets it to 2, the code
     * onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Set true just before a direct WallpaperManager write, and cleared when the write fails or
     * when the receiver reports the change.
     */
    private boolean wallpaperPending = false;
    private int lastIndex = -1;
    /**
     * Final so the same instance is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value gives a vertical list.
     */
    private int layoutType = 1;
    /**
     * Adapter position kept across the asynchronous permission request so the callback can apply
     * the right photo.
     */
    private int pendingPosition;
    PhotoAdapter adapter;

    private Uri saveToPictures(int photoIndex, boolean wallpaper) {

        Uri src = null;
        String photoPath = getPhotoPath(photoIndex);

        if (photoPath != "") {
            src = Uri.parse(photoPath);
        } else {
            return src;
        }
        if (src == null) {
            return src;
        }

        String srcName = src.getLastPathSegment();
        String storageName = srcName;

        // The extension keeps its leading dot: "quote.jpg" gives ".jpg".
        String extension = srcName.substring(srcName.lastIndexOf("."));

        if (wallpaper) {
            if (srcName == null || "".equals(srcName)) {
                storageName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = srcName.substring(srcName.lastIndexOf("."));
                storageName = "wallpaper";
            }
        } else {
            if (srcName == null || "".equals(srcName)) {
                storageName = "image";
                extension = ".jpg";
            }
        }

        File dstDir;

        // getExternalStoragePublicDirectory arrived in API 8, so older devices build the same
        // Pictures path by hand under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Belsato Daily Quotes");
        }
        else {
            dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Belsato Daily Quotes");
        }
        if (!dstDir.exists()) dstDir.mkdirs();
        String dst = dstDir.getAbsolutePath();
        if (dst != null) {
            dst = uniqueFileUri(dst, storageName, extension);
        }

        Uri dstUri = null;

        File dstFile = null;
        if (dst != null) {
            dstUri = Uri.parse(dst);
            if (dstUri != null) {
                dstFile = new File(dstUri.getPath());
            }
        }

        if (dstFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the APK;
                // otherwise it throws an IOException. That exception is logged here, what was
                // written is deleted and the user is told.
                copyAsset(getResources().getAssets().openFd(photoPath), dstFile);
                // Scanning runs asynchronously, so the MediaStore row may not exist yet when
                // applyPhoto queries for it; that is why it can insert a row itself.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));

            } catch (IOException e) {
                e.printStackTrace();
                dstFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return dstUri;

    }

    private static String uniqueFileUri(String storageDir, String storageName, String extension) {
        String name = storageName + extension;
        int index = 0;
        File file = new File(storageDir, name);
        while (file.exists()) {
            index++;
            name = storageName + index + extension;
            file = new File(storageDir, name);
        }
        return "file://" + storageDir + File.separator + name;
    }

    /**
     * Streams the asset into dstFile in 8 KiB chunks through buffered streams. Any IOException is
     * logged and rethrown so saveToPictures can delete the partial file and tell the user.
     */
    private static void copyAsset(AssetFileDescriptor srcFd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8 * 1024];
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last chunk, so an error here is rethrown too
            // rather than leaving a silently truncated copy.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path by prefixing the gallery's asset folder to the entry
     * in the photo_files array; an empty entry yields "", which callers treat as no photo.
     * Positions come from the adapter, which counts a different array, so both arrays must list
     * the same photos in the same order, or an index can fall out of bounds.
     */
    private String getPhotoPath(int position) {
        String dataDir = "Gallery57012/gallery_453124_492409_57012/";

        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery57012_photo_files);

        if (!"".equals(photoFiles[position])) {
            photoPath = dataDir + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * Sets the photo at position as wallpaper in one of three ways: a direct WallpaperManager
     * write on old platforms, a "set as" chooser on newer ones, or a fallback when no chooser
     * activity can be started.
     */
    private void applyPhoto(int position) {
        if (wallpaperEnabled) {
            // Old platforms without a "set as" chooser get the wallpaper set directly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Raised before the write so the WALLPAPER_CHANGED broadcast it causes is
                        // recognised as ours; lowered again on failure so a later unrelated change
                        // shows no toast.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", path);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery57012.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns so the chooser path below is not tried as well.
                return;
            }
            if (wallpaperEnabled) {
                String sourceFile = getPhotoPath(position);
                if (sourceFile != "") {
                    // wallpaperEnabled is true on this path, so the copy is always named
                    // "wallpaper" plus the source extension.
                    Uri dstUri = saveToPictures(position, wallpaperEnabled);

                    File dstFile = new File(dstUri.getPath());

                    String storagePath = dstFile.getAbsolutePath();

                    Cursor cur = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + "=? ",
                        new String[]{storagePath},
                        null
                    );

                    Uri dst = null;

                    if (cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        dst = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (dstFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, storagePath);
                        dst = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null) {
                        cur.close();
                    }
                    if (dst != null) {
                        // ACTION_ATTACH_DATA lets the user choose which app applies the image; the
                        // flags grant that app access to the content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(dst, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(
                            intent,
                            getString(R.string.set_as_chooser_title)
                        );
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set picture as", sourceFile);
                        Analytics.logEvent("Photo", "Set picture as");

                        try {
                            startActivity(chooser);

                        } catch (ActivityNotFoundException e) {
                            // No activity could handle the chooser: a registered WallpaperHelper
                            // fallback takes over, and otherwise the asset is written directly, as
                            // on old platforms.
                            if (WallpaperHelper.hasFallbackHandler()) {
                                WallpaperHelper.runFallbackHandler(this);
                                return;
                            }
                            try {
                                if (sourceFile != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(sourceFile);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", sourceFile);
                                        Analytics.logEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery57012.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> contentClass = Class.forName("com.belsato.dailyquotes.Gallery57012_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57012_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The "material" argument is handed to the shared static helper, which decides whether up
        // navigation is offered.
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
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Code 2 and the position are stored before any request, so the dialog
                        // path and the permission callback both reach the same photo.
                        pendingRequestCode = 2;
                        pendingPosition = position;
                        // Without write access, applyPhoto is deferred until the permission
                        // callback.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // The platform advises a rationale, for example after an earlier
                            // denial, so a dialog explains the need before asking. The item counts
                            // as handled while the answer is pending.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery57012.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingRequestCode);
                                        }
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery57012.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingRequestCode);
                                        }
                                    }
                                }).create().show();
                                return true;
                            }
                            // First request, or no rationale advised: ask directly; the answer
                            // arrives in onRequestPermissionsResult with code 2.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            return true;
                        }
                        // Permission already held, so the photo is applied at once.
                        applyPhoto(pendingPosition);
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (shareEnabled) {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("image/jpeg");
                            String path = getPhotoPath(position);
                            if (path != "") {
                                intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.belsato.dailyquotes.provider.FileAssetProvider/" + path));
                                sendIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        // An empty photo entry builds no chooser; the switch then breaks and the
                        // item still counts as handled.
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery57012_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // A layout without R.id.recycler skips all grid setup instead of failing.
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            if (columnCount < ((double) display.getWidth()) / itemSize) {
                columnCount++;
            }
            itemSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        // Matches the registration in onCreate; without it the activity would leak its receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; a denial does nothing further.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array means the request was interrupted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyPhoto(pendingPosition);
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
        // The layout is expected to hold R.id.recycler and R.id.contentAdLayout, which onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast only while wallpaperPending is set, so wallpaper changes made
     * through the chooser or by other apps show nothing; clearing the flag keeps it to one toast
     * per direct write.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array, loaded from assets
     * through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        int photoArrayRes = R.array.Gallery57012_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnPhotoClickListener listener;

        /**
         * thumbnailSize is used as the thumbnail's width and height in pixels.
         */
        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String assetPhotoDir = "Gallery57012/gallery_453124_492409_57012/";
                String assetPhotoPath = assetPhotoDir + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetPhotoPath);
                photoViewHolder.thumbnail.setTag(assetPhotoPath);
                BitmapDrawable drawable = imageLoader.getDrawable(assetPhotoPath, task);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context so the entry picks up the theme of the hosting
            // RecyclerView.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            /**
             * Every thumbnail is forced square at thumbnailSize pixels; the context menu is
             * attached only when at least one of its actions is enabled.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the data set is being laid
                    // out; it is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id names the action;
                // onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
