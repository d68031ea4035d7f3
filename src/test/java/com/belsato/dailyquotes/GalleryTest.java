/*
 * Runs each test once per gallery class, passing only the class's simple name. openGallery builds
 * that gallery through startup with image loads run inline, and the helpers derive resource ids
 * and asset paths from the name. Tests click or long-press grid cells and read the started intents
 * from Robolectric's queue. They check results against the raw assets through decoded bitmaps,
 * byte copies, the asset provider, a media-store provider defined here, the wallpaper manager,
 * toasts and Analytics log lines.
 */
package com.belsato.dailyquotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each of the eight gallery screens, as the launcher opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Only simple names leave this array, and openGallery adds the com.belsato.dailyquotes prefix,
     * so every class listed must sit in that package.
     */
    static final Class<?>[] GALLERIES = {
            Gallery57010.class, Gallery57011.class, Gallery57012.class, Gallery57014.class,
            Gallery57019.class, Gallery57022.class, Gallery57024.class, Gallery57025.class};

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        Object[][] parameters = new Object[GALLERIES.length][];
        for (int i = 0; i < GALLERIES.length; i++) {
            parameters[i] = new Object[]{GALLERIES[i].getSimpleName()};
        }
        return Arrays.asList(parameters);
    }

    /**
     * Every resource name and asset folder the helpers build starts from this simple name.
     */
    private final String name;
    AndromoActivity activity;

    public GalleryTest(String name) {
        this.name = name;
    }

    @Before
    public void openGallery() throws Exception {
        // Image loads run at once, so that their results reach the main looper during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // asSubclass throws ClassCastException if the named class does not extend AndromoActivity.
        Class<? extends AndromoActivity> gallery =
                Class.forName("com.belsato.dailyquotes." + name).asSubclass(AndromoActivity.class);
        // setup() drives the activity from creation to visible, so the grid is laid out before any
        // test runs.
        activity = Robolectric.buildActivity(gallery).setup().get();
    }

    int resource(String suffix, String type) {
        // Gallery57014 with "_photo_files" and "array" finds Gallery57014_photo_files. A missing
        // name gives 0, and reading resource 0 throws Resources.NotFoundException.
        return activity.getResources().getIdentifier(name + suffix, type, activity.getPackageName());
    }

    String assetFolder() {
        // For Gallery57014 the suffix is "57014", which gives
        // Gallery57014/gallery_453124_492409_57014/, the same folder Gallery57014_Content passes
        // on.
        return name + "/gallery_453124_492409_" + name.substring("Gallery".length()) + "/";
    }

    String photoPath(int position) {
        // Joins folder and file name the way PhotoContentActivity does, so the result names the
        // photo a detail screen shows.
        return assetFolder() + activity.getResources().getStringArray(resource("_photo_files", "array"))[position];
    }

    Bitmap decodeAsset(String path) throws IOException {
        InputStream stream = activity.getAssets().open(path);
        try {
            // Uses default decode options, as ImageLoadTask does, and the finally closes the
            // stream even if decoding throws.
            return BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
    }

    RecyclerView.ViewHolder holder(int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Null when no holder is bound at that position, in which case callers fail with
        // NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void opensWithItsTitleAndOneDecodedThumbnailPerPhoto() throws Exception {
        assertEquals(activity.getString(resource("_activity_title", "string")), activity.getSupportActionBar().getTitle());

        String[] thumbnails = activity.getResources().getStringArray(resource("_photo_index_files", "array"));
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        // A child count equal to the item count means every cell is laid out, so the loop below
        // finds a holder for each one.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = holder(i).itemView.findViewById(R.id.thumbnail);
            // A load that is still pending leaves the drawable null and fails here.
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertTrue(thumbnails[i], shown.sameAs(decodeAsset(assetFolder() + thumbnails[i])));
        }
        // Cells are 4dp apart.
        float density = activity.getResources().getDisplayMetrics().density;
        // Cell bounds exclude decoration offsets, so cell 1's left minus cell 0's right is the
        // whole gap, provided both cells sit in one row. At density 1 that gap is round(4) = 4
        // pixels.
        assertEquals(Math.round(4 * density), recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void tappingAThumbnailOpensItsFullPhotoAndUpGoesBack() throws Exception {
        // Checks position 2 as well as 0, so an index_position stuck at 0 cannot pass.
        for (int position : new int[]{0, 2}) {
            holder(position).itemView.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // For Gallery57010 this expects com.belsato.dailyquotes.Gallery57010_Content, which
            // relies on the package name matching the Java package.
            assertEquals(activity.getPackageName() + "." + name + "_Content", started.getComponent().getClassName());
            // The default is -1, not 0, so a missing extra fails even at position 0.
            assertEquals(position, started.getIntExtra("index_position", -1));

            // Built from the started intent so that the detail screen reads the same
            // index_position.
            PhotoContentActivity content = (PhotoContentActivity) Robolectric
                    .buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(PhotoContentActivity.class), started)
                    .setup().get();
            assertEquals(activity.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
            Bitmap shown = ((BitmapDrawable) content.photo.getDrawable()).getBitmap();
            assertTrue(photoPath(position), shown.sameAs(decodeAsset(photoPath(position))));

            // Up on a detail screen only finishes it; no parent intent is built, so content's
            // queue stays empty.
            shadowOf(content).clickMenuItem(android.R.id.home);
            assertTrue(content.isFinishing());
            assertNull(shadowOf(content).getNextStartedActivity());
        }
    }

    /**
     * Long-presses the thumbnail at the position and picks the item of the given group from the
     * context menu the gallery shows.
     */
    void pickFromContextMenu(int position, int group) {
        // True only when a long-click listener consumed the press.
        assertTrue(holder(position).itemView.performLongClick());
        // The context menu appears as a framework AlertDialog, the kind that ShadowAlertDialog
        // records.
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Matching by group id keeps this working if the menu order changes. The tests use
            // group 1 for the wallpaper and group 3 for sharing.
            if (((MenuItem) items.getItemAtPosition(i)).getGroupId() == group) {
                shadowOf(items).performItemClick(i);
                // Runs the work the selection posts before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    /**
     * Reads to the end in 8 KB chunks and closes the stream itself, so callers must pass a freshly
     * opened one.
     */
    static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        stream.close();
        return bytes.toByteArray();
    }

    @Test
    public void sharingAPhotoServesItsAssetBytes() throws Exception {
        pickFromContextMenu(1, 3);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = photoPath(1);
        // The URI is the authority plus the asset path, and FileAssetProvider drops the leading
        // slash to get the asset name back.
        assertEquals("content://com.belsato.dailyquotes.provider.FileAssetProvider/" + path, stream.toString());

        ContentResolver resolver = activity.getContentResolver();
        // These bytes come through FileAssetProvider.openAssetFile, so they must equal the asset's
        // own bytes.
        assertArrayEquals(read(activity.getAssets().open(path)), read(resolver.openInputStream(stream)));
        // The type is guessed from the file extension by the provider's getType, separately from
        // the type the send intent declares.
        assertEquals("image/png", resolver.getType(stream));
    }

    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    File savedCopy(String name) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(new File(pictures, "Belsato Daily Quotes"), name);
    }

    List<String> analyticsEvents() {
        List<String> events = new ArrayList<String>();
        // Collects the messages logged under the Analytics tag, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void wallpaperAsksForStorageAndSetsThePressedPhotoOnceGranted() throws Exception {
        // With storage not granted, the wallpaper item requests WRITE under request code 2 instead
        // of copying.
        pickFromContextMenu(1, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt

        // A denial starts nothing and writes no copy.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(savedCopy("wallpaper.png").exists());

        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // Granted in the shadow as well, so any permission check made while handling the result
        // agrees with it.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The photo that was long-pressed before the prompt, position 1, is the one copied.
        assertArrayEquals(read(activity.getAssets().open(photoPath(1))), read(new FileInputStream(savedCopy("wallpaper.png"))));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aDueRationaleAsksForStorageOnlyAfterOk() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

        pickFromContextMenu(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        pickFromContextMenu(0, 1);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // Only the rationale's positive button leads on to the permission request.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
    }

    @Test
    public void grantedCopiesThePhotoAndOffersItThroughSetAs() throws Exception {
        DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        byte[] asset = read(activity.getAssets().open(photoPath(2)));

        pickFromContextMenu(2, 1);
        // Storage was granted up front, so the copy is written straight away, without a prompt.
        assertArrayEquals(asset, read(new FileInputStream(savedCopy("wallpaper.png"))));
        assertEquals(Arrays.asList(savedCopy("wallpaper.png").getAbsolutePath()), media.paths);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Id 1 is the list size that DeviceMediaStore returned after its one insert.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The mask checks only these two bits, so other flags may vary, but both grants must be
        // set.
        assertEquals(grants, attach.getFlags() & grants);
        // Expects two events in this order: first one naming the asset path, then the plain one.
        assertEquals(Arrays.asList("Photo: Set picture as: " + photoPath(2), "Photo: Set picture as"), analyticsEvents());

        // The next copy gets a name of its own; a row the media store already holds for it is reused.
        media.paths.add(savedCopy("wallpaper1.png").getAbsolutePath());
        // wallpaper.png is taken, so this copy becomes wallpaper1.png. The query finds that path
        // at index 1, so id 2 is reused and no insert adds a third path.
        pickFromContextMenu(2, 1);
        assertArrayEquals(asset, read(new FileInputStream(savedCopy("wallpaper1.png"))));
        assertEquals(2, media.paths.size());
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), attach.getData());
    }

    /**
     * The media store of a device this app runs on: it takes an image row with its file path
     * (_data) and finds the row by that path. Robolectric's own refuses _data.
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * A row's id is its list index plus one, so the first insert gets id 1.
         */
        final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns at most one row, holding only _ID. Only selectionArgs[0] is matched, as a
            // file path; the selection text, projection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends without a duplicate check, and the id is the new list size, for example 2
            // for the second insert.
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            // No row has a MIME type, and delete and update below change nothing and report 0
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void withNoAppForSetAsTheAssetBecomesTheWallpaperAndOneToastTellsSo() throws Exception {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // that nothing resolves, so Set as finds no app.
        shadowOf(activity.getApplication()).checkActivities(true);

        pickFromContextMenu(0, 1);
        // Reads what the gallery handed WallpaperManager for the system wallpaper and compares it
        // pixel for pixel with the decoded asset.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decodeAsset(photoPath(0))));
        assertTrue(analyticsEvents().contains("Photo: Set as wallpaper: " + photoPath(0)));

        // Delivering WALLPAPER_CHANGED and idling lets the gallery show the success toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast adds nothing, leaving one toast in all.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = UnopenableAsset.class)
    public void anAssetThatCannotBeOpenedShowsTheFailureToast() {
        UnopenableAsset.path = photoPath(1);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        shadowOf(activity.getApplication()).checkActivities(true);

        pickFromContextMenu(1, 1);
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        // A later WALLPAPER_CHANGED adds no success toast after the failure one.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void upReturnsToTheLauncher() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // A gallery is not a detail screen, so Up starts the first parent class with CLEAR_TOP and
        // then finishes.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
