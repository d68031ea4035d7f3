/*
 * Builds its one ListView in code, with no layout, from two parallel arrays. TITLES gives row i
 * its text, and GALLERIES gives the activity class that a tap on row i starts through
 * ActivityLauncher. The list position is the only link between the two arrays.
 */
package com.belsato.dailyquotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Start screen: lists the galleries by title and opens the tapped one.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Keep the same length and order as TITLES, because onItemClick indexes this array with the
     * tapped row's position.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery57010.class, Gallery57011.class, Gallery57012.class, Gallery57014.class,
            Gallery57019.class, Gallery57022.class, Gallery57024.class, Gallery57025.class};
    private static final int[] TITLES = {
            R.string.Gallery57010_activity_title, R.string.Gallery57011_activity_title,
            R.string.Gallery57012_activity_title, R.string.Gallery57014_activity_title,
            R.string.Gallery57019_activity_title, R.string.Gallery57022_activity_title,
            R.string.Gallery57024_activity_title, R.string.Gallery57025_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            // Titles are resolved once here, and simple_list_item_1 shows each string as a single
            // line of text.
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
