/*
 * Ties the photo detail screen to the Gallery57011 title string, photo-name array and asset
 * folder.
 */
package com.belsato.dailyquotes;

public class Gallery57011_Content extends PhotoContentActivity {
    public Gallery57011_Content() {
        super(R.string.Gallery57011_activity_title, R.array.Gallery57011_photo_files, "Gallery57011/gallery_453124_492409_57011/");
    }
}
