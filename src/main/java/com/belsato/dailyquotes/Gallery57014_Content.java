/*
 * Ties the photo detail screen to the Gallery57014 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57014_Content extends PhotoContentActivity {
    public Gallery57014_Content() {
        super(R.string.Gallery57014_activity_title, R.array.Gallery57014_photo_files, "Gallery57014/gallery_453124_492409_57014/");
    }
}
