/*
 * Ties the photo detail screen to the Gallery57012 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57012_Content extends PhotoContentActivity {
    public Gallery57012_Content() {
        super(R.string.Gallery57012_activity_title, R.array.Gallery57012_photo_files, "Gallery57012/gallery_453124_492409_57012/");
    }
}
