/*
 * Shows a grid of photo thumbnails from bundled assets, opens a detail screen when one is tapped,
 * and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the grid
 * from the display and gives PhotoAdapter the cell size. Each ThumbnailHolder reports taps to
 * onPhotoClick and builds the context menu, whose group id picks the action and whose item id
 * carries the adapter position. Setting a wallpaper first checks the storage write permission and
 * keeps the position in selectedItemId so onRequestPermissionsResult can resume; setPhotoAs then
 * copies the asset to the Pictures folder, finds or inserts its media-store row and offers an
 * attach-data chooser, or writes the wallpaper directly. wallpaperPending is shared with
 * WallpaperChangeReceiver so the success toast only follows changes this activity started.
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

public class Gallery57019 extends AndromoActivity implements
		OnPhotoClickListener {
	/**
	 * -1 marks the theme as not yet resolved; onCreate fills it from ThemeHelper only while it
	 * still holds -1.
	 */
	int themeId = -1;

	/**
	 * Evaluated once when the class loads and shared by every instance and by the static nested
	 * holder, which reads it to decide whether to attach a context menu and add the wallpaper
	 * entry.
	 */
	private static boolean canSetWallpaper = (!DeviceCapabilities.isWallpaperUnsupported());
	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	private int lastSelectedIndex = -1;
	/**
	 * Static, so one helper serves every instance; isParentReachable asks it whether up-navigation
	 * has a target.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	/**
	 * Set just before a direct WallpaperManager write and cleared when that write fails or when
	 * the receiver sees the change, so only wallpapers set here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Pixel side of one square grid cell, computed in onCreate and zero until then.
	 */
	private int itemSize = 0;
	private int columnCount = 0;

	/**
	 * Static like canSetWallpaper because ThumbnailHolder, a static class, reads both when
	 * building its menu.
	 */
	private static boolean canShare = true;
	/**
	 * 1 selects a grid with spacing between cells; 0 or any other value selects a plain vertical
	 * list.
	 */
	private int layoutStyle = 1;

	/**
	 * Copy a photo asset into the public Pictures folder and return the URI
	 * to the new file.
	 * 
	 * @param photoIndex
	 *            The index of the photo to copy.
	 * @param isWallpaper
	 *            If true, the copy is named "wallpaper". Otherwise the
	 *            original filename is used. A counter is appended if a file
	 *            with that name already exists.
	 * @return The Uri of the new file.
	 */
	private Uri copyPhotoToGallery(int photoIndex, boolean isWallpaper) {
		// getPhotoPath gives an empty path for a blank array entry, and then nothing is copied and
		// null is returned.
		String resourcePath = getPhotoPath(photoIndex);

		Uri newUri = null;
		if (resourcePath != "") {
			Uri uri = Uri.parse(resourcePath);
			String name = "";
			String extension = "";
			if (uri != null) {
				// The extension keeps its dot: a last segment of "sunset.jpg" gives ".jpg".
				name = uri.getLastPathSegment();
				extension = name.substring(name.lastIndexOf("."));
				// A wallpaper copy keeps the asset's extension but takes the base name
				// "wallpaper", so "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" and so
				// on once uniqueFileUri skips taken names.
				if (isWallpaper) {
					if (name == null || "".equals(name)) {
						name = "wallpaper";
						extension = ".jpg";
					} else {
						extension = name.substring(name.lastIndexOf("."));
						name = "wallpaper";
					}
				} else {
					if (name == null || "".equals(name)) {
						name = "image";
						extension = ".jpg";
					}
				}

				File destDir = null;

				// getExternalStoragePublicDirectory needs API 8. Older builds assemble the same
				// Pictures/Belsato Daily Quotes path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Belsato Daily Quotes");
				} else {
					destDir = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Belsato Daily Quotes");
				}

				// Creates the album folder and any missing parents the first time a photo is
				// copied.
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				String destPath = destDir.getAbsolutePath();

				if (destPath != null) {
					String destFilepath = uniqueFileUri(destPath, name,
							extension);
					File destFile = null;
					if (destFilepath != null) {
						newUri = Uri.parse(destFilepath);
						if (newUri != null)
							destFile = new File(newUri.getPath());
					}
					if (destFile != null) {
						try {
							// openFd only works for assets stored uncompressed in the package;
							// otherwise it throws an IOException and the catch below runs.
							final AssetFileDescriptor assetFd = getResources()
									.getAssets().openFd(resourcePath);
							copyAssetToFile(assetFd, destFile);
							// Let the filesystem know about the new file
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									newUri));
						} catch (IOException ex) {
							// The URI is still returned when the copy fails, but what was written
							// is deleted, so the caller finds no file, and the user is told.
							ex.printStackTrace();
							destFile.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

		// Null only when no asset path exists; otherwise the file URI, whether or not the copy
		// succeeded.
		return newUri;
	}

	/**
	 * Construct a new file URI that will not overwrite another file.
	 * 
	 * @param destPath
	 *            The file path.
	 * @param newName
	 *            The desired filename.
	 * @param extension
	 *            The desired file extension.
	 * @return The file URI
	 */
	private static String uniqueFileUri(String destPath, String newName,
			String extension) {
		String filename = newName + extension;
		File destFile = new File(destPath, filename);
		int counter = 0;
		// Counting starts at 1 and stops at the first free name: with "wallpaper.jpg" and
		// "wallpaper1.jpg" present, the loop tries wallpaper1.jpg and then settles on
		// wallpaper2.jpg.
		while (destFile.exists()) {
			counter++;
			filename = newName + counter + extension;
			destFile = new File(destPath, filename);

		}

		// Built by concatenation, so callers recover the plain file path with Uri.parse and
		// getPath rather than reading the string directly.
		return "file://" + destPath + File.separator + filename;
	}

	/**
	 * Copy an asset to a file.
	 * 
	 * @param assetFd
	 *            File descriptor for the asset.
	 * @param destFile
	 *            The destination File.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd,
			File destFile) throws IOException {

		InputStream assetInputStream = null;
		OutputStream outputStream = null;

		try {
			// read returns -1 at the end of the stream, and only the first length bytes are
			// written because the last read may fill part of the buffer.
			byte[] buffer = new byte[8192];
			int length = 0;

			assetInputStream = new BufferedInputStream(
					assetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(
					destFile));

			while ((length = assetInputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			// Rethrown so copyPhotoToGallery can delete the partial file and tell the user.
			throw ex;
		} finally {
			// Closing the buffered output stream flushes its remaining bytes, so an error here is
			// rethrown too and counts as a failed copy.
			try {
				if (assetInputStream != null) {
					assetInputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Maps a grid position to the full-size asset path from the photo_files array, or to an empty
	 * string when that entry is blank; the index must be within the array.
	 */
	private String getPhotoPath(int index) {
		Resources resources = getResources();
		String[] photoFiles = resources
				.getStringArray(R.array.Gallery57019_photo_files);
		String resourcePath = "";
		if (!"".equals(photoFiles[index]))
			resourcePath = "Gallery57019/gallery_453124_492409_57019/"
					+ photoFiles[index];
		return resourcePath;
	}

	/**
	 * Called from the context menu when the write permission is already held and from
	 * onRequestPermissionsResult once it is granted. On newer platforms, or when attach-data is
	 * supported, it copies the photo out and offers a chooser; otherwise it streams the asset
	 * straight to WallpaperManager without a copy.
	 */
	private void setPhotoAs(int photoIndex) {
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| WallpaperHelper.supportsAttachData()) {

				if (canSetWallpaper) {
					String resourcePath = getPhotoPath(photoIndex);
					if (resourcePath != "") {
						// canSetWallpaper is true at this point, so the copy is always named as a
						// wallpaper.
						Uri imageUri = copyPhotoToGallery(photoIndex,
								canSetWallpaper);

						File imageFile = new File(imageUri.getPath());
						String filePath = imageFile.getAbsolutePath();

						Uri photoUri = null;
						ContentValues values = null;
						String id;

						// Looks up an existing media-store row by its file path in the DATA
						// column, so repeating the action reuses that row instead of inserting
						// another.
						Cursor cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.Media._ID },
										MediaStore.Images.Media.DATA
												+ "=? ",
										new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int idCol = cursor
									.getColumnIndex(MediaStore.Images.Media._ID);
							// The content URI ends with the row id: id 42 gives
							// EXTERNAL_CONTENT_URI followed by /42.
							id = cursor.getInt(idCol) + "";
							photoUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									id);
						} else if (imageFile.exists()) {
							// Only reached when the file exists; after a failed copy the file is
							// deleted, photoUri stays null and no chooser is shown.
							values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA,
									filePath);
							photoUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);

						}
						if (cursor != null) {
							cursor.close();
						}

						if (photoUri != null) {
							Intent setAsIntent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(photoUri,
									"image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app the user picks read and write the
							// content URI.
							setAsIntent
									.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
											| Intent.FLAG_GRANT_READ_URI_PERMISSION);

							Intent chooser = Intent.createChooser(
									setAsIntent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							boolean startFailed = false;

							getActivityTitleForAnalytics();
							// Logged twice, once labelled with the asset path and once without.
							Analytics.logEvent("Photo", "Set picture as",
									resourcePath);
							Analytics.logEvent("Photo", "Set picture as");

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException ex) {
								// No applications can handle
								// setting as
								// wallpaper -- try setting it
								// directly instead
								startFailed = true;
							}

							if (startFailed) {
								// A registered fallback handler takes priority; only without one
								// is the wallpaper written directly from the asset.
								if (WallpaperHelper.hasFallbackHandler()) {
									WallpaperHelper.runFallbackHandler(this);
								} else {
									try {
										if (resourcePath != "") {
											try {
												// Raised before the write so the change broadcast
												// that follows is recognised as this activity's; the
												// catch lowers it again.
												wallpaperPending = true;
												final InputStream inputStream = getResources()
														.getAssets()
														.open(resourcePath);
												try {
													WallpaperManager.getInstance(
															this).setStream(
															inputStream);
												} finally {
													// The finally block closes the asset stream whether
													// or not setStream throws.
													inputStream.close();
												}
												getActivityTitleForAnalytics();
												Analytics.logEvent("Photo",
														"Set as wallpaper",
														resourcePath);
												Analytics
														.logEvent("Photo",
																"Set as wallpaper");
											} catch (IOException ex) {
												wallpaperPending = false;
												Toast toast = Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG);
												toast.show();
											}
										}
									} catch (NullPointerException e) {

									}
								}
							}
						}
					}
				}
			} else {
				// Older platforms without attach-data support skip the copy and media-store steps
				// and set the wallpaper straight from the asset stream.
				String resourcePath = getPhotoPath(photoIndex);
				if (resourcePath != "") {
					try {
						wallpaperPending = true;
						final InputStream inputStream = getResources()
								.getAssets().open(resourcePath);
						try {
							WallpaperManager.getInstance(this).setStream(
									inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", resourcePath);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast toast = Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG);
						toast.show();
					}

				}
			}
		}
	}

	/**
	 * Holds the adapter position across the asynchronous permission flow, because the menu item is
	 * gone by the time the result arrives.
	 */
	private int selectedItemId;
	/**
	 * Request code 2 stands for the wallpaper action; the rationale dialog passes it to
	 * requestPermissions and onRequestPermissionsResult switches on it.
	 */
	int pendingPermissionRequest;

	@Override
	public final void onPhotoClick(int index) {
		// Resolved by name at run time; if the class cannot be found, the tap does nothing.
		Class<?> detailActivity = null;

		try {
			detailActivity = Class
					.forName("com.belsato.dailyquotes.Gallery57019_Content");

			final Intent intent = new Intent(this, detailActivity);

			// clear backstack so we come right back to this list
			// if user navigates up
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The detail screen receives the tapped position under the "index_position" key.
			intent.putExtra("index_position", index);

			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// Detail activity is not available
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery57019_activity_title);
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
		return navigationHelper
				.isParentReachable(this, "material");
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
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id is the adapter position put there by onCreateContextMenu; the group id picks
		// the action: 1 sets the wallpaper, 3 shares, and 2 is consumed with no action.
		int index = item.getItemId();
		// NO_POSITION means the holder was not bound to an item when the menu was built.
		if (index != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1:
				// Set as wallpaper
				if (canSetWallpaper) {
					pendingPermissionRequest = 2;
					selectedItemId = index;
					if (ContextCompat.checkSelfPermission(this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously*
							// -- don't block
							// this thread waiting for the user's response! After
							// the user
							// sees the explanation, try again to request the
							// permission.
							String message = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Prompt the user once explanation has
										// been shown
										ActivityCompat
												.requestPermissions(
														Gallery57019.this,
														new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
														pendingPermissionRequest);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}
							};

							new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok,
											listener)
									.setNegativeButton(android.R.string.cancel,
											listener).create().show();
						} else {
							// No explanation needed, we can request the
							// permission.
							ActivityCompat.requestPermissions(this,
									new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
									2);
						}
						// The work resumes later in onRequestPermissionsResult, or after the
						// rationale dialog, so the menu event is consumed now.
						return true;
					} else {
						// Permission already granted, so the wallpaper flow runs at once.
						setPhotoAs(selectedItemId);
					}
				}

				return true;
			case 2:
				return true;
			case 3:
				// Share

				if (canShare) {
					// Share
					Intent shareIntent = null;

					if (canShare) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");

						String resourcePath = getPhotoPath(index);
						if (resourcePath != "") {
							// Shares through a content URI of this app's provider followed by the
							// asset path, so no copy is written to storage; the type is always
							// image/jpeg whatever the file's extension.
							intent.putExtra(Intent.EXTRA_STREAM, Uri
									.parse("content://com.belsato.dailyquotes.provider.FileAssetProvider/"
											+ resourcePath));
						} else {
							intent = null;
						}

						if (intent != null)
							shareIntent = Intent.createChooser(intent,
									getString(R.string.share_using));
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
						return true;
					}
				}

				// The event is consumed even when no share chooser was started, such as for a
				// blank asset entry.
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listens for wallpaper changes for the whole life of the activity, so the receiver can
		// confirm a direct write.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery57019_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display defaultDisplay = wm.getDefaultDisplay();
			final int thumbnailSize = Math.min(defaultDisplay.getWidth() / 3,
					defaultDisplay.getHeight() / 3);
			// Integer division truncates, and the check below rounds up whenever
			// the width does not divide evenly. For 1920x1080, thumbnailSize = min(640, 360) =
			// 360, 1920 / 360 = 5, and 5 < 5.33 gives 6 columns with itemSize 320. For 1080x1920
			// it is 1080 / 360 = 3 columns exactly.
			columnCount = defaultDisplay.getWidth() / thumbnailSize;
			if (columnCount < (double) defaultDisplay.getWidth()
					/ thumbnailSize) {
				columnCount++;
			}

			// Dividing the width by the column count makes the cells fill the row: 1920 / 6 gives
			// 320-pixel cells.
			itemSize = defaultDisplay.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);

			switch (layoutStyle) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			// The adapter uses itemSize as the side of each square thumbnail, so the columns fill
			// the screen width.
			photoAdapter = new PhotoAdapter(this, itemSize, this);

			if (layoutStyle == 1) {
				float spacing = 4.0F;
				GridSpacingDecoration decoration = new GridSpacingDecoration(
						this, spacing);
				recyclerView.addItemDecoration(decoration);
			}

			recyclerView.setAdapter(photoAdapter);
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
		// Pairs with the registerReceiver in onCreate; unregistering a receiver that is not
		// registered throws an IllegalArgumentException.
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
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2:
			// An empty result array means the request was interrupted, and then nothing happens.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Uses the stored position because the menu item from the original request no
				// longer exists.
				setPhotoAs(selectedItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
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
	 * The adapter used to display the thumbnails in the grid view.
	 */
	public static final class PhotoAdapter extends
			RecyclerView.Adapter {
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		/**
		 * Thumbnails come from a separate asset array from the full-size photos getPhotoPath
		 * reads, so the two arrays must list the same photos in the same order.
		 */
		int photoIndexFilesResId = R.array.Gallery57019_photo_index_files;
		Resources r;
		String[] photoFiles;
		private int thumbnailSize;
		private OnPhotoClickListener clickListener;

		public PhotoAdapter(Context context, int thumbnailSize,
				OnPhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			r = context.getResources();
			photoFiles = r.getStringArray(photoIndexFilesResId);
			this.thumbnailSize = thumbnailSize;
			clickListener = listener;

		}

		@Override
		public final int getItemCount() {
			// The grid length follows the thumbnail array, so every index a holder reports must
			// also be valid for photo_files.
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			ThumbnailHolder h = (ThumbnailHolder) holder;
			if (h != null) {
				if (h.thumbnail != null) {
					// Uses the same asset folder prefix as getPhotoPath, so thumbnails and full
					// photos share one folder.
					final String photoFileName = "Gallery57019/gallery_453124_492409_57019/"
							+ photoFiles[i];
					final ImageLoadTask task = new ImageLoadTask(h.thumbnail,
							photoFileName);

					h.thumbnail.setTag(photoFileName);

					// On a cache miss the tag stays set and the load task goes to the cache; on a
					// hit the drawable is applied at once and the tag cleared.
					final BitmapDrawable cachedImage = imageCache.getDrawable(
							photoFileName, task);

					if (cachedImage != null) {
						h.thumbnail.setImageDrawable(cachedImage);
						h.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(inflatedView, thumbnailSize, clickListener);
		}

		/**
		 * ViewHolder for the thumbnail grid.
		 */
		public final static class ThumbnailHolder extends
				RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			private OnPhotoClickListener clickListener;

			/**
			 * Constructor
			 * 
			 * @param item
			 *            The view to use as a Photo Index ThumnailHolder
			 */
			public ThumbnailHolder(View item, int thumbnailSize,
					OnPhotoClickListener listener) {
				super(item);
				clickListener = listener;
				item.setOnClickListener(this);
				// The long-press menu is attached only when it would have at least one entry.
				if (canSetWallpaper || canShare)
					item.setOnCreateContextMenuListener(this);

				thumbnail = (ImageView) item.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Makes each thumbnail square at the cell size, for example 320 by 320 in the
					// 1920-pixel-wide case.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(layoutParams);
				}

			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// Reads the adapter position at click time rather than storing it, so the
					// index stays right after items are rebound.
					int index = getAdapterPosition();
							clickListener
									.onPhotoClick(index);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, and the group ids 1 and 3 are the values
				// onContextItemSelected switches on.
				int index = getAdapterPosition();
						
					menu.setHeaderTitle(R.string.photo_context_menu_title);

					if (canSetWallpaper) {
						menu.add(1, index, 0,
								R.string.photo_context_menu_wallpaper);
					}

					if (canShare) {
						menu.add(3, index, 0,
								R.string.photo_context_menu_share);
					}
			}
		}
	}

	/**
	 * A broadcast receiver that gets called when the wallpaper has been
	 * changed.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Toasts only for a change this activity started; clearing the flag keeps later
			// outside changes silent.
			if (wallpaperPending) {
				Toast toast = Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}
	}

}
