package rca.rc.andriod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rca.rc.andriod.Space.click;
import static rca.rc.andriod.Space.until;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.App;
import rca.rc.android.util.Constants;

/** Local albums (MediaStore) to the cloud album by multi-select upload in 1 MB blocks; viewer, download, album video. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Two photos of the camera album (one over 1 MB) go up; the cloud album lists them, shows one, saves one. */
    @Test
    public void uploadPhotosThenViewAndSaveOne() throws Exception {
        File beach = file("beach.jpg", 1536 * 1024);
        Activity cloud = upload(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, R.id.album_go_album, beach, file("hill.jpg", 4000));
        GridView grid = cloud.findViewById(R.id.my_gridview);
        until(() -> grid.getAdapter() != null && grid.getCount() == 2 && grid.getChildCount() == 2);
        int at = ((MyAlbumListActivity) cloud).datalist.get(0).name.equals("beach.jpg") ? 0 : 1;

        grid.performItemClick(grid.getChildAt(at), at, at); // the photo viewer
        PopupWindow viewer = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        assertEquals(2, ((ViewPager) viewer.getContentView().findViewById(R.id.big_picture)).getAdapter().getCount());
        viewer.dismiss();

        click(cloud, R.id.myalbum_manager);
        grid.performItemClick(grid.getChildAt(at), at, at);
        click(cloud, R.id.save_local);
        dismissMobileNetworkWarning(R.id.myalert_negative); // "继续下载"
        until(() -> App.texts(cloud.getWindow().getDecorView()).contains("下载完成"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "zhiping_download").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(beach.toPath()), Files.readAllBytes(saved[0].toPath()));
    }

    /** A video goes up from the video album; its page plays it on the phone, saves it and sends it to the box. */
    @Test
    public void uploadAVideoThenPlaySaveAndSendToTheBox() throws Exception {
        Activity cloud = upload(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, R.id.album_go_video, file("party.mp4", 300 * 1024));
        GridView grid = cloud.findViewById(R.id.my_gridview);
        until(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity video = App.next();
        assertTrue(video instanceof AlbumVideoActivity);

        click(video, R.id.album_video_play);
        Intent play = App.nextIntent();
        assertTrue(play.getStringExtra("play_url").startsWith(Constants.apiTransmit + "/files/"));

        click(video, R.id.album_video_download);
        dismissMobileNetworkWarning(R.id.myalert_negative);
        String saved = play.getStringExtra("play_url").replaceAll(".*/", "");
        until(() -> new File(Environment.getExternalStorageDirectory(), "zhiping_download/" + saved).length() == 300 * 1024);

        String me = "user_credentials=" + Constants.user_credentials;
        App.http("POST", "http://backend.tvlink.example/api/v1/stb/bind", me + "&stb_id=1001&region_id=330100&stb_name=tv");
        click(video, R.id.album_video_totv);
        until(() -> logged("npvr 1001 M"));
    }

    /** My space (bound, album allowed) -> cloud album -> local albums -> the one album -> select all -> upload. */
    private Activity upload(Uri store, int cate, File... files) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card in
        MySpaceActivity space = Space.open("store_stbs", "[{\"name\":\"tv\",\"id\":\"1001\",\"platform\":\"3\",\"allowAlbums\":1}]",
                "store_default_stb_id", "1001", "connectStbPlatform", "3", "connectStbAllowAlbum", "1");
        Space.signUp(space);
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
        for (int i = 0; i < files.length; i++) {
            rows.addRow(new Object[] {i + 1L, files[i].getPath(), "Camera"});
        }
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get().rows.put(store, rows);

        click(space, R.id.myspace_go_space);
        Activity cloud = App.next();
        click(cloud, R.id.goto_localalbum);
        click(App.next(), cate);
        Activity albums = App.next();
        ListView albumList = albums.findViewById(R.id.album_list);
        until(() -> albumList.getAdapter() != null && albumList.getChildCount() == 1);
        albumList.performItemClick(albumList.getChildAt(0), 0, 0);
        Activity local = App.next();
        GridView grid = local.findViewById(R.id.gridview);
        until(() -> grid.getAdapter() != null && grid.getChildCount() == files.length);
        for (int i = 0; i < files.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        click(local, R.id.gridview_manager);
        dismissMobileNetworkWarning(R.id.myalert_negative); // "继续上传"
        until(() -> "文件上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) local.findViewById(R.id.uploading_rate)).getText().toString().matches("速率:\\d+K/秒"));
        assertEquals(Constants.screen_width, local.findViewById(R.id.upload_progress_bg).getLayoutParams().width); // all sent
        String list = App.http("GET", Constants.apiAlbum + "/partner/medias/user/list?open_id=" + Constants.uapOpenId, null);
        assertTrue(list, list.startsWith("{\"total_number\": " + files.length));
        App.resume(cloud);
        return cloud;
    }

    private static void dismissMobileNetworkWarning(int button) {
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null) {
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
    }

    private static boolean logged(String line) {
        try {
            return App.http("GET", "http://media.example/_log", null).contains(line);
        } catch (Exception e) {
            return false;
        }
    }

    /** The phone's media store: what its camera has taken. */
    public static class Media extends ContentProvider {
        final Map<Uri, MatrixCursor> rows = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return rows.get(uri);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), data);
        return f;
    }
}
