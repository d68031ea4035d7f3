package com.belsato.dailyquotes;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the subclass's content view, titles the action bar and leads Up
 * to the first parent class the subclass names.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a parent screen named by an activity's getParentClassNamesArray is an activity
     * of this app.
     */
    public static class NavigationHelper {
        public boolean isParentReachable(AndromoActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A detail screen goes back to the index that opened it.
            if (!isDetailActivity()) {
                Intent intent = new Intent();
                intent.setClassName(this, getParentClassNamesArray()[0]);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.launch(this, intent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();
}
