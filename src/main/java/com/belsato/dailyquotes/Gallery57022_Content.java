/*
 * Ties the photo detail screen to the Gallery57022 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57022_Content extends PhotoContentActivity {
    public Gallery57022_Content() {
        super(R.string.Gallery57022_activity_title, R.array.Gallery57022_photo_files, "Gallery57022/gallery_453124_492409_57022/");
    }
}
