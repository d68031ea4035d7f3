/*
 * Subclasses supply a title, a photo-name array and an asset folder. onCreate joins the folder
 * with the name at the intent's index and shows that asset in a code-built ImageView, either from
 * ImageCache at once or later through ImageLoadTask.
 */
package com.belsato.dailyquotes;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of a gallery: shows the full photo at the "index_position" the gallery passes.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private final int titleId;
    private final int photoArrayId;
    private final String photoFolder;
    ImageView photo;

    protected PhotoContentActivity(int titleId, int photoArrayId, String photoFolder) {
        this.titleId = titleId;
        this.photoArrayId = photoArrayId;
        this.photoFolder = photoFolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first, because the base onCreate calls setContentView(), which creates photo.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        String[] photoFiles = getResources().getStringArray(photoArrayId);
        // A missing index_position means photo 0, and an index outside the array throws.
        String path = photoFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        // Tagged before the lookup so that a task started on a cache miss still matches the view.
        // A cache hit is shown here and clears the tag.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean isDetailActivity() {
        // True makes Up just finish, so the empty parent array below is never indexed.
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }
}
