/*
 * Shows a grid of bundled asset photos and lets the user open one, share it, or set it as
 * wallpaper or hand it to another app. onCreate sizes square cells from the display and gives them
 * to PhotoGridAdapter, whose view holders send taps back to onPhotoClick and build a context menu
 * whose item id is the adapter position. onContextItemSelected turns a menu choice into a share
 * intent, or into setPhotoAs once the storage permission is confirmed, either at once or through
 * onRequestPermissionsResult. setPhotoAs copies the asset into the public Pictures folder,
 * registers it with the media store and offers it through an attach-data chooser, falling back to
 * writing the wallpaper directly. The wallpaperInProgress flag is shared between those wallpaper
 * writes and the broadcast receiver, so only changes started here produce the success toast.
 */
package com.belsato.dailyquotes;

import android.Manifest;
import android.app.Dialog;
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

public class Gallery57024 extends AndromoActivity
implements OnPhotoClickListener
{
    /**
     * Class-wide switch read by the view holders and by the share branch of the context menu; when
     * false no share item is added and share selections are ignored.
     */
    private static boolean shareEnabled = true;

    /**
     * Created in onCreate only when the recycler view is found, so it stays null otherwise.
     */
    PhotoGridAdapter photoAdapter;
    private int lastClickedIndex = -1;
    /**
     * itemSize is the square cell edge in pixels and spanCount the grid column count; both are
     * computed once in onCreate from the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Selects the layout manager in onCreate: 1 gives a grid with spacing decoration, 0 or any
     * other value a plain vertical list.
     */
    private int layoutMode = 1;
    /**
     * Set just before a direct wallpaper write and cleared by the receiver or by a failed write,
     * so the success toast appears only for wallpaper changes this activity started.
     */
    private boolean wallpaperInProgress = false;

    //photo specific actions (set image as, etc) are disabled on restricted builds
    private static boolean photoActionsEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Shared by all instances; isParentReachable delegates to it.
     */
    private static AndromoActivity.NavigationHelper navigationChecker = new AndromoActivity.NavigationHelper();

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 marks the theme as unresolved; onCreate fills it from ThemeHelper only while it still
     * holds that value.
     */
    int themeId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        // Listens only for wallpaper changes; the receiver itself decides whether a change came
        // from this screen.
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery57024_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display currentDisplay = ((WindowManager) getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter display side, so at least three cells fit across
            // the narrow direction.
            itemSize = Math.min(currentDisplay.getWidth() / 3, currentDisplay.getHeight() / 3);

            // Rounds the column count up: an exact quotient is used as is, otherwise one more
            // column is added. For 1080x1920, itemSize is 360 and 1080/360 is exactly 3, so 3
            // columns; for 1920x1080, itemSize is 360 and 1920/360 is 5.33, so 6 columns.
            spanCount = ((double)currentDisplay.getWidth() / itemSize) >
                                    (currentDisplay.getWidth() / itemSize) ?
                                        (currentDisplay.getWidth() / itemSize) + 1 :
                                        (currentDisplay.getWidth() / itemSize);

            // Shrinks the cell so the columns fill the width exactly: the landscape example gives
            // 1920/6 = 320 pixels, while the portrait one stays at 360.
            itemSize = currentDisplay.getWidth() / spanCount;

            // Tells RecyclerView that adapter changes never alter its own size, which holds
            // because every cell is a fixed itemSize square.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager =
                        new GridLayoutManager(this, spanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
        }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed both as context and as the click listener, so taps on any
            // cell reach onPhotoClick.
            photoAdapter = new PhotoGridAdapter(this, itemSize, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        findViewById(R.id.contentAdLayout);

        // Ads are requested once at creation and again in onDelayedAdLoad.
        AdManager.loadAds();
    }

    /**
     * Non-static so it can read and clear the activity's wallpaperInProgress flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Changes made elsewhere arrive while the flag is false and pass silently.
            if (wallpaperInProgress) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperInProgress = false;
            }
        }
    }

    /**
     * Binds one thumbnail per entry of the Gallery57024_photo_index_files array; the item count is
     * that array's length, read once in the constructor.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private int itemSize;
        private OnPhotoClickListener clickListener;
        int photoArrayId = R.array.Gallery57024_photo_index_files;
        Resources resources;
        String[] photoFiles;

        public PhotoGridAdapter(Context context, int itemSize, OnPhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder itemHolder = (PhotoViewHolder)holder;
            if (itemHolder != null) {
                if (itemHolder.thumbnail != null) {
                    //tag the view with its asset so a recycled view doesn't get a stale thumbnail;
                    //the tag is cleared when the thumbnail is already cached
                    final String asset = "Gallery57024/gallery_453124_492409_57024/" + photoFiles[position];
                        // The path joins the fixed gallery folder and the file name at this
                        // position, so an entry "a.jpg" becomes
                        // "Gallery57024/gallery_453124_492409_57024/a.jpg".
                        ImageLoadTask task = new ImageLoadTask(
                                itemHolder.thumbnail,
                                asset);
                        // The tag is set before the cache lookup so it is already in place
                        // whichever way the lookup turns out.
                        itemHolder.thumbnail.setTag(asset);

                       // When getDrawable returns null nothing is shown here and the view keeps
                       // its asset tag, which matches the path the ImageLoadTask above was built
                       // with for this same view.
                       BitmapDrawable cachedImage = imageLoader.getDrawable(asset, task);
                    if ((cachedImage != null)) {
                        itemHolder.thumbnail.setImageDrawable(cachedImage);
                        itemHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoItem = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same cell size and listener the adapter was built with.
            return new PhotoViewHolder(photoItem, itemSize, clickListener);
        }

        /**
         * Handles a plain tap, which opens the photo, and a long press, which builds the action
         * menu.
         */
        public static final class PhotoViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View itemView,
                                   int itemSize,
                                   OnPhotoClickListener itemClickListener) {
                super(itemView);
                this.clickListener = itemClickListener;
                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one of its two actions
                // is enabled, so a menu with only a title never appears.
                if (photoActionsEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                //set the height and width
                if (thumbnail != null) {
                    // Forces each thumbnail into an itemSize by itemSize square so the cells line
                    // up with the columns computed in onCreate.
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // adapter is updating; the value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {

                // The adapter position becomes the menu item id and the action is carried in the
                // group id (1 for wallpaper, 3 for share); onContextItemSelected reads both back
                // that way.
                int adapterPosition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (photoActionsEnabled) {
                    menu.add(1 /*wallpaper*/,
                            adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3 /*share*/, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Remembers which photo the wallpaper request was for across the permission dialog, so
     * onRequestPermissionsResult can finish it.
     */
    private int pendingPhotoIndex;
    /**
     * Always 2 when a request is made; onRequestPermissionsResult matches on that same value.
     */
    int permissionRequestCode;

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The item id holds the adapter position set when the menu was built, so -1 here means the
        // holder had no position and the event goes to the superclass.
        int index = menuItem.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1: /*wallpaper*/
                    if (photoActionsEnabled) {
                        //wallpaper requires WRITE_EXTERNAL_STORAGE
                        permissionRequestCode = 2;
                        pendingPhotoIndex = index;
                        if (ContextCompat.checkSelfPermission(Gallery57024.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery57024.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button requests permission; the cancel button
                                // shares this listener but falls through the switch, so it just
                                // closes the dialog and no photo is set.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery57024.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        Gallery57024.this);
                                Dialog dialog =
                                        builder
                                                .setMessage(message)
                                                .setPositiveButton(android.R.string.ok, listener)
                                                .setNegativeButton(android.R.string.cancel, listener)
                                                .create();
                                dialog.show();

                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(Gallery57024.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission is already held, so the photo is set straight away with
                            // no dialog.
                            setPhotoAs(pendingPhotoIndex);
                        }
                        // The selection counts as handled even while the permission request is
                        // still pending.
                        return true;
                    }
                    break;
                case 2:
                    break;

                case 3: /*share*/
                    if (shareEnabled) {
                        final Intent shareIntent;
                        if (shareEnabled) {
                            // Shares the asset through a content URI on the app's
                            // FileAssetProvider authority with the asset path appended, rather
                            // than a copied file; every photo is declared as image/jpeg.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String asset = getPhotoAssetPath(index);
                            if (asset != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.belsato.dailyquotes.provider.FileAssetProvider/" + asset));
                                // A chooser lets the user pick the receiving app each time.
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(menuItem);
            }
            // A handled group that breaks out of the switch, including a disabled action, still
            // counts as consumed.
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code stored in permissionRequestCode before the request.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                            // Uses the index saved when the menu item was chosen, since the result
                            // callback carries nothing about the photo.
                            setPhotoAs(pendingPhotoIndex);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Uri copyPhotoToPictures(int index, boolean forWallpaper) {

        //get the asset name
        final String asset = getPhotoAssetPath(index);
        if (asset != "") {
            Uri photoUri = Uri.parse(asset);
            if (photoUri != null) {
                String assetName = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "photo.png" gives ".png".
                String extension = assetName.substring(assetName.lastIndexOf("."));
                if (forWallpaper) {
                    if (assetName != null && !"".equals(assetName)) {
                        extension = assetName.substring(assetName.lastIndexOf("."));
                        assetName = "wallpaper";
                    } else {
                        assetName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (assetName == null || "".equals(assetName)) {
                    assetName = "image";
                    extension = ".jpg";
                }

                // FROYO and later use the platform's public Pictures directory; older releases
                // build the same path by hand from the external storage root.
                File baseDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES) :
                        new File(Environment.getExternalStorageDirectory()
                                + File.separator + "Pictures");
                File photoDir = new File(baseDir, File.separator
                        + "Belsato Daily Quotes");
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                String rootPath = photoDir.getAbsolutePath();
                String uniqueFilePath = null;
                if (rootPath != null) {
                    uniqueFilePath = findUniqueFilePath(rootPath,
                            assetName,
                            extension);
                }
                Uri actualUri = (uniqueFilePath != null) ? Uri.parse(uniqueFilePath) :
                        null;

                File file = (actualUri != null) ? new File(actualUri.getPath()) : null;
                if (file != null) {
                    //copy in the asset
                    try {
                        // openFd only works for assets stored uncompressed in the APK. A
                        // compressed asset throws FileNotFoundException, which is logged here. A
                        // failed copy leaves no file, and the user is told.
                        copyStream(getResources().getAssets().openFd(asset), file);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                actualUri));
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return actualUri;
            }
        }
        return null;
    }

    /**
     * Maps a grid position to its asset path using R.array.Gallery57024_photo_files, returning ""
     * for an empty entry; index must lie within that array.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery57024_photo_files);
        String result = "";
        if (!"".equals(photoFiles[index])) {
            result = "Gallery57024" + "/" + "gallery_453124_492409_57024" + "/" + photoFiles[index];
        }
        return result;
    }

    private static String findUniqueFilePath(String rootPath,
                                     String fileNameWithoutExt,
                                     String fileExtension) {
        int imageIndex = 0;

        String imageFileName = fileNameWithoutExt + fileExtension;
        File imageFile = new File(rootPath, imageFileName);
        while (imageFile.exists()) {
            imageFileName = fileNameWithoutExt + ++imageIndex + fileExtension ;
            imageFile = new File(rootPath, imageFileName);
        }
        StringBuilder fileUri = new StringBuilder();
        fileUri.append("file://" + rootPath);
        fileUri.append(File.separator);
        fileUri.append(imageFileName);
        return fileUri.toString();
    }

    /**
     * Streams the asset descriptor into destination in 8 KB chunks, creating or overwriting the
     * file. Errors are printed and rethrown so the caller can clean up; an exception thrown while
     * closing in the finally block replaces any earlier one.
     */
    private static void copyStream(AssetFileDescriptor fileDescriptor,
                                   File destination)
            throws IOException {
        byte[] buffer = new byte[8192];
        int read;

        BufferedInputStream source = null;
        BufferedOutputStream destinationOutputStream = null;
        try {
            source = new BufferedInputStream(fileDescriptor.createInputStream());
            destinationOutputStream = new BufferedOutputStream(new FileOutputStream(destination));
            while ((read = source.read(buffer)) != -1) {
                destinationOutputStream.write(buffer, 0, read);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            try {
                if (source != null) source.close();
                if (destinationOutputStream != null) destinationOutputStream.close();
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }

    }

    /**
     * Sets the photo at index as wallpaper or hands it to another app. Only before Gingerbread,
     * and when WallpaperHelper reports no attach-data support, is the asset written straight to
     * WallpaperManager; otherwise it is copied to Pictures, registered with the media store and
     * offered through an ACTION_ATTACH_DATA chooser, with a direct write as the last resort when
     * no app can take it.
     */
    private void setPhotoAs(int index) {
        if (photoActionsEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
                //set as wallpaper directly
                final String asset = getPhotoAssetPath(index);
                if (asset != "") {
                    try {
                        // Set before the write so the wallpaper-changed broadcast finds it and
                        // shows the success toast; reset on failure so a later unrelated change is
                        // not announced.
                        wallpaperInProgress = true;
                        InputStream imageStream =
                                getResources().getAssets().open(asset);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            // The stream is closed whether setStream succeeds or throws.
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                        // Two events are logged, one labelled with the asset path and one without
                        // a label.
                        Analytics.logEvent("Photo",
                                "Set as wallpaper",
                                asset);
                        Analytics.logEvent("Photo",
                                "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (photoActionsEnabled) {
                final String asset = getPhotoAssetPath(index);
                if (asset != "") {
                    // forWallpaper is true here because this branch runs only with
                    // photoActionsEnabled set, so the copy is named "wallpaper" plus its
                    // extension.
                    Uri mediaUri = copyPhotoToPictures(index, photoActionsEnabled);
                    //set as photo action if possible
                     //get the file path
                    File mediafile = new File(mediaUri.getPath());
                    String mediaPath = mediafile.getAbsolutePath();

                    // Looks for an existing media store row whose DATA column equals the copied
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { mediaPath },
                            null);
                    //reuse the existing media store entry if there is one
                    if (cursor != null && cursor.moveToFirst()) {
                        // Reuses that row by building a content URI from its id.
                        int id = cursor
                                .getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (mediafile.exists()) { //if file exists, add it to the content provider
                        // Inserts a new media store row holding only the file path and uses the
                        // returned content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, mediaPath);
                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                    } else {
                        // With no row and no file there is nothing to hand over, so no chooser is
                        // shown.
                        mediaUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {

                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(mediaUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // The receiving app gets read and write grants on the content URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        //use a chooser so the user can pick the app that handles the image

                        Intent intent = Intent.createChooser(wallpaperIntent,
                                getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo",
                                "Set picture as",
                                asset);
                        Analytics.logEvent("Photo",
                                "Set picture as");
                        try {
                            startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException anfe) {
                            // A handler from WallpaperHelper is preferred when one exists; only
                            // without one is the wallpaper written directly.
                            if (WallpaperHelper.hasFallbackHandler()) {
                                WallpaperHelper.runFallbackHandler(this);
                                return;
                            }

                            /**
                             * No app handles the image, set as wallpaper
                             */
                            try {
                                if (asset != "") {
                                    try {
                                        wallpaperInProgress = true;
                                        InputStream imageStream =
                                                getResources().getAssets().open(asset);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo",
                                                "Set as wallpaper",
                                                asset);
                                        Analytics.logEvent("Photo",
                                                "Set as wallpaper");
                                    } catch (IOException e) {
                                        wallpaperInProgress = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException exception) {
                                //gulp, do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57024_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * The layout must contain R.id.recycler for onCreate to build the grid; without it no adapter
     * is created.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen is reachable is decided by the shared NavigationHelper, given
        // the "material" value.
        return navigationChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void onPhotoClick(int pos) {
        String className = "com.belsato.dailyquotes.Gallery57024_Content";
        Class<?> contentClass = null;
        try {
            contentClass = Class.forName(className);
            Intent photoContentIntent = new Intent(this, contentClass);
            photoContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoContentIntent.putExtra("index_position", pos);
            ActivityLauncher.launch(this, photoContentIntent);
        } catch (ClassNotFoundException exception) {
            //not a problem - just don't move on
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is released once the activity
        // is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        // Repeats the ad request made in onCreate when the base activity calls for a delayed load.
        super.onDelayedAdLoad();

        findViewById(R.id.contentAdLayout);

        AdManager.loadAds();

    }

    /**
     * This and the following lifecycle and menu overrides only call through to the base activity
     * and add no behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
