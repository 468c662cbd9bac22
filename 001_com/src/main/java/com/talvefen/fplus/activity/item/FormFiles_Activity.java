/*
 * Lets the user browse folders under /mnt and pick a file, returning its path with result code 2
 * under "filepath". getFileDir rebuilds two parallel lists, display names and full paths, so one
 * ListView position indexes both; tapping a folder reloads the lists for it and tapping a file
 * ends the activity via onExit.
 */
package com.talvefen.fplus.activity.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.adapter.FileAdapter;
import com.talvefen.fplus.common.SystemConfigTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FormFiles_Activity extends ItemBase_Activity {
    private List<String> items = null;
    private List<String> pathlist = null;
    /**
     * At this path only entries whose names contain "sdcard" or "ext" are listed, and no "back"
     * row is added.
     */
    private final String rootpath = "/mnt";
    private ListView listview;
    private String originalpath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.formfiles);
        listview = (ListView) findViewById(R.id.frmfiles_listview);
        getFileDir(rootpath);
        listview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                File file = new File(pathlist.get(position));
                if (file.isDirectory()) {
                    try {
                        System.out.println("file.getPath():" + file.getPath());
                        getFileDir(file.getPath());
                    } catch (Exception e) {
                        // If listing the tapped folder throws, the listing falls back to that
                        // folder's parent.
                        getFileDir(file.getParent());
                    }
                } else {
                    originalpath = file.getPath();
                    onExit();
                }
            }
        });
    }

    private void onExit() {
        Intent intent = new Intent();
        if (SystemConfigTools.detectionBrand().equals("samsung")) {//samsung mnt/extSdCard
            // For one device brand, a path under "mnt/ext" is rewritten by replacing every "mnt"
            // with "storage": "/mnt/extSdCard/a.txt" becomes "/storage/extSdCard/a.txt". Other
            // paths are returned unchanged.
            if(originalpath.contains("mnt/ext")){    
            originalpath=originalpath.replace("mnt", "storage");
            intent.putExtra("filepath", originalpath);}
            else  intent.putExtra("filepath", originalpath);
        }
      
        else{   intent.putExtra("filepath", originalpath);}
        System.out.println("文件的路径为：" + originalpath);
        setResult(2, intent);
        finish();

    }

    private void getFileDir(String filepath) {
        items = new ArrayList<String>();
        pathlist = new ArrayList<String>();
        File sfile = new File(filepath);
        if (!rootpath.equals(filepath)) {
            // Outside the root the first row is "back", mapped to the parent path, so choosing it
            // from "/mnt/sdcard" returns to "/mnt" and the root filter applies again.
            items.add("back");
            pathlist.add(sfile.getParent());
            File[] files = sfile.listFiles();
            for (File file : files) {
                items.add(file.getName());
                pathlist.add(file.getPath());
            }
        } else {
            File[] files = sfile.listFiles();
            if (files == null) files = new File[0];
            for (File file : files) {
                if (file.getName().contains("sdcard")
                        || file.getName().contains("ext")) {
                    items.add(file.getName());
                    pathlist.add(file.getPath());
                }
            }
        }
        listview.setAdapter(new FileAdapter(this, items, pathlist));
    }
}
