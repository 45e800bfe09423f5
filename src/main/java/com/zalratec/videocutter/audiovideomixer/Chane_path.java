/*
 * Folder picker that starts at the external storage root and lists only entries whose names
 * contain no dot. Tapping an entry descends into it and rebuilds the list. The done item stores
 * the current folder under "changed_loc" in the "location" preferences, which AudioPlayer reads as
 * its output folder. From API 23, READ_EXTERNAL_STORAGE must be granted first, so the first
 * listing happens either in onCreate or after the grant in onRequestPermissionsResult.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;

public class Chane_path extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView lview;
    /**
     * Names of the entries in cDir that are shown in the list.
     */
    ArrayList<String> FolderName;
    /**
     * Folder being browsed; done saves it.
     */
    File cDir;
    private Toolbar toolbar;
    FolderNameAdapter fAdapter;

    @Override
    @SuppressLint("NewApi") public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_path);
        toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.select_folder));
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Throwable th) {
            }
        }
        lview = findViewById(R.id.listView1);
        FolderName = new ArrayList<String>();
        // Runtime permission applies above LOLLIPOP_MR1, that is from API 23; request code 11 is
        // matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
            } else {

                cDir = new File(Environment.getExternalStorageDirectory().toString());
                // listFiles returns null when the directory can't be listed, which lists nothing.
                File[] files = cDir.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    // Any name with a dot is dropped: "Music" is listed, while "song.mp3" and
                    // ".hidden" are not.
                    if (!files[i].getName().toString().contains(".")) {
                        FolderName.add(files[i].getName().toString());
                    }
                }
                fAdapter = new FolderNameAdapter();
                lview.setAdapter(fAdapter);
            }
        } else {
            cDir = new File(Environment.getExternalStorageDirectory().toString());
            File[] files = cDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].getName().toString().contains(".")) {
                    FolderName.add(files[i].getName().toString());
                }
            }
            fAdapter = new FolderNameAdapter();
            lview.setAdapter(fAdapter);
        }
        lview.setOnItemClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Entries that are not files become the new cDir, and the list is refilled with its children
     * under the same dot rule.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


        if (!new File(this.cDir, this.FolderName.get(position)).isFile()) {
            this.cDir = new File(this.cDir, this.FolderName.get(position));
            File[] files = this.cDir.listFiles();
            FolderName.clear();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].getName().toString().contains(".")) {
                    FolderName.add(files[i].getName().toString());
                }
            }
            fAdapter = new FolderNameAdapter();
            lview.setAdapter(fAdapter);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.done:
                // commit writes synchronously, so AudioPlayer reads the new folder once it is next
                // created.
                final SharedPreferences.Editor editor = getSharedPreferences("location", MODE_PRIVATE).edit();
                editor.putString("changed_loc", cDir.toString());
                editor.commit();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_changed_loc) + cDir.toString(), Toast.LENGTH_LONG).show();
                // RESULT_OK lets the caller know a folder was saved; home leaves without saving.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi") public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // An empty or refused result closes the picker.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
            // After the grant, the same root listing as in onCreate.
            cDir = new File(Environment.getExternalStorageDirectory().toString());
            File[] files = cDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].getName().toString().contains(".")) {
                    FolderName.add(files[i].getName().toString());
                }
            }
            fAdapter = new FolderNameAdapter();
            lview.setAdapter(fAdapter);
        }
    }

    /**
     * Reads FolderName directly, so it shows whatever the list currently holds; a new adapter is
     * set after each change.
     */
    public class FolderNameAdapter extends BaseAdapter {

        private LayoutInflater inflater;


        public  FolderNameAdapter () {
        }

        @Override
        public int getCount() {
            return FolderName.size();
        }

        @Override
        public Object getItem(int position) {
            return FolderName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder so each row inflates its layout only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            inflater =  getLayoutInflater();
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.change_path_item, null);
                holder.textView = convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (FolderName.get(position) != null) {
                holder.textView.setText(FolderName.get(position));
            }

            return convertView;
        }
    }


    class ViewHolder {
        TextView textView;
    }

}
