/*
 * Ties the photo detail screen to the Gallery57024 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57024_Content extends PhotoContentActivity {
    public Gallery57024_Content() {
        super(R.string.Gallery57024_activity_title, R.array.Gallery57024_photo_files, "Gallery57024/gallery_453124_492409_57024/");
    }
}
