/*
 * Opens, through the app's ContentResolver, a provider URI that names no asset and expects
 * FileNotFoundException, the type that openAssetFile converts asset failures into.
 */
package com.belsato.dailyquotes;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    @Test(expected = FileNotFoundException.class)
    public void aUriThatNamesNoAssetIsNotFound() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://com.belsato.dailyquotes.provider.FileAssetProvider/Gallery57010/none.png"));
    }
}
