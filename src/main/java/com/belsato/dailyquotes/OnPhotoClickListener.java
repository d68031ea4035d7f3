package com.belsato.dailyquotes;

/**
 * Told which photo of an index grid was tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
