/*
 * Shows one project as a tabbed screen. The toolbar carries the project name, and a ViewPager with
 * linked tabs switches between the daily reports, specification and member list pages. The project
 * name and role come in as Intent extras and are passed on unchanged when the project properties
 * icon opens that screen.
 */
package com.pelsalix.dailyreportgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity {

    private String projectName, role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getExtras() returns null when the starting Intent has no extras, so this activity must
        // be started with its extras set, and getString gives null for a key that is missing.
        projectName = getIntent().getExtras().getString("projectName");
        role = getIntent().getExtras().getString("role");

        MaterialToolbar materialToolbar = findViewById(R.id.main_toolBar);
        setSupportActionBar(materialToolbar);
        setTitle(projectName);

        // Each page is created once here, and the adapter always returns these same instances;
        // titles must match fragments index by index, because getPageTitle reads titles[position]
        // for fragments[position].
        Fragment[] fragments = {new DailyReportFragment(), new SpecificationFragment(), new FragmentUserlist()};
        String[] titles = {getResources().getString(R.string.dailyReports), getResources().getString(R.string.specification),
                getResources().getString(R.string.members)};

        ViewPager main_viewPager = findViewById(R.id.main_viewPager);
        // With this behaviour only the visible page reaches the resumed state, and the other pages
        // are held at STARTED.
        main_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout main_tabLayout = findViewById(R.id.main_tabLayout);
        // Builds one tab per page from getPageTitle and keeps tab taps and swipes in step.
        main_tabLayout.setupWithViewPager(main_viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.icon_projectProperties) {
            Intent intent = new Intent(MainActivity.this, ProjectProperties.class);
            intent.putExtra("projectName", projectName);
            intent.putExtra("role", role);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
