/*
 * Lists a fixed set of gallery photos, stored as assets, in a grid, and lets the user open one,
 * set it as wallpaper or share it. A tap on a thumbnail goes to onPhotoClick, which opens a detail
 * screen. A long press builds a context menu whose item id carries the adapter position, and
 * onContextItemSelected acts on it. The wallpaper path asks for storage permission first, copies
 * the asset into the public Pictures folder, registers it with MediaStore and offers an
 * attach-data chooser. When no app handles that chooser, it falls back to WallpaperManager, and a
 * broadcast receiver confirms success.
 */
package com.belsato.dailyquotes;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
 * Serves as the item-click listener for its own adapter, so thumbnail taps land in onPhotoClick.
 */
public class Gallery57011 extends AndromoActivity implements OnPhotoClickListener {
  
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;
  /**
   * Starts at -1 so onCreate fetches the theme id only once per instance.
   */
  int themeId = -1;
  private int pendingIndex = -1;
  /**
   * Set only just before WallpaperManager.setStream, so WallpaperReceiver shows its success toast
   * only for a change this screen started.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  private static boolean canSharePhotos = true;
  /**
   * Both flags are static because the nested static PhotoViewHolder reads them to decide which
   * context-menu entries to add.
   */
  private static boolean canSetWallpaper = DeviceCapabilities.isWallpaperUnsupported() == false;
  private int columnWidth = 0;
  private int columnCount = 0;
  /**
   * 0 selects a vertical list and 1 a grid; any other value also falls back to a list in onCreate.
   */
  private int layoutType = 1;
  private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
  /**
   * Holds the permission request code that the rationale dialog's listener passes to
   * requestPermissions, so the result reaches case 2 of onRequestPermissionsResult.
   */
  int requestCode;
  /**
   * Remembers the position the user chose, since setPhotoAs has to run again from
   * onRequestPermissionsResult after the permission dialog.
   */
  private int selectedPosition;


  private Uri copyAssetToStorage(int index, boolean rename) {
    String photoPath = getPhotoPath(index);
    if (photoPath != "") {
      Uri fileUri = Uri.parse(photoPath);
      if (fileUri != null) {
        String assetFileName = fileUri.getLastPathSegment();
        String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
        if (rename) {
          if (assetFileName == null || "".equals(assetFileName)) {
            assetFileName = "wallpaper";
            extension = ".jpg";
          }
          else {
            extension = assetFileName.substring(assetFileName.lastIndexOf("."));
            assetFileName = "wallpaper";
          }
        }
        else {
          if (assetFileName == null || "".equals(assetFileName)) {
            assetFileName = "image";
            extension = ".jpg";
          }
        }
        
        File storageDirectory;
        // From API 8 the platform's public Pictures directory is used. On older builds the same
        // location is put together by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Belsato Daily Quotes");
        }
        else {
          storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Belsato Daily Quotes");
        }
        
        if (!storageDirectory.exists()) {
          storageDirectory.mkdirs();
        }
        String directoryPath = storageDirectory.getAbsolutePath();
        String uniqueUri = null;
        if (directoryPath != null) {
          // Gets a name that doesn't overwrite an earlier copy, so repeated saves pile up as
          // numbered files.
          uniqueUri = uniqueFileUri(directoryPath, assetFileName, extension);
        }
        File targetFile;
        if (uniqueUri != null) {
          fileUri = Uri.parse(uniqueUri);
          if (fileUri != null) {
            targetFile = new File(fileUri.getPath());
          }
          else {
            targetFile = null;
          }
        }
        else {
          fileUri = null;
          targetFile = null;
        }
        if (targetFile != null) {
          try {
            // AssetManager.openFd works only for assets stored uncompressed. For any other asset
            // it throws, and the catch below deletes what was written and tells the user.
            AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoPath);
            copyStream(assetDescriptor, targetFile);
            // Asks the media scanner to index the new file so gallery apps and MediaStore can see
            // it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
          }
          catch (IOException e) {
            e.printStackTrace();
            targetFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return fileUri;
      }
    }
    return null;
  }

  private static String uniqueFileUri(String targetPath, String fileName, String extension) {
    String candidateName = fileName + extension;
    File targetFile = new File(targetPath, candidateName);
    int attempt = 0;
    while (targetFile.exists()) {
      attempt++;
      candidateName = fileName + attempt + extension;
      targetFile = new File(targetPath, candidateName);
    }
    return "file://" + targetPath + File.separator + candidateName;
  }

  /**
   * Streams the asset into the target file through 8 KB buffered chunks. Any read or write error
   * is printed and rethrown so the caller can clean up.
   */
  private static void copyStream(AssetFileDescriptor sourceFileDescriptor, File targetFile) throws IOException {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      byte[] buffer = new byte[8192];
      inputStream = new BufferedInputStream(sourceFileDescriptor.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
      int bytesRead = 0;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      // Closing the output stream also flushes the BufferedOutputStream. Without that close, the
      // last buffered bytes would never reach the file.
      try {
        if (inputStream != null) inputStream.close();
        if (outputStream != null) outputStream.close();
      }
      catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Turns a gallery index into an asset path under the gallery folder, or "" when that array entry
   * is empty. An index past the end of the array throws.
   */
  private String getPhotoPath(int index) {
    String photoPath = "";
    String[] photoFiles = getResources().getStringArray(R.array.Gallery57011_photo_files);
    String photoFile = photoFiles[index];
    if (!"".equals(photoFile)) {
      photoPath = "Gallery57011/gallery_453124_492409_57011/" + photoFile;
    }
    return photoPath;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery57011_activity_title);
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
    // The parent-screen check uses the shared static helper with the "material" style key.
    return parentChecker.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  /**
   * Loads the detail activity by class name and starts it with the chosen position in
   * "index_position". CLEAR_TOP reuses an instance already on the back stack. If the class can't
   * be found, the tap does nothing.
   */
  @Override
  public final void onPhotoClick(int position) {
    try {
      Intent intent;
      Class<?> contentActivityClass = Class.forName("com.belsato.dailyquotes.Gallery57011_Content");
      intent = new Intent(this, contentActivityClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    }
    catch (ClassNotFoundException e) {
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(wallpaperReceiver, filter);

    if (themeId == -1) {
      themeId = ThemeHelper.getThemeId(this);
    }

    setToolbarTitle(R.string.Gallery57011_activity_title);
 
    recyclerView = (RecyclerView)findViewById(R.id.recycler);
    if (recyclerView != null) {
      // Square thumbnails about a third of the shorter screen side, stretched to fill each row
      WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      // Worked example for a 1920x1080 screen: min(640, 360) gives 360. Then 1920/360 is 5.33,
      // which rounds up to 6 columns. The final width is 1920/6, or 320 px per column.
      columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
      double columnCountDouble = (double)display.getWidth()/columnWidth;
      columnCount = (int)columnCountDouble;
      // Rounds the column count up rather than down. Each column then comes out a little narrower
      // than the target, not wider, and the row is filled exactly.
      if (columnCount < columnCountDouble) {
        columnCount = columnCount + 1;
      }
      columnWidth = (display.getWidth()/columnCount);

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

      adapter = new PhotoAdapter(this, columnWidth, this);
      if (layoutType == 1) {
        // Spacing is added only for the grid, since it separates cells in both directions.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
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
    // Pairs with the registerReceiver call in onCreate. Without it, the activity would leak the
    // receiver.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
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
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Does nothing unless wallpapers are supported. On API 9 or later, or when the helper reports
   * attach-data support, it saves the asset to storage, finds or creates its MediaStore row and
   * opens a "set as" chooser. Otherwise it writes the asset straight to WallpaperManager. Direct
   * writes set wallpaperPending first, so the WALLPAPER_CHANGED broadcast can confirm success.
   * Failed writes clear it again and show an error toast.
   */
  private void setPhotoAs(int index) {
    if (canSetWallpaper) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
        if (canSetWallpaper) {
          String photoPath = getPhotoPath(index);
          if (photoPath != "") {
            Uri fileUri = copyAssetToStorage(index, canSetWallpaper);
            File targetFile = new File(fileUri.getPath());
            String targetPath = targetFile.getAbsolutePath();

            Uri externalContentUri = null;

            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(
              android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[]{ MediaStore.Images.Media._ID },
              MediaStore.Images.Media.DATA + "=? ",
              new String[]{ targetPath }, null
            );
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              externalContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else {
              // If the scanner hasn't indexed the file yet, a row is inserted by hand. This
              // happens only when the copy really exists on disk.
              if (targetFile.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, targetPath);
                externalContentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
              }
            }              
            if (cursor != null) {
              cursor.close();
            }

            if (externalContentUri != null) {
              // ATTACH_DATA with both read and write grants lets the chosen app, such as a
              // launcher or contacts, use the image. The chooser needs NEW_TASK.
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(externalContentUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

              Intent intentPicker = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              intentPicker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              getActivityTitleForAnalytics();
              Analytics.logEvent("Photo", "Set picture as", photoPath);
              Analytics.logEvent("Photo", "Set picture as");

              try {
                startActivity(intentPicker);
              }
              catch (ActivityNotFoundException e) {
                // Reached when no app accepts the attach-data chooser. A registered fallback
                // handler gets the first chance; otherwise the asset is set as wallpaper directly.
                if (WallpaperHelper.hasFallbackHandler()) {
                  WallpaperHelper.runFallbackHandler(this);
                }
                else {
                  try {
                    if (photoPath != "") {
                      try {
                        // Set before the write because the WALLPAPER_CHANGED broadcast can arrive
                        // after setStream returns.
                        wallpaperPending = true;
                        InputStream photoStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                          wm.setStream(photoStream);
                        }
                        finally {
                          photoStream.close();
                        }

                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                      }
                      catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  }
                  catch (NullPointerException e3) {
                    return;
                  }
                }
              }
            }
          }
        }
      }
      else {
        // For builds below API 9 without attach-data support, there is no chooser step, so the
        // asset stream goes straight to WallpaperManager.
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
          try {
            wallpaperPending = true;
            InputStream photoStream = getResources().getAssets().open(photoPath);
            WallpaperManager wm = WallpaperManager.getInstance(this);
            try {
              wm.setStream(photoStream);
            }
            finally {
              photoStream.close();
            }

            getActivityTitleForAnalytics();
            Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
            Analytics.logEvent("Photo", "Set as wallpaper");
          }
          catch (IOException ioe) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Request code 2 is the storage-permission request started from the wallpaper menu item. Empty
    // results, which come from a cancelled request, and denials are both ignored.
    switch (requestCode) {
      case 2: {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          // No-op
        }
        else {
          // Resumes the wallpaper action for the position saved before the permission dialog was
          // shown.
          setPhotoAs(selectedPosition);
        }
      }
      break;
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return;
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id is the adapter position that onCreateContextMenu stored, and the group id picks
    // the action: Menu.FIRST for wallpaper and Menu.FIRST + 2 for share.
    int index = item.getItemId();
    if (index != RecyclerView.NO_POSITION) {
      Intent chooser = null;
      int groupId = item.getGroupId();
      switch (groupId) {
        case Menu.FIRST:
          if (canSetWallpaper) {
            requestCode = 2;
            selectedPosition = index;
            // Writing the copy into public Pictures needs WRITE_EXTERNAL_STORAGE. Without it, the
            // code shows a rationale dialog when the platform asks for one, or requests the
            // permission directly. The action resumes in onRequestPermissionsResult.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String prompt = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery57011.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    }                
                  }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                  .setMessage(prompt)
                  .setPositiveButton(android.R.string.ok, clickListener)
                  .setNegativeButton(android.R.string.cancel, clickListener);
                builder.create().show();
              }
              else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            }
            else {
              // The permission is already granted, so the wallpaper flow runs at once.
              setPhotoAs(selectedPosition);
            }
          }
          break;
        case Menu.FIRST + 1:
          break;
        case Menu.FIRST + 2:
          if (canSharePhotos) {
            if (canSharePhotos) {
              Intent i = new Intent(Intent.ACTION_SEND);
              i.setType("image/jpeg");
              String photoPath = getPhotoPath(index);
              if (photoPath != "") {
                // Shares the image through a content provider URI built from the asset path, so no
                // copy to storage is needed. A chooser is opened only when the index has a photo.
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.belsato.dailyquotes.provider.FileAssetProvider/" + photoPath));
                chooser = Intent.createChooser(i, getString(R.string.share_using));
              }
            }
            if (chooser != null) {
              startActivity(chooser);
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

  /**
   * Binds thumbnail names from the photo index array to square grid cells. Positions must line up
   * with the photo files array, because the activity passes the same position to getPhotoPath.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    private ImageCache imageCache = null;
    String[] fileNames;
    private final LayoutInflater inflater;
    int thumbnailArrayId = R.array.Gallery57011_photo_index_files;
    private OnPhotoClickListener clickListener;
    Resources resources;
    private int thumbnailSize;

    public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      fileNames = resources.getStringArray(thumbnailArrayId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return fileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
      // Tags the view with the path it is waiting for, then asks the cache for the drawable
      // together with a load task. A cache hit is shown at once and the tag is cleared. On a miss,
      // the tag stays set to the path given to the task.
      if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
        String imagePath = "Gallery57011/gallery_453124_492409_57011/" + fileNames[position];
        ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, imagePath);
        photoViewHolder.thumbnail.setTag(imagePath);
        BitmapDrawable drawable = imageCache.getDrawable(imagePath, task);
        if (drawable != null) {
          photoViewHolder.thumbnail.setImageDrawable(drawable);
          photoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, thumbnailSize, clickListener);
    }

    /**
     * Holds one grid cell, sends taps to the click listener and builds the long-press menu for its
     * position.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

      private OnPhotoClickListener clickListener;
      ImageView thumbnail = null;

      public PhotoViewHolder(final View rootView, int thumbnailSize, OnPhotoClickListener clickListener) {
        super(rootView);
        this.clickListener = clickListener;
        rootView.setOnClickListener(this);

        // The context-menu listener is attached only when at least one menu action is enabled.
        // Otherwise a long press opens no menu.
        if (canSetWallpaper || canSharePhotos) {
          rootView.setOnCreateContextMenuListener(this);
        }

        thumbnail = (ImageView)rootView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Forces each thumbnail to a thumbnailSize x thumbnailSize square, the column width
          // worked out in onCreate.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition returns RecyclerView.NO_POSITION while an update is pending.
          // onContextItemSelected screens that value out.
          int position = getAdapterPosition();
          clickListener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The position goes into each item's id and the action into its group id, so
        // onContextItemSelected can decode both. An entry is added only when its feature flag is
        // set.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery57011.canSetWallpaper) {
          menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (Gallery57011.canSharePhotos) {
          menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
        }
      }

    }

  }

  /**
   * Listens for WALLPAPER_CHANGED and confirms only changes made by this screen's direct
   * WallpaperManager path.
   */
  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Clearing the flag keeps later wallpaper changes from other apps from showing the success
      // toast.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

}
