/*
 * Ties the photo detail screen to the Gallery57010 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57010_Content extends PhotoContentActivity {
    public Gallery57010_Content() {
        super(R.string.Gallery57010_activity_title, R.array.Gallery57010_photo_files, "Gallery57010/gallery_453124_492409_57010/");
    }
}
