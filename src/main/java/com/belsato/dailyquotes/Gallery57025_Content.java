/*
 * Ties the photo detail screen to the Gallery57025 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57025_Content extends PhotoContentActivity {
    public Gallery57025_Content() {
        super(R.string.Gallery57025_activity_title, R.array.Gallery57025_photo_files, "Gallery57025/gallery_453124_492409_57025/");
    }
}
