/*
 * Shows the bundled gallery photos as a grid (or list) of square thumbnails read from the app's
 * assets, and lets the user open, share or set a photo as wallpaper. A tap sends the adapter
 * position to onPhotoClick, which starts the detail screen. A long press builds a context menu
 * whose item id carries the position and whose group id picks the action; onContextItemSelected
 * routes that to sharing or to setPhotoAsWallpaper. Wallpaper setting may first wait on the
 * storage permission, so pendingPosition and permissionRequestCode carry the request over to
 * onRequestPermissionsResult. It then copies the asset into the public pictures folder, finds or
 * creates its MediaStore row and offers an attach-data chooser, falling back to WallpaperManager.
 * The wallpaperSetPending flag pairs with a broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, to report a finished direct wallpaper change.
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
import android.content.res.AssetManager;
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

/**
 * Implements OnPhotoClickListener so the adapter's view holders can pass taps back to
 * onPhotoClick.
 */
public class Gallery57010 extends AndromoActivity implements OnPhotoClickListener
{
	/**
	 * -1 means no theme resolved yet; onCreate fills it from ThemeHelper only while it still holds
	 * -1.
	 */
	int themeId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Static because the static nested PhotoAdapter and its holders read these flags without a
	 * reference to the activity.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Fixed once when the class loads, from the device capability check; every wallpaper path and
	 * the wallpaper menu entry test it.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

	/**
	 * Both are computed in onCreate from the display size; itemWidth becomes the thumbnail edge
	 * passed to the adapter.
	 */
	private int itemWidth = 0;
	private int columnCount = 0;

	// 0 = list
	// 1 = grid
	private int layoutType = 1;
	PhotoAdapter adapter;
	private int lastPosition = -1;

	/**
	 * Set true just before a direct WallpaperManager.setStream and false again if that fails, so
	 * the receiver only shows its toast for changes made here.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * An inner, non-static class so it can read and clear the activity's wallpaperSetPending
	 * field.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Wallpaper changes from any other source also send this broadcast; the flag keeps
			// them from producing the success toast.
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Register for changes to indicate wallpaper set completion
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1)
		{
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery57010_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			// Calculate thumbnail size and column count
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display display = wm.getDefaultDisplay();

			// Worked example: a 1080x1920 portrait screen gives min(360, 640) = 360, then 1080 /
			// 360 = 3 columns with no remainder, so itemWidth stays 360.
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / itemWidth;
			// Rounds the column count up when the width does not divide evenly: on 1920x1080,
			// itemWidth is 360 and 1920 / 360 = 5 but 5.33 as a double, so columns become 6.
			if (columnCount < ((double) display.getWidth()) / itemWidth)
			{
				++columnCount;
			}
			// Shrinks the item so the rounded-up columns span the screen width: 1920 / 6 = 320 in
			// the landscape example.
			itemWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			// layoutType 0 and any unknown value fall back to a single-column list; only 1 uses
			// the computed column count.
			switch (layoutType)
			{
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

			// The activity is passed as the click listener, so taps on any holder come back to
			// onPhotoClick.
			adapter = new PhotoAdapter(this, itemWidth, this);
			if (layoutType == 1)
			{
				// The spacing decoration is only added for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		findViewById(R.id.contentAdLayout);
		AdManager.loadAds();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the receiver registered in onCreate so it does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
    protected boolean getHandleCustomWindowColor()
    {
    	return false;
    }

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery57010_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		findViewById(R.id.contentAdLayout);
		AdManager.loadAds();
	}
	
	@Override
	public void onPhotoClick(int pos)
	{
		try
		{
			// The detail activity is looked up by name at runtime; if that class cannot be loaded
			// the exception is swallowed and the tap does nothing.
			Class<?> cls = Class.forName("com.belsato.dailyquotes.Gallery57010_Content");
			Intent intent = new Intent(this, cls);
			// If the detail activity is already in the task, the activities above it are cleared
			// rather than a second copy stacked on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tapped position travels under the "index_position" key, which the receiving
			// screen has to read with the same key.
			intent.putExtra("index_position", pos);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// onCreateContextMenu stores the adapter position as the menu item id and the action as
		// the group id (1 wallpaper, 3 share).
		int pos = item.getItemId();
		// NO_POSITION (-1) arrives when the holder was not bound to an item as the menu was built;
		// such selections go to the superclass.
		if (pos != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
				{
					// Wallpaper
					if (wallpaperEnabled)
					{
						// Both values are kept in fields because the permission answer arrives
						// later in onRequestPermissionsResult, which must act on the same photo.
						permissionRequestCode = 2;
						pendingPosition = pos;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
											{
												// Uses the stored request code (2), which matches
												// the case handled in onRequestPermissionsResult.
												ActivityCompat.requestPermissions(Gallery57010.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											}

											case DialogInterface.BUTTON_NEGATIVE:
											{
												// No operation
												break;
											}
										}
									}
								};

								AlertDialog dialog = new AlertDialog.Builder(this).
									setMessage(message).
									setPositiveButton(android.R.string.ok, listener).
									setNegativeButton(android.R.string.cancel, listener).
									create();
								dialog.show();

								// Indicate that we handled the event
								return true;
							}
							else
							{
								// Need to request the permission via the OnRequestPermissionsResultCallback
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
								
								// Indicate that we handled the event
								return true;
							}
						}
						else
						{
							// Permission was already granted to set it as the wallpaper
							setPhotoAsWallpaper(pendingPosition);
						}
					}
					// The wallpaper selection is reported as handled even when wallpaper support
					// is off, so it never reaches the superclass.
					return true;
				}

				// No menu entry is created with group 2, so this case only falls through to return
				// true.
				case 2:
				{
					break;
				}

				case 3:
				{
					// Share
					if (shareEnabled)
					{
						Intent intent = null;
						if (shareEnabled)
						{
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String imagePath = getPhotoPath(pos);
							// getPhotoPath returns an empty string for blank entries in the file
							// array; those photos produce no share intent.
							if (imagePath != "")
							{
								// The stream URI points at the asset path under the app's
								// FileAssetProvider authority, so the receiving app reads the
								// image through that provider instead of from a copied file.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.belsato.dailyquotes.provider.FileAssetProvider/" + imagePath));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else
							{
								intent = null;
							}
						}
						
						// If we have a valid share intent, startActivity is
						// passed the intent. Otherwise we just ignore the selection.
						if (intent != null)
						{
							// Start the activity
							this.startActivity(intent);

							// Indicate that we handled the event
							return true;
						}
					}
					break;
				}

				default:
				{
					return super.onContextItemSelected(item);
				}
			}
			// Reached by share when it is disabled or has no intent; the selection still counts as
			// handled.
			return true;
		}
		
		return super.onContextItemSelected(item);
	}

	int permissionRequestCode;
	private int pendingPosition;
	/**
	 * Resumes the wallpaper flow stored by onContextItemSelected once the storage permission
	 * answer arrives.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setPhotoAsWallpaper(pendingPosition);
				}
				break;
			}

			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * The index must be a valid position in the photo_files array; callers pass adapter positions,
	 * which count entries in the adapter's photo_index_files array.
	 */
	private String getPhotoPath(int index)
	{
		Resources resources = getResources();
		String[] files = resources.getStringArray(R.array.Gallery57010_photo_files);
		String retVal;
		
		if (!"".equals(files[index]))
		{
			retVal = "Gallery57010/gallery_453124_492409_57010/" + files[index];
		}
		else
		{
			retVal = "";
		}
		
		return retVal;
	}

	private Uri copyPhotoToPictures(int pos, boolean wallpaper)
	{
		String file = getPhotoPath(pos);
		Uri hierarchicalUri = null;
		File newFile;
		
		if (file != "")
		{
			Uri uri = Uri.parse(file);
			if (uri != null)
			{
				String filename = uri.getLastPathSegment();
				// The extension keeps its leading dot, for example ".png", so it can be appended
				// directly to a base name.
				String extension = filename.substring(filename.lastIndexOf("."));
				if (!wallpaper)
				{
					if (filename == null || "".equals(filename))
					{
						filename = "image";
						extension = ".jpg";
					}
				}
				else
				{
					if (filename == null || "".equals(filename))
					{
						filename = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						// Wallpaper copies are renamed: an asset named sunset.png becomes
						// wallpaper.png, or wallpaper1.png and so on once uniqueFilePath finds
						// earlier copies.
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				}
				
				// Copy the asset to a file in the pictures folder
				File photoFolder;
				// getExternalStoragePublicDirectory exists from API level 8; older systems get the
				// same Pictures subfolder built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					photoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Belsato Daily Quotes");
				}
				else
				{
					photoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
						File.separator + "Belsato Daily Quotes");
				}

				if (!photoFolder.exists())
				{
					photoFolder.mkdirs();
				}

				String filePath = photoFolder.getAbsolutePath();
				if (filePath != null)
				{
					filePath = uniqueFilePath(filePath, filename, extension);
				}

				if (filePath != null)
				{
					hierarchicalUri = Uri.parse(filePath);
					if (hierarchicalUri != null)
					{
						newFile = new File(hierarchicalUri.getPath());
					}
					else
					{
						newFile = null;
					}
				}
				else
				{
					newFile = null;
					hierarchicalUri = null;
				}

				if (newFile != null)
				{
					try
					{
						AssetManager assets = getResources().getAssets();
						// openFd only works for assets stored uncompressed in the package; a
						// compressed asset throws an IOException here, which the catch below
						// handles.
						AssetFileDescriptor afd = assets.openFd(file);
						copyAsset(afd, newFile);

						// Inform the media indexer that there is a new file
						Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, hierarchicalUri);
						// Asks the media scanner to index the new file so it can appear in the
						// MediaStore and in galleries.
						sendBroadcast(in);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// No part of a failed copy is left to be registered and offered.
						newFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		return hierarchicalUri;
	}

	private static String uniqueFilePath(String filePath, String filename, String extension)
	{
		String name = filename + extension;
		File file = new File(filePath, name);

		int index = 0;
		while (file.exists())
		{
			++index;
			name = filename + index + extension;
			file = new File(filePath, name);
		}

		return "file://" + filePath + File.separator + name;
	}

	/**
	 * Copies the asset's bytes into newFile in 8 KB chunks; read and write failures, and failures
	 * while closing, are printed and thrown on to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File newFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			byte[] data = new byte[8192];
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(newFile));
			int length;
			// read returns -1 at the end of the asset and may return fewer bytes than the buffer,
			// so only length bytes are written each time.
			while ((length = inputStream.read(data)) != -1)
			{
				outputStream.write(data, 0, length);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Re-throw the exception
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{  
					inputStream.close();
				}

				// Closing the buffered output stream flushes any bytes still in its buffer, so the
				// file is only complete once this close succeeds.
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// Re-throw the exception
				throw e;
			}
		}
	}
	
	/**
	 * Takes one of three routes: an attach-data chooser on the copied file, a fallback handler
	 * when no activity can start, or writing the asset straight to WallpaperManager.
	 */
	@SuppressWarnings("deprecation")
	private void setPhotoAsWallpaper(int pos)
	{
		if (wallpaperEnabled)
		{
			// API level 9 and later, or devices where WallpaperHelper reports attach-data support,
			// use the chooser route; everything else sets the wallpaper directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData())
			{
				// Check the capability flag again
				if (wallpaperEnabled)
				{
					String file = getPhotoPath(pos);
					if (file != "")
					{
						// Copy the asset to the pictures folder
						Uri hierarchicalUri = copyPhotoToPictures(pos, wallpaperEnabled);
						
						// See if a media store entry already exists for this image
						File newFile = new File(hierarchicalUri.getPath());
						String filePath = newFile.getAbsolutePath();
						Uri mediaStoreContentUri = null;
						
						Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.ImageColumns._ID},
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[]{filePath}, null);
		
						// An existing row for the same path is reused; otherwise a new row is
						// inserted, but only if the copied file really exists.
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							mediaStoreContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (newFile.exists())
						{
							// Add the image to the Media Store
							ContentValues values = new ContentValues();
							values.put(MediaStore.MediaColumns.DATA, filePath);
							mediaStoreContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// Closed after both branches because the cursor may be non-null but empty.
						if (cursor != null)
						{
							cursor.close();
						}
						
						// If we were able to get a media store content uri
						// start the chooser
						if (mediaStoreContentUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaStoreContentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets the app chosen from the chooser read and write the MediaStore
							// entry it receives.
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
							// Specify the chooser title
							intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// Starts the chooser as a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							Analytics.logEvent("Photo", "Set picture as", file);
							Analytics.logEvent("Photo", "Set picture as");

							// Start the activity
							try
							{
								startActivity(intent);
							}
							catch (ActivityNotFoundException e)
							{
								// Reached when no activity can be started for the chooser intent.
								if (WallpaperHelper.hasFallbackHandler())
								{
									WallpaperHelper.runFallbackHandler(this);
								}
								else
								{
									try
									{
										String file2 = getPhotoPath(pos);
										if (file2 != "")
										{
											// Set before setStream so the wallpaper-changed
											// broadcast that follows finds the flag raised.
											wallpaperSetPending = true;
											InputStream inputStream = getResources().getAssets().open(file2);
											WallpaperManager wsm = WallpaperManager.getInstance(this);
											try
											{
												// setStream reads the asset stream for the new
												// wallpaper; the finally block closes that stream
												// even when setting fails.
												wsm.setStream(inputStream);
											}
											finally
											{
												inputStream.close();
											}
											
											getActivityTitleForAnalytics();
											Analytics.logEvent("Photo", "Set as wallpaper", file2);
											Analytics.logEvent("Photo", "Set as wallpaper");
										}
									}
									catch (IOException ex)
									{
										// Clears the flag so a later wallpaper change from
										// elsewhere does not show the success toast.
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
									catch (NullPointerException e2)
									{
									}
								}
							}
						}
					}
				}
			}
			else
			{
				try
				{
					String file = getPhotoPath(pos);
					if (file != "")
					{
						// Set the wallpaper directly from the asset
						wallpaperSetPending = true;
						// On this route the asset is used directly, with no copy to external
						// storage and no MediaStore entry.
						InputStream inputStream = getResources().getAssets().open(file);
						WallpaperManager wsm = WallpaperManager.getInstance(this);
						try
						{
							wsm.setStream(inputStream);
						}
						finally
						{
							inputStream.close();
						}
						
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", file);
						Analytics.logEvent("Photo", "Set as wallpaper");
					}
				}
				catch (IOException e)
				{
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Static, so it holds only the context-derived resources, inflater and image cache, and no
	 * reference to the activity; its positions are indices into the photo_index_files array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			private OnPhotoClickListener listener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener)
			{
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The long-press menu is only hooked up when at least one of its actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Forces a square thumbnail whose edge is the item width computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view)
			{
				if (listener != null)
				{
					// The position can be NO_POSITION if the holder is not bound; it is passed on
					// unchecked.
					int pos = getAdapterPosition();
					listener.onPhotoClick(pos);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position becomes each item's id and the action its group id, which
				// onContextItemSelected decodes.
				int pos = getAdapterPosition();

				// Add the enabled actions to the context menu
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		private OnPhotoClickListener clickListener;
		private int thumbnailSize;
		String[] photoFiles;

		int photoArrayId = R.array.Gallery57010_photo_index_files;
		Resources resources;

		public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			// Read once here; the item count and every bound path come from this array.
			photoFiles = resources.getStringArray(photoArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = listener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// Load the thumbnail, using the cached image when available
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null)
			{
				if (photoViewHolder.thumbnail != null)
				{
					// Uses the same asset folder as getPhotoPath, but takes the file name from the
					// index array.
					String imagePath = "Gallery57010/gallery_453124_492409_57010" + "/" + photoFiles[position];
					ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, imagePath);

					// The tag holds the requested path while no drawable has been set; it is
					// cleared once a cached drawable is applied immediately.
					photoViewHolder.thumbnail.setTag(imagePath);
					// On a cache miss this returns null, leaving the tag in place and the
					// thumbnail unchanged here; the ImageLoadTask, bound to this view and path, is
					// handed to the cache together with the lookup.
					BitmapDrawable cachedDrawable = imageLoader.getDrawable(imagePath, task);
					if (cachedDrawable != null)
					{
						photoViewHolder.thumbnail.setImageDrawable(cachedDrawable);
						photoViewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public int getItemCount()
		{
			// One item per entry in the index array; an empty array gives an empty grid.
			return photoFiles.length;
		}
	}
}
