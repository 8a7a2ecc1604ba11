/*
 * Shows the recordings of one camera in a grid, filled from one of two sources chosen by the
 * "remote" extra. Locally, a background thread reads this camera's rows from the phone database,
 * decodes a thumbnail for each file and posts each entry to the main-thread handler. Remotely, it
 * asks the device for its status; if an SD card is reported, it requests the card's record list,
 * and each file arrives through callBackRecordFileSearchResult. Both paths append to the static
 * dataSource, which backs the adapter. setDevice must be called before the activity starts,
 * because getDid and initViews read the static device fields.
 */
package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.adapter.HistoryAdapter;
import com.norsavan.yuein.camera.fragment.VideoFragment;
import com.norsavan.yuein.camera.utils.DatabaseUtil;
import com.norsavan.yuein.camera.utils.Utils;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.model.CameraBean;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.service.BridgeService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

/**
 * 类描述：回放界面
 */
public class CameraHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, BridgeService.PlayBackTFInterface, BridgeService.CallBackMessageInterface {


    /**
     * Read from the "remote" intent extra, defaulting to false, and decides in onCreate which
     * source fills the list.
     */
    private boolean remote;// 判断是远程还是局域网访问
    private GridView gv;
    private BaseAdapter adapter;
    /**
     * Static, so the list outlives each activity instance. Local entries hold id, filepath, type,
     * createtime and bmp. Remote entries hold did, filepath, type and createtime.
     */
    public  static final List<Map<String, Object>> dataSource = new ArrayList<>();
    private DatabaseUtil mDbUtil;
    /**
     * The handler is built on the main thread, so handleMessage runs there. The background loader
     * hands each item to it, so the list and the adapter change only on the main thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // msg.obj is the map built in initPhoneLocalData. Each message appends one entry and
            // refreshes, so the grid fills in as thumbnails are decoded.
            dataSource.add((Map<String, Object>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Both fields are shared by every instance and must already be set when onCreate runs.
     */
    private static Switcher device;
    private static CameraBean cameraBean;

    /**
     * The camera's did comes from parsing the device's place string as JSON into a CameraBean.
     */
    public static void setDevice(Switcher camera) {
        device = camera;
        cameraBean = new CameraBean().fromJson(device.getPlace());
    }

    /**
     * 函数功能：
     * 获取设备Did
     */
    public String getDid() {
        return cameraBean.getDid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);
        // initData must come first, because initViews gives the grid the adapter that initData
        // creates.
        initData();
        initViews();
        // In the remote case the status reply arrives later in CallBackGetStatus, which closes the
        // progress dialog. The local case reads the database off the main thread.
        if (remote) {
            UIHelper.showProgressDialog(this, true);
            BridgeService.setCallBackMessage(this);
            String tempCmd = "get_status.cgi?loginuse=" + VideoFragment.username
                    + "&loginpas=" + VideoFragment.password + "&user=" + VideoFragment.username
                    + "&pwd=" + VideoFragment.password;
            NativeCaller.TransferMessage(getDid(), tempCmd, 1);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    initPhoneLocalData();
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Redraws the grid from whatever dataSource holds when the activity returns to the front.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Clearing both callbacks stops SDK results from reaching this activity once it is no
        // longer visible.
        BridgeService.setCallBackMessage(null);
        BridgeService.setPlayBackTFInterface(null);
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(device.getName());
        gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    /**
     * 函数功能：
     * 初始化数据
     */
    private void initData() {
        remote = getIntent().getBooleanExtra("remote", false);
        // The list is static, so without this a new visit would still show the entries from the
        // previous one.
        dataSource.clear();
        adapter = new HistoryAdapter(this, dataSource);
        mDbUtil = new DatabaseUtil(this);
    }

    /**
     * 函数功能：
     * 初始化手机本地录像数据
     */
    private void initPhoneLocalData() {
        mDbUtil.open();
        // Runs on the background thread started in onCreate. It walks every row stored for this
        // camera's did.
        Cursor c = mDbUtil.queryVideoOrPicture(getDid());
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("id"));
            String filepath = c.getString(c.getColumnIndex("filepath"));
            String type = c.getString(c.getColumnIndex("type"));
            String createtime = c.getString(c.getColumnIndex("createtime"));
            File file = null;
            try {
                file = new File(filepath);
                // A row whose file no longer exists is deleted from the database under type
                // "video" and skipped, so it never reaches the grid.
                if (file == null || !file.exists()) {
                    boolean result = mDbUtil.deleteVideoOrPicture(getDid(), filepath, "video");
                    Log.d("czq", "delResult:" + result);

                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("id", id);
            m.put("filepath", filepath);
            m.put("type", type);
            m.put("createtime", createtime);
            m.put("bmp", getBmp(file));
            // Hands the entry to the main-thread handler instead of touching dataSource from this
            // thread.
            handler.obtainMessage(0, m).sendToTarget();
        }
        c.close();
        mDbUtil.close();
    }

    /**
     * Decodes a thumbnail from the first frame of a recording. The first 4 bytes, read through
     * Utils.byteToInt, choose the format. Type 1 is an H.264 frame, type 2 is a JPEG frame, and
     * any other value decodes the whole file as an ordinary image. Any exception yields null.
     */
    private Bitmap getBmp(File file) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        FileInputStream fise = null;
        try {
            Log.d("info", "LocalVideoGridActivity  initBmp:");
            fis = new FileInputStream(file);
            byte[] preByte = new byte[4];
            fis.read(preByte);
            int vvType = Utils.byteToInt(preByte);
            Log.e("czq", "fType:" + vvType);
            byte[] yuv420 = null;
            byte[] sizeByte = null;
            byte[] typeByte = null;
            byte[] timeByte = null;
            int size = 0;
            int bIframe = 0;
            switch (vvType) {
                case 1:
                    // width and height of the decoded frame
                    int[] wAndh = new int[2];
                    Log.d("tag", "h264");
                    // Layout for type 1: bytes 0–3 hold the type, 4–7 the frame size, 8–11 the
                    // frame kind, 12–15 a time, and the frame data starts at byte 16.
                    sizeByte = new byte[4];
                    typeByte = new byte[4];
                    timeByte = new byte[4];
                    fis.read(sizeByte);
                    fis.read(typeByte);
                    fis.read(timeByte);
                    size = Utils.byteToInt(sizeByte);
                    bIframe = Utils.byteToInt(typeByte);
                    Log.d("tag", "bIFrame:" + bIframe);
                    byte[] sizebyte = new byte[size];
                    fis.read(sizebyte);
                    // Fixed output buffer for the native decoder. A 1280×720 frame in YUV420 needs
                    // 1280*720*3/2 = 1,382,400 bytes, which is exactly 1024*1350.
                    yuv420 = new byte[1024 * 1350];
                    int ret = NativeCaller.DecodeH264Frame(sizebyte, 1, yuv420, size, wAndh);

                    if (ret > 0) {
                        Log.d("tag", "h264");
                        int w = wAndh[0];
                        int h = wAndh[1];
                        Log.d("tag", "width:" + w + " height:" + h);
                        // RGB565 takes 2 bytes per pixel, so a 640×480 frame needs 614,400 bytes
                        // here.
                        byte[] data = new byte[w * h * 2];
                        NativeCaller.YUV4202RGB565(yuv420, data, w, h);
                        ByteBuffer buf = ByteBuffer.wrap(data);
                        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                        bitmap.copyPixelsFromBuffer(buf);
                    } else {
                        Log.d("tag", "h264");
                    }
                    break;
                case 2:
                    // Layout for type 2: bytes 4–7 hold the JPEG size, 8–11 a time, and the JPEG
                    // data starts at byte 12.
                    sizeByte = new byte[4];
                    timeByte = new byte[4];
                    fis.read(sizeByte);
                    fis.read(timeByte);
                    Utils.byteToInt(timeByte);
                    int innerSize = Utils.byteToInt(sizeByte);
                    byte[] mjpg = new byte[innerSize];
                    fis.read(mjpg);
                    bitmap = BitmapFactory.decodeByteArray(mjpg, 0, mjpg.length);
                    break;
                default:
                    // A second stream is opened because fis has already consumed the 4 type bytes,
                    // and the image decoder needs the file from its start.
                    fise = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(fise);
                    break;
            }
        } catch (Exception e) {
            Log.d("tag", "LocalViewGrid  initBmp:" + e.getMessage());
            bitmap = null;
        } finally {
            // Both streams are closed whether decoding succeeded, failed or returned early through
            // the catch.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fise != null) {
                try {
                    fise.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, CameraPlayActivity.class);
        // Passes the tapped grid position under "idx", together with the access mode.
        intent.putExtra("idx", position);
        intent.putExtra("remote", remote);
        startActivity(intent);
    }

    /**
     * 函数功能：
     * SDK回调录像文件
     */
    @Override
    public void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount, int pageindex, int pagesize, final int bEnd) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("did", did);
        m.put("filepath", filename);
        m.put("type", "video");
        // The display time is taken from the file name, so a name shorter than 14 characters makes
        // getTime throw on this callback thread.
        m.put("createtime", getTime(filename));
        // The entry is added on the UI thread. bEnd==1 marks the last result; the UI is refreshed
        // only then, after this entry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataSource.add(m);
                if (bEnd==1){
                    UIHelper.closeProgressDialog();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Treats the first 14 characters as YYYYMMDDhhmmss and returns them as "YYYY-MM-DD hh:mm:ss".
     * Any characters after the 14th are ignored.
     */
    public String getTime(String time) {
        String stamp = time.substring(0, 14);
        String year = stamp.substring(0, 4);
        String month = stamp.substring(4, 6);
        String day = stamp.substring(6, 8);
        String hour = stamp.substring(8, 10);
        String min = stamp.substring(10, 12);
        String sec = stamp.substring(12, 14);
        return year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
    }

    /**
     * 函数功能：
     * SDK回调设备状态
     */
    @Override
    public void CallBackGetStatus(String did, final String resultPbuf, int cmd) {

        // A reply without an sdstatus field gets the same no-SD-card dialog as a status of 0.
        if (!resultPbuf.contains("sdstatus=")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIHelper.closeProgressDialog();
                    new AlertDialog.Builder(CameraHistoryActivity.this).setMessage(R.string.no_sdcard)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        } else {

            int sdstatus = BridgeService.parseParam(resultPbuf, "sdstatus=");
            if (sdstatus == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.closeProgressDialog();
                        new AlertDialog.Builder(CameraHistoryActivity.this).setMessage(R.string.no_sdcard)
                                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            } else {

                // The playback callback is registered before the list is requested, so no search
                // result arrives while nothing is listening.
                BridgeService.setPlayBackTFInterface(this);
                NativeCaller.PPPPGetSDCardRecordFileList(getDid(), 0, 500);

            }
        }
    }
}
