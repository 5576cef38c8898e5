/*
 * Activity that only runs the base AppCompat onCreate, setting no layout and reading no intent
 * extras.
 */
package com.melrador.android.live.module.mokan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 图片查看
 */

public class PhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
