package com.norsavan.yuein.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.fragment.VideoFragment;
import com.norsavan.yuein.camera.utils.DatabaseUtil;
import com.norsavan.yuein.camera.utils.Utils;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.service.BridgeService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

/**
 * Plays one entry of CameraHistoryActivity.dataSource ("idx"): a recording on the phone (the
 * frame file VideoFragment writes), a recording on the camera's SD card ("remote", played by the
 * camera), or a picture. Previous/next walk through the list; a phone file can be deleted.
 */
public class CameraPlayActivity extends BaseActivity implements View.OnClickListener, BridgeService.PlayBackInterface {

    private int idx;
    private boolean remote;
    private Map<String, Object> item;
    private String did;

    private View videoContainer;
    private SurfaceView svPlay;
    private ImageView img;
    private TextView textTimeStamp;
    private TextView tvStart;
    private TextView tvEnd;
    private View btnPlay;
    private View btnDelete;
    private View picContainer;
    private ImageView ivPic;

    /** Local playback thread runs while this is true; cleared by pause, leaving or switching. */
    private volatile boolean playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_play);
        idx = getIntent().getIntExtra("idx", 0);
        remote = getIntent().getBooleanExtra("remote", false);
        initViews();
        show();
    }

    @Override
    void initViews() {
        super.initViews();
        videoContainer = findViewById(R.id.video_container);
        svPlay = (SurfaceView) findViewById(R.id.sv_play);
        img = (ImageView) findViewById(R.id.img);
        textTimeStamp = (TextView) findViewById(R.id.textTimeStamp);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        btnPlay = findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        findViewById(R.id.btn_pre).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        // Files on the camera's card cannot be deleted from here.
        btnDelete.setVisibility(remote ? View.GONE : View.VISIBLE);
        picContainer = findViewById(R.id.pic_container);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    /** Shows the entry at idx: a picture at once, a recording waiting for play. */
    private void show() {
        stop();
        item = CameraHistoryActivity.dataSource.get(idx);
        did = remote ? (String) item.get("did") : null;
        navigation.setTvTitle(String.valueOf(item.get("createtime")));
        textTimeStamp.setText(String.valueOf(item.get("createtime")));
        String path = (String) item.get("filepath");
        boolean picture = DatabaseUtil.TYPE_PICTURE.equals(item.get("type"));
        picContainer.setVisibility(picture ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(picture ? View.GONE : View.VISIBLE);
        btnPlay.setVisibility(picture ? View.GONE : View.VISIBLE);
        if (picture) {
            ivPic.setImageBitmap(BitmapFactory.decodeFile(path));
            return;
        }
        img.setVisibility(View.VISIBLE);
        img.setImageBitmap((Bitmap) item.get("bmp"));
        tvStart.setText(time(0));
        tvEnd.setText(remote ? "" : time(duration(path)));
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** Time stamp of the last frame of a phone recording, in ms. */
    private static int duration(String path) {
        int last = 0;
        int[] head = new int[3];
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            while (readHeader(in, head)) {
                last = head[2];
                in.skipBytes(head[1]);
            }
        } catch (IOException e) {
            // A cut-off last frame ends the file.
        }
        return last;
    }

    /**
     * Reads the next frame header of a phone recording into head: kind (1 = H.264, 2 = JPEG),
     * size, time in ms. False at the end of the file.
     */
    private static boolean readHeader(DataInputStream in, int[] head) throws IOException {
        byte[] b4 = new byte[4];
        if (in.read(b4) != 4) {
            return false;
        }
        head[0] = Utils.byteToInt(b4);
        in.readFully(b4);
        head[1] = Utils.byteToInt(b4);
        if (head[0] == 1) {
            in.readFully(b4); // frame type
        }
        in.readFully(b4);
        head[2] = Utils.byteToInt(b4);
        return true;
    }

    private void play() {
        playing = true;
        btnPlay.setSelected(true);
        img.setVisibility(View.GONE);
        if (remote) {
            BridgeService.setPlayBackInterface(this);
            NativeCaller.StartPlayBack(did, (String) item.get("filepath"), 0);
            return;
        }
        final String path = (String) item.get("filepath");
        new Thread(new Runnable() {
            @Override
            public void run() {
                playFile(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnPlay.setSelected(false);
                    }
                });
            }
        }).start();
    }

    /** Shows each frame of a phone recording at its time stamp. */
    private void playFile(String path) {
        long start = System.currentTimeMillis();
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            int[] head = new int[3];
            while (playing && readHeader(in, head)) {
                int h264Data = head[0] == 1 ? BridgeService.VIDEO_H264 : 0;
                byte[] frame = new byte[head[1]];
                in.readFully(frame);
                long wait = start + head[2] - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
                showFrame(frame, h264Data, frame.length, 0, 0, head[2]);
            }
        } catch (IOException | InterruptedException e) {
            // End of the file or of playing.
        }
        playing = false;
    }

    private void showFrame(byte[] frame, int h264Data, int len, int width, int height, final int time) {
        Bitmap bmp = VideoFragment.decodeFrame(frame, h264Data, len, width, height);
        if (bmp != null) {
            VideoFragment.drawFrame(svPlay.getHolder(), bmp);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStart.setText(time(time));
            }
        });
    }

    @Override
    public void callBackPlaybackVideoData(String cbDid, byte[] videobuf, int h264Data, int len, int width, int height, int time) {
        if (playing && cbDid.equals(did)) {
            showFrame(videobuf, h264Data, len, width, height, time * 1000);
        }
    }

    private void stop() {
        if (playing && remote) {
            NativeCaller.StopPlayBack(did);
            BridgeService.setPlayBackInterface(null);
        }
        playing = false;
        btnPlay.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                if (playing) {
                    stop();
                } else {
                    play();
                }
                break;
            case R.id.btn_pre:
                if (idx == 0) {
                    UIHelper.showToast(this, R.string.reach_first);
                } else {
                    idx--;
                    show();
                }
                break;
            case R.id.btn_next:
                if (idx >= CameraHistoryActivity.dataSource.size() - 1) {
                    UIHelper.showToast(this, R.string.reach_end);
                } else {
                    idx++;
                    show();
                }
                break;
            case R.id.btn_delete:
                new AlertDialog.Builder(this).setMessage(R.string.remove_file)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }

    /** Deletes the phone file and its row, then goes back to the list, which shows the rest. */
    private void delete() {
        stop();
        String path = (String) item.get("filepath");
        new File(path).delete();
        DatabaseUtil db = new DatabaseUtil(this);
        db.open();
        db.deleteVideoOrPicture(did(path), path, (String) item.get("type"));
        db.close();
        CameraHistoryActivity.dataSource.remove(idx);
        finish();
    }

    /** The camera's did is the folder VideoFragment saves into. */
    private static String did(String path) {
        return new File(path).getParentFile().getName();
    }
}
