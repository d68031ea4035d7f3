/*
 * Shows the photos bundled as app assets in a grid, opens a detail screen for a tapped photo, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes square
 * thumbnails from the display and attaches a PhotoAdapter, whose view holders report taps to
 * onPhotoClick and build context menus whose item id is the adapter position.
 * onContextItemSelected sends wallpaper requests through a storage-write permission check, holding
 * the position in pendingItemId until onRequestPermissionsResult, and then into setPhotoAs.
 * setPhotoAs either streams the asset straight to WallpaperManager or copies it to the public
 * pictures folder, registers it in the media store and offers an attach-data chooser. The
 * wallpaperSetInProgress flag is set before a direct wallpaper write and cleared by the
 * wallpaper-changed receiver, which onCreate registers and onDestroy unregisters.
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
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main activity for the photo index.
 * Shows a thumbnail grid, and shows a detail screen when photos are clicked.
 */
public class Gallery57025
	extends
		AndromoActivity
		implements OnPhotoClickListener 
{

	
	private static boolean shareEnabled =  true ;
	/**
	 * Both flags are fixed once, when the class loads; if both are false, view holders register no
	 * context-menu listener, so long-press does nothing.
	 */
	private static boolean wallpaperEnabled = !  DeviceCapabilities.isWallpaperUnsupported() ;  

	private static NavigationHelper parentNavigator = new NavigationHelper () ;
	
	 /**
	  * Supplies one grid cell per entry of the index file array; each bind asks the shared image
	  * cache for the thumbnail and hands it a load task to use when the drawable is not yet
	  * cached.
	  */
	 public final static class PhotoAdapter extends RecyclerView.Adapter {
		 
	   private final LayoutInflater inflater ;
	   private OnPhotoClickListener clickListener ;

	   private ImageCache imageCache = null ;  
	   
	   Resources resources ;
	   String [] photoFiles ;
	   /**
	    * This array feeds the grid, while getPhotoPath reads a separate photo array by the same
	    * adapter position, so entries in the two arrays must stay in the same order.
	    */
	   int photoFilesArrayId = R.array.Gallery57025_photo_index_files ;
	   private int thumbnailSize ;  
	   
	   /**
	    * Holds one grid cell and forwards taps and long-presses to the activity, using the cell's
	    * adapter position as the photo index.
	    */
	   public static final class PhotoViewHolder
	   		extends RecyclerView.ViewHolder 
	   		implements View.OnClickListener, View.OnCreateContextMenuListener
	   {
		   
		   private OnPhotoClickListener clickListener ;
		   ImageView thumbnail = null ;
		   
		   public PhotoViewHolder( View view, int thumbnailSize, OnPhotoClickListener clickListener )  {
			   super( view ) ;
			   this.clickListener = clickListener ;
			   
			   view.setOnClickListener( this ) ;
			   if ( Gallery57025.wallpaperEnabled || Gallery57025.shareEnabled ) {
				   view.setOnCreateContextMenuListener( this ) ;
			   }
   
			   this.thumbnail = (ImageView) view.findViewById( R.id.thumbnail ) ;
			   if ( this.thumbnail != null ) {
				   // Forces the thumbnail into a thumbnailSize square so the cells tile the grid
				   // columns computed in onCreate.
				   LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ) ;
				   this.thumbnail.setLayoutParams( layoutParams ) ;
			   }
		   }
   
		   @Override 
		   public final void onClick(View view) {
			   if ( this.clickListener != null ) {
				   // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
				   // being laid out or removed; the value is passed on unchanged.
				   int position = getAdapterPosition() ;
				   this.clickListener.onPhotoClick( position ) ;
			   }
		   }
   
		   @Override 
		   public final void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo ) {
			   // The adapter position is stored as the menu item id and read back in
			   // onCreateContextMenu's counterpart, onContextItemSelected, while the group id
			   // selects wallpaper or share.
			   int itemId = getAdapterPosition() ;
			   menu.setHeaderTitle( R.string.photo_context_menu_title ) ;
			   if ( Gallery57025.wallpaperEnabled ) {
				   menu.add( Gallery57025.PHOTO_OPTIONS_GROUP_WALLPAPER, itemId, 0 , R.string.photo_context_menu_wallpaper ) ;
			   }
			   if ( Gallery57025.shareEnabled ) {
				   menu.add( Gallery57025.PHOTO_OPTIONS_GROUP_SHARE, itemId, 0 , R.string.photo_context_menu_share ) ;
			   }
		   }
		    
	   }

	   public PhotoAdapter( Context context, int thumbnailSize, OnPhotoClickListener clickListener ) {
		   
	     super() ;

   	     this.inflater = LayoutInflater.from( context ) ;
   	     this.imageCache = ImageCache.getInstance( context ) ;
   	     this.resources = context.getResources() ;
   	     this.photoFiles = this.resources.getStringArray( this.photoFilesArrayId ) ;
   	     this.thumbnailSize = thumbnailSize ;
   	     this.clickListener =  clickListener ;
	   }

	   @Override 
	   public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		 View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
		 return new PhotoViewHolder( view, this.thumbnailSize, this.clickListener );
	   }
	   	   
	   
	   @Override 
	   public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
		     PhotoViewHolder photoHolder = (PhotoViewHolder) holder ;
		     if ( photoHolder != null && photoHolder.thumbnail != null ) {
		         // The same asset-relative path serves as the cache key, the view tag and the load
		         // task's source.
		         String filePath = "Gallery57025/gallery_453124_492409_57025/" + this.photoFiles[ position ] ;
		         ImageLoadTask task = new ImageLoadTask( photoHolder.thumbnail, filePath ) ;
		         // The tag marks which path this recycled view currently wants; it is reset to
		         // null when the cache returns the drawable at once, so a non-null tag means the
		         // cell is still waiting on its task.
		         photoHolder.thumbnail.setTag( filePath ) ;
		         BitmapDrawable bitmap = this.imageCache.getDrawable( filePath, task ) ;
		         if ( bitmap != null ) {
		           photoHolder.thumbnail.setImageDrawable( bitmap ) ; 
		           photoHolder.thumbnail.setTag( null ) ;
		         }
		     }
	   }


	   @Override 
	   public final int getItemCount() {
		   
		   return photoFiles.length ;
	   }
	    
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver() ; 
	 
	/**
	 * -1 means not yet resolved; onCreate asks ThemeHelper only in that case.
	 */
	int themeId = -1 ;
	
	PhotoAdapter adapter ;
	protected RecyclerView recyclerView ;
    protected RecyclerView.LayoutManager layoutManager;

	private int thumbnailSize = 0 ;
	private int spanCount = 0  ;
	/**
	 * Only GRID_MODE is assigned here, so onCreate always takes the grid branch and adds spacing.
	 */
	private int layoutMode = GRID_MODE ;
    private static final int GRID_MODE = 1;

	/**
	 * Photo position saved while the permission dialog is up, so onRequestPermissionsResult can
	 * finish the wallpaper request.
	 */
	private int pendingItemId = 0 ;
	/**
	 * Set to 2 before each request; onRequestPermissionsResult matches against the literal 2, so
	 * both must change together.
	 */
	int permissionRequestCode ;
	/**
	 * Group ids used in the context menu: 1 for wallpaper, 3 for share; onContextItemSelected
	 * switches on these.
	 */
	private static final int PHOTO_OPTIONS_GROUP_WALLPAPER = 1 ;
	// Share /////////////////////////////////////////////////////////////////
	private static final int PHOTO_OPTIONS_GROUP_SHARE = 3 ;
	
	private int pendingIndex = -1 ;
	/**
	 * True only between starting a direct WallpaperManager write and either its failure or the
	 * next wallpaper-changed broadcast.
	 */
	private boolean wallpaperSetInProgress = false  ;

	@SuppressWarnings("resource")
	private Uri copyAssetToPictures( int itemId, boolean forWallpaper ) {
		
		Uri assetUri = null ;

		String filePath = this.getPhotoPath( itemId ) ;
		if ( filePath != "" ) {
			assetUri = Uri.parse( filePath ) ;
			if (  assetUri != null ) {
				String fileName = assetUri.getLastPathSegment() ;
				// The suffix keeps the dot, so "sunset.png" yields ".png".
				String fileSuffix = fileName.substring( fileName.lastIndexOf(".") ) ;
				
				// Set file name 
				if ( forWallpaper ) {
					if ( fileName != null && ! "".equals( fileName ) ) {
						fileSuffix = fileName.substring( fileName.lastIndexOf(".") ) ;
						fileName = "wallpaper" ;
					}
					else {
						fileName = "wallpaper" ;
						fileSuffix =  ".jpg" ;
					}
				} else if ( fileName == null || "".equals( fileName ) ) {
					fileName = "image" ;
					fileSuffix =  ".jpg" ;
				}
				
				File picturesDirectory = null ;
				// getExternalStoragePublicDirectory exists from API 8 (FROYO); older systems get
				// the same folder built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
					picturesDirectory 
				 		= new File( 
							Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES)
						  , File.separator +  "Belsato Daily Quotes"
						) ;
				}
				else {
					picturesDirectory 
				 		= new File(
				 			  Environment.getExternalStorageDirectory() 
				 			+ File.separator + "Pictures"
				 			+ File.separator + "Belsato Daily Quotes" 
						) ;
				}
				
				// Creates the folder and any missing parents on first use.
				if (!picturesDirectory.exists()) {
					picturesDirectory.mkdirs() ;
				}  

				String destFileUrl = null ;
				String folderPath = picturesDirectory.getAbsolutePath() ;
				if (folderPath != null) {
					destFileUrl = buildUniqueFileUrl(folderPath, fileName, fileSuffix) ;
				}
				
				Uri destFileUri = null ; 
				File destFile = null ;
				if (destFileUrl != null) {
					destFileUri = Uri.parse(destFileUrl) ;
					if ( destFileUri != null ) {
						destFile = new File(destFileUri.getPath()) ;
					}
				}
				if (destFile != null) {
					try {
						// openFd gives an IOException for assets that are stored compressed. That
						// exception is caught below, where any part of the destination file is
						// deleted and the user is told.
						copyAssetToFile( getResources().getAssets().openFd(filePath)
								 ,  destFile ) ;
						
						// The scan runs asynchronously, which is why setPhotoAs also handles a
						// file that is not yet in the media store.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						scanIntent.setData( destFileUri ) ;
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace() ; 
						// Removes whatever part of the copy was written so no truncated image is
						// left in the pictures folder.
						destFile.delete() ;
						Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show() ;
					}
				}
		 
				assetUri = destFileUri ;
			}
		}
		return assetUri ;
	}		 
  
	private static String buildUniqueFileUrl( String folderPath, String fileName, String fileSuffix ) { 
		int numberSuffix = 0 ; 
		String destFileName = fileName + fileSuffix ; 
		File destFile = new File(folderPath, destFileName) ; 


		while ( destFile.exists() ) {
			numberSuffix += 1 ; 
			destFileName = fileName + numberSuffix + fileSuffix ; 
			destFile = new File(folderPath, destFileName) ; 
		}

		return "file://" + folderPath + File.separator + destFileName  ;
	}

  	/**
  	 * Copies the asset in 8 KB chunks; IOExceptions are logged and rethrown so the caller can
  	 * delete the destination, and both streams are closed in finally, which also flushes the
  	 * buffered output.
  	 */
  	private static void copyAssetToFile(AssetFileDescriptor theAssetFileDescriptor 
  			, File theDestFile )  throws IOException {  
  		
  		InputStream in = null ;
  		OutputStream out = null ;
  		
  		try {
  		    final byte[] buffer = new byte[8192];
  		    in = new BufferedInputStream( theAssetFileDescriptor.createInputStream() ) ;
  		    out = new BufferedOutputStream(new FileOutputStream(theDestFile)) ;
  		    int n = 0;
  		    while ((n = in.read(buffer)) != -1) {
  		        out.write(buffer, 0, n);
  		    }
  		}
  		catch (IOException ex) {
  		      ex.printStackTrace() ;
  		      throw ex ;
  		}
		finally {
  		  try {
  		    if (in != null)
  		    	in.close() ;
  		    if (out != null)
  		    	out.close() ;
  		  } catch (IOException e) {  
  		      e.printStackTrace() ;
  		      throw e ;
  		  } 
		} 
  	}
	
  	/**
  	 * Returns the asset path for the index, or an empty string when that array entry is empty; an
  	 * index outside the array throws ArrayIndexOutOfBoundsException, which is why NO_POSITION is
  	 * filtered before calls reach here.
  	 */
  	private String getPhotoPath( int thePhotoIndex ) {

    	String photoPath = "" ;
    	
    	String [] photoFiles = getResources().getStringArray( R.array.Gallery57025_photo_files ) ;
		if ( ! "".equals( photoFiles[ thePhotoIndex ] ) ) {
			photoPath = "Gallery57025/gallery_453124_492409_57025/"
					+  photoFiles[ thePhotoIndex ] ;
		} 
		    		
		return photoPath ;
  	}
  	 
  	
	/**
	 * Chooses between two routes: a direct WallpaperManager write when no "set as" chooser is
	 * available, otherwise a copied file offered through an ACTION_ATTACH_DATA chooser. The
	 * chooser route is used from API 9 (GINGERBREAD) or when WallpaperHelper reports attach-data
	 * support.
	 */
	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	private void setPhotoAs( int photoIndex ) {  

		if ( wallpaperEnabled ) {
    		boolean canUseSetAsChooser 
    			= Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData() ;   		
    		
    		if ( ! canUseSetAsChooser ) {
    			// No chooser available, set the wallpaper directly.
    			String filePath = this.getPhotoPath( photoIndex ) ;
    			if ( filePath != "" ) {
    				try {
    					// Set before the write so the ACTION_WALLPAPER_CHANGED broadcast that
    					// follows shows the success toast; cleared on failure so a later unrelated
    					// change shows none.
    					this.wallpaperSetInProgress = true ;
    					
    					InputStream photoAssetStream = getResources().getAssets().open( filePath );
    					try {
    						WallpaperManager.getInstance( this ).setStream( photoAssetStream );
    					} finally {
    						// Closed in finally whether setStream succeeds or throws.
    						photoAssetStream.close() ;
    					}
    					
    					getActivityTitleForAnalytics() ; 
    					Analytics.logEvent( "Photo", "Set as wallpaper", filePath ) ;
    					Analytics.logEvent( "Photo", "Set as wallpaper" ) ;
    				} catch (IOException e) { 
    					this.wallpaperSetInProgress = false ;
    					Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show() ;
    				}
    			}
    			return ;
    		}
    		
    		if ( canUseSetAsChooser && wallpaperEnabled ) {
    			
    			String filePath = this.getPhotoPath( photoIndex ) ;
    			if ( filePath != "" ) {
    				 
		    		// Copy the asset to the pictures folder and look up its media store entry.
					
					Uri assetUri = this.copyAssetToPictures( photoIndex, wallpaperEnabled );
					// Built from the copy's file path, which is the path used to look up or create
					// the media store entry.
					File wallpaperFile = new File(assetUri.getPath());

					String path = wallpaperFile.getAbsolutePath();
					// Looks for an existing media store row whose DATA column matches the copied
					// file; if the scanner has not added it yet, a new row is inserted below.
					Cursor imageCursor = getContentResolver().query(
						    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						  , new String[] { MediaStore.Images.Media._ID }
						  , MediaStore.Images.Media.DATA + "=? "
						  ,	new String[] { path }, null);
					Uri imageUri = null ;
					if (imageCursor != null && imageCursor.moveToFirst()) {
					    // Get the image's id
					    int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
					     
					    // Return a reference to the media database entry for the existing image
					    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (wallpaperFile.exists()) {
					    // Add the image to the media store
					    ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.Media.DATA, path);
					
					    // Return a reference to the new content
					    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					     
					}
					if ( imageCursor != null ) {
						imageCursor.close() ;
					}
					 
					if ( imageUri != null ) {

					    // ACTION_ATTACH_DATA with an image type lists apps that can use the
					    // picture, such as a wallpaper or contact-photo setter; the grant flags
					    // let the chosen app open the content Uri.
					    Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					    imageIntent.setDataAndType( imageUri , "image/*" ) ;
					    imageIntent.putExtra("mimeType", "image/*");
					    imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					    	    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) ;

    					getActivityTitleForAnalytics() ; 
    					Analytics.logEvent( "Photo", "Set picture as", filePath ) ;
	    				Analytics.logEvent( "Photo", "Set picture as" ) ;
					    
					    try {
					        startActivity(Intent.createChooser(
					        	imageIntent
					        	, this.getString(R.string.set_as_chooser_title)
					        	)
				                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					        );
					    } catch (ActivityNotFoundException e) {
					    	// With no app to handle the chooser, the helper's fallback runs if
					    	// present; otherwise the photo is written to the wallpaper directly,
					    	// as in the first route.
					    	if ( WallpaperHelper.hasFallbackHandler() ) {

					    		WallpaperHelper.runFallbackHandler(this) ;
					    	}
					    	else {
					    		 try {
						    		if (  filePath != "" ) {
						    			try {
						    				this.wallpaperSetInProgress = true ;
						    				
						    				InputStream photoAssetStream = getResources().getAssets().open( filePath );
						    				try {
						    					WallpaperManager.getInstance( this ).setStream( photoAssetStream );
						    				} finally {
						    					photoAssetStream.close() ;
						    				}
						    				
						    				getActivityTitleForAnalytics() ; 
						    				Analytics.logEvent( "Photo", "Set as wallpaper", filePath ) ;
						    				Analytics.logEvent( "Photo", "Set as wallpaper" ) ;

						    			} catch (IOException e2) { 
						    				this.wallpaperSetInProgress = false ;
						    				Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show() ;
						    			}
						    		}
						        } catch (NullPointerException npe) {

						        }
						        
					    	}
					       
					    }
					}
 				} 
			}
		}
	}
	
	@Override
	protected void setContentView() {
		
		setContentView( R.layout.photo_index_main ) ;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		
		// The receiver registered here is unregistered in onDestroy; the two must stay paired,
		// since unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		super.onCreate(bundle); 
		
	    // Listen for wallpaper changes to confirm a wallpaper that was set directly
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver( this.wallpaperReceiver, wallpaperFilter);
		
		if ( themeId == -1 ) {
			themeId = ThemeHelper.getThemeId( this ) ;
		}
 
		setToolbarTitle( R.string.Gallery57025_activity_title ) ;
		
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null)  {
        	
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			Display display = windowManager.getDefaultDisplay(); 
			
        	// Start with a third of the smaller screen dimension as the thumbnail size,
        	// then recalculate it so that the columns fill the whole width.
            this.thumbnailSize = Math.min( display.getWidth() / 3, display.getHeight() / 3 ) ;
			int thumbnailCellMaxCount =  display.getWidth() / this.thumbnailSize;
        	if (thumbnailCellMaxCount < ((double) display.getWidth() / this.thumbnailSize)) {
        		thumbnailCellMaxCount += 1 ;
        	}
            this.thumbnailSize = display.getWidth() / thumbnailCellMaxCount ;
            
        	this.spanCount = thumbnailCellMaxCount ;  
		
			// The RecyclerView's own size does not depend on adapter contents, so it can skip
			// relayout when items change.
			recyclerView.setHasFixedSize( true );
			
			switch (this.layoutMode) {
				case GRID_MODE:
					this.layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(this.layoutManager);
			adapter = new PhotoAdapter( this
						, thumbnailSize
						, this );
			if ( this.layoutMode == GRID_MODE ) {
	            // Spacing applies only to the grid layout.
	            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
        	
        }
        
        // Banner ad.
		findViewById( R.id.contentAdLayout ) ;
		// Starts banner ad loading once the content view is built.
		AdManager.loadAds() ;
	}
	

	@Override
    public void onDelayedAdLoad() {  
		// Repeats the ad load for the delayed path triggered by the base activity.
		super.onDelayedAdLoad() ;
		
		findViewById( R.id.contentAdLayout ) ;
		AdManager.loadAds() ;
	}
	
	protected boolean isParentReachable() { 
		// Delegates to the shared NavigationHelper, passing this activity and the style key
		// "material".
		return parentNavigator.isParentReachable( this, "material" );
	} 
 
	
	protected boolean isDetailActivity() {
		return false;
	} 
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	protected String getActivityTitleForAnalytics() {
		// Used as the screen name when logging analytics events.
		return this.getString( R.string.Gallery57025_activity_title );
	} 

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	} 

	@Override 
	  public boolean onCreateOptionsMenu(Menu menu) {
	  return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() { 
		
		super.onBackPressed();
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
	protected void onPause() { 
		super.onPause(); 

	}
 
	@Override 
	public void onDestroy() { 
		super.onDestroy();  
		
		unregisterReceiver(this.wallpaperReceiver);
	} 

	/**
	 * Lists the activity classes that NavigationHelper may treat as this screen's parent.
	 */
	public String [] getParentClassNamesArray() {
    	return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		
		return false;
	}
	
	/**
	 * The item id is the photo position from the view holder; NO_POSITION goes to the superclass.
	 * A wallpaper request is carried out at once if storage write is granted; otherwise the
	 * permission is requested, after an explanation dialog when the system suggests one, and the
	 * result arrives in onRequestPermissionsResult.
	 */
	@Override
	public boolean onContextItemSelected( MenuItem item ) {
		boolean handled = false ;
		
		int itemId = item.getItemId() ;
		if ( itemId != RecyclerView.NO_POSITION ) {
			int groupId = item.getGroupId() ;
			switch( groupId ) {
	            case Gallery57025.PHOTO_OPTIONS_GROUP_WALLPAPER:
	        		if ( Gallery57025.wallpaperEnabled ) {
	        			this.permissionRequestCode = 2 ;
	        			pendingItemId = itemId ;

		                if (ContextCompat.checkSelfPermission(  this,
		                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
		                        != PackageManager.PERMISSION_GRANTED  ) {
		                    
		                    // Should we show an explanation?
		                    if (ActivityCompat.shouldShowRequestPermissionRationale( this,
		                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

	        	                String message = getString( R.string.file_save_permission_request ) ;
	        	                // One listener serves both buttons; only the positive button
	        	                // requests the permission, so cancelling leaves pendingItemId set
	        	                // but starts nothing.
	        	                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	        	                    @Override
	        	                    public void onClick(DialogInterface dialog, int which) {
	        	                        switch (which){
	        	                        case DialogInterface.BUTTON_POSITIVE:
				    		                ActivityCompat.requestPermissions( Gallery57025.this,
				                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                                    permissionRequestCode );

	        	                          	return ;
	        	                        }
	        	                        
	        	                    }
	        	                } ;
		                        new AlertDialog.Builder(this)
	        	                    .setMessage(message)
	        	                    .setPositiveButton(android.R.string.ok, listener)
	        	                    .setNegativeButton(  android.R.string.cancel, listener)
	        	                    .create()
	        	                    .show() ;

		                    } else {
		                    	
		                        // No explanation needed, we can request the permission.
		                        ActivityCompat.requestPermissions( this,
		                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                                this.permissionRequestCode );
		                    }
		                } else {
		                	this.setPhotoAs( itemId ) ;
		                }
		                
		                break ;
		        		     
	        		}
		        	break;
		        	
	            case 2:
	            	break;
		        	
		        	// Share /////////////////////////////////////////////////////////////////
	        	case Gallery57025.PHOTO_OPTIONS_GROUP_SHARE:
	        		if ( Gallery57025.shareEnabled ) {
	        			this.sharePhoto( itemId ) ;
	        		}
	        		break ;
	            default:
                // Unknown groups return the superclass result directly instead of marking the item
                // handled.
                return super.onContextItemSelected( item ) ;

			}
			handled = true ;
		}
		else {
			handled = super.onContextItemSelected( item ) ;
		}


		return handled ;
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		// Requests with other codes belong to the base activity.
		if ( requestCode != 2 ) {
			super.onRequestPermissionsResult( requestCode, permissions, grantResults ) ;
			return ;
		}
		// Only one permission is requested, so only the first result is checked; an empty result,
		// as when the request is cancelled, or a denial does nothing.
		if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
			this.setPhotoAs( pendingItemId ) ;
		}
	}
	
	/**
	 * Sends the photo via ACTION_SEND with a content Uri under the app's FileAssetProvider
	 * authority followed by the asset path; the MIME type is always image/jpeg whatever the
	 * suffix, and an empty path starts nothing.
	 */
	private void sharePhoto( int theItemId ) { 
	    Intent sharingIntent = null ;
	    
	    if ( Gallery57025.shareEnabled ) {

		    sharingIntent = new Intent(Intent.ACTION_SEND);
		    sharingIntent.setType( "image/jpeg" ); 
		    
		    	String photoPath = this.getPhotoPath( theItemId ) ;
		    	
		    	if (  photoPath != "" ) {
				    sharingIntent.putExtra(
				    	  android.content.Intent.EXTRA_STREAM
				    	, Uri.parse( "content://com.belsato.dailyquotes.provider.FileAssetProvider/" + photoPath )
				    ) ;
		    	}
		    	else {
		    		sharingIntent = null ; 
		    		}
		    	
		    	if ( sharingIntent != null ) {
					sharingIntent = Intent.createChooser( 
						  sharingIntent
						, getString(R.string.share_using)
					); 
				}
				
	    
	    }
	    
	    if ( sharingIntent != null ) {
	    	this.startActivity(sharingIntent);  
	    }
	}
	 
	/**
	 * Shows the success toast only for wallpaper writes this activity started directly; the
	 * chooser route never sets the flag, so changes made through it show no toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive( Context context, Intent intent) {
			// Clearing the flag after the first broadcast keeps later wallpaper changes from
			// repeating the toast.
			if ( Gallery57025.this.wallpaperSetInProgress )  {
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show() ;
				Gallery57025.this.wallpaperSetInProgress = false ;
			}
		}
	}
	

 	@Override
 	public void onPhotoClick(  int theItemId ) {

  	  	// The detail screen class is looked up by name; if it cannot be found, the tap is ignored
  	  	// without any message.
  	  	String className = "com.belsato.dailyquotes.Gallery57025_Content"  ;
  	  	Class<?> childClass = null ;
  	  	try {
  	  		childClass = Class.forName(className);
  	  	} catch (ClassNotFoundException e) { 
  	  	}
  	  	
  	  	if ( childClass != null ) {
  	  		
  	  		Intent intent = new Intent( this, childClass ) ;
  	  		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the
  	  		// detail screen in this task instead of stacking another copy on top.
  	  		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) ;
  	  		
  	  		// The detail screen reads the adapter position from the "index_position" extra, so
  	  		// this key must match on both sides.
  	  		intent.putExtra("index_position", theItemId);
		    
		    ActivityLauncher.launch( this, intent ) ;
  	  	}
	
  	}
}
