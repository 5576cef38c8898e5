/*
 * Shows ExperienceShopFragment inside the content_layout container of this screen, adding it in a
 * transaction started during onCreate.
 */
package com.melrador.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrador.R;
import com.melrador.ui.fragment.ExperienceShopFragment;

public class CommunityListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_layout,new ExperienceShopFragment());
        // commit schedules the add on the main thread rather than running it at once, so the
        // fragment is attached shortly after onCreate.
        fragmentTransaction.commit();

    }
}
