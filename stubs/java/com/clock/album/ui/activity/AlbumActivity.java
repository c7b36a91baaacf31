// Stand-in for the album picker of com.clock.album: lists the image files in the device's
// external Pictures and DCIM folders (by name), lets up to the "max" extra of them be checked, and on
// "完成" returns the checked files as the "selectImage" extra (ArrayList<File>) with RESULT_OK.
package com.clock.album.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumActivity extends Activity {
    private final ArrayList<File> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra("max", 9);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView done = new TextView(this);
        done.setText("完成");
        done.setTextSize(18);
        done.setPadding(24, 24, 24, 24);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("selectImage", selected));
                finish();
            }
        });
        root.addView(done);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        List<File> images = new ArrayList<>();
        listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        for (final File image : images) {
            CheckBox box = new CheckBox(this);
            box.setText(image.getName());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (!checked) {
                        selected.remove(image);
                    } else if (selected.size() < max) {
                        selected.add(image);
                    } else {
                        button.setChecked(false);
                        Toast.makeText(AlbumActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
    }

    private static void listImages(File dir, List<File> images) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                listImages(f, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".bmp") || name.endsWith(".gif")) {
                images.add(f);
            }
        }
    }
}
