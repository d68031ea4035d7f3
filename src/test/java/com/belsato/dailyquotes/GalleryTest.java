package com.belsato.dailyquotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

/**
 * Each of the eight gallery screens, as the launcher opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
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

    private final String name;
    AndromoActivity activity;

    public GalleryTest(String name) {
        this.name = name;
    }

    @Before
    public void openGallery() throws Exception {
        // Image loads run at once, so that their results reach the main looper during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Class<? extends AndromoActivity> gallery =
                Class.forName("com.belsato.dailyquotes." + name).asSubclass(AndromoActivity.class);
        activity = Robolectric.buildActivity(gallery).setup().get();
    }

    int resource(String suffix, String type) {
        return activity.getResources().getIdentifier(name + suffix, type, activity.getPackageName());
    }

    String assetFolder() {
        return name + "/gallery_453124_492409_" + name.substring("Gallery".length()) + "/";
    }

    Bitmap decodeAsset(String path) throws IOException {
        InputStream stream = activity.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
    }

    RecyclerView.ViewHolder holder(int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void opensWithItsTitleAndOneDecodedThumbnailPerPhoto() throws Exception {
        assertEquals(activity.getString(resource("_activity_title", "string")), activity.getSupportActionBar().getTitle());

        String[] thumbnails = activity.getResources().getStringArray(resource("_photo_index_files", "array"));
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = holder(i).itemView.findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertTrue(thumbnails[i], shown.sameAs(decodeAsset(assetFolder() + thumbnails[i])));
        }
        // Cells are 4dp apart.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(4 * density), recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void tappingAThumbnailOpensItsFullPhotoAndUpGoesBack() throws Exception {
        String[] photos = activity.getResources().getStringArray(resource("_photo_files", "array"));
        for (int position : new int[]{0, 2}) {
            holder(position).itemView.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(activity.getPackageName() + "." + name + "_Content", started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra("index_position", -1));

            PhotoContentActivity content = (PhotoContentActivity) Robolectric
                    .buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(PhotoContentActivity.class), started)
                    .setup().get();
            assertEquals(activity.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
            Bitmap shown = ((BitmapDrawable) content.photo.getDrawable()).getBitmap();
            assertTrue(photos[position], shown.sameAs(decodeAsset(assetFolder() + photos[position])));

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
        assertTrue(holder(position).itemView.performLongClick());
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getGroupId() == group) {
                shadowOf(items).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item of group " + group);
    }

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
        String path = assetFolder() + activity.getResources().getStringArray(resource("_photo_files", "array"))[1];
        assertEquals("content://com.belsato.dailyquotes.provider.FileAssetProvider/" + path, stream.toString());

        ContentResolver resolver = activity.getContentResolver();
        assertArrayEquals(read(activity.getAssets().open(path)), read(resolver.openInputStream(stream)));
        assertEquals("image/png", resolver.getType(stream));
    }

    @Test
    public void upReturnsToTheLauncher() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(activity).clickMenuItem(android.R.id.home);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
