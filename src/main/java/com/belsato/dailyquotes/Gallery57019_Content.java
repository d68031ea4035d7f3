/*
 * Ties the photo detail screen to the Gallery57019 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57019_Content extends PhotoContentActivity {
    public Gallery57019_Content() {
        super(R.string.Gallery57019_activity_title, R.array.Gallery57019_photo_files, "Gallery57019/gallery_453124_492409_57019/");
    }
}
