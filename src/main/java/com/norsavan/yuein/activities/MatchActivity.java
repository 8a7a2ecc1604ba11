/*
 * Finds the infrared code group that controls an air conditioner by sending a POWER command for
 * one code after another. Remote.g_remote_arc_info holds one row per brand, with the brand's code
 * count in column 0 and code group numbers from column 1 on; brandIndex and codeIndex point into
 * it. previous, next and a scan thread that calls next every 2 s move that pointer and pass the
 * number found to sendMatchData, which sends a CMD08_ControlDevice. A finishing scan thread saves
 * the brand and code pair in SessionManager.matchMap under the device id, and onCreate reads it
 * back.
 */
package com.norsavan.yuein.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.AirControl;
import com.norsavan.yuein.model.Remote;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MatchActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Read by onCreate through getId(), so it has to be set before this activity starts.
   */
  public static AirControl       device;
  /**
   * Its size bounds brandIndex, which also selects the row of the code table.
   */
  public static List<String>     brandList     = new ArrayList<String>();
  /**
   * At -1 no brand is fixed, so stepping past a brand's last code moves on to the next brand;
   * otherwise stepping stays within one row.
   */
  public static int              selectedIndex = -1;               // 选择的品牌
  /**
   * Column into the current brand's row; 0 means no step yet, because column 0 holds the count.
   */
  public static int              codeIndex     = 0;                // 选择的编码
  private int brandIndex          = 0;
  private TextView              btn_brand;
  private Button                 btn_scan;
  private Button                 btn_pre;
  private Button                 btn_next;
  private Button                 btn_check;
  private ProgressBar            pb;

  /**
   * volatile because the UI thread sets and clears it while the scan thread reads it in its loop.
   */
  private volatile boolean       isSearching   = false;
  /** The running scan thread; one that a quick stop and start replaced ends without stepping. */
  private volatile Thread        scanThread;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_match);
    initData();
    initViews();
    
    // 初始化选择的品牌和编码默认值
    Integer[] idx = SessionManager.matchMap.get(device.getId());
    if (idx != null) {
      selectedIndex = idx[0];
      codeIndex = idx[1];
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // 初始化品牌编号
    if (selectedIndex >= 0) {
      brandIndex = selectedIndex;
    }

    // 更新选择的品牌信息
    updateSelectedIndex();
    // 更新编码进度
    updateProgressView();
  }
  
  private void updateSelectedIndex() {
    if (selectedIndex >= 0) {
      btn_brand.setText(brandList.get(selectedIndex));
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  /**
   * With no brand fixed, progress is the code number in the current cell over the last cell of the
   * table's last row. With a brand fixed it is codeIndex over that brand's count, so code 5 of 20
   * shows 25. It is also called from the scan thread, hence runOnUiThread.
   */
  private void updateProgressView() {
    int current;
    int max;
    if (selectedIndex < 0) {
      current = Remote.g_remote_arc_info[brandIndex][codeIndex == 0 ? 1 : codeIndex];
      max = Remote.g_remote_arc_info[Remote.g_remote_arc_info.length - 1][Remote.g_remote_arc_info[Remote.g_remote_arc_info.length
          - 1].length - 1];
    } else {
      current = codeIndex;
      max = Remote.g_remote_arc_info[brandIndex][0];
    }
    
    runOnUiThread(new Runnable() {
      public void run() {
        // 1.0 forces floating-point division; integer division would give 0 for any current below
        // max.
        int progress = (int) (1.0 * current / max * 100);
        pb.setProgress(progress);
      }
    });
  }

  @Override
  void initViews() {
    super.initViews();
    btn_brand = (TextView) findViewById(R.id.btn_brand);
    btn_brand.setOnClickListener(this);
    btn_scan = (Button) findViewById(R.id.btn_scan);
    btn_scan.setOnClickListener(this);
    btn_pre = (Button) findViewById(R.id.btn_pre);
    btn_pre.setOnClickListener(this);
    btn_next = (Button) findViewById(R.id.btn_next);
    btn_next.setOnClickListener(this);
    btn_check = (Button) findViewById(R.id.btn_check);
    btn_check.setOnClickListener(this);
    pb = (ProgressBar) findViewById(R.id.pro);
    pb.setMax(100);
    
    // make the text view scrollable
    ((TextView) findViewById(R.id.tv_instruction)).setMovementMethod(new ScrollingMovementMethod());
  }

  @Override
  public void onClick(View v) {
    if (v == btn_brand) {
      BrandActivity.device = device;
      startActivity(new Intent(this, BrandActivity.class));
    } else if (v == btn_pre) {
      previous(btn_pre);
    } else if (v == btn_next) {
      next(btn_next);
    } else if (v == btn_scan) {
      scan();
    } else if (v == btn_check) {
      check();
    }
  }

  /**
   * Only clears the flag; a running scan thread then exits after its sleep, resets the button text
   * and saves the pair itself.
   */
  private void check() {
    // 停止
    isSearching = false;
    // With no step yet codeIndex is 0, and column 0 is the brand's code count, not a code.
    int num = Remote.g_remote_arc_info[brandIndex][codeIndex == 0 ? 1 : codeIndex];
    sendMatchData(num);
  }

  /**
   * Toggles scanning. Stopping only clears the flag, so the thread ends after its current sleep of
   * up to 2 s; a start within that time replaces it. Starting resets codeIndex to 0, so the first
   * next() sends code 1.
   */
  private void scan() {
    if (isSearching) {
      // 已经在自动搜索了，停止
      btn_scan.setText(R.string.scan);
      isSearching = false;
    } else { // 开始自动搜索
      codeIndex = 0;
      if (selectedIndex < 0) { // 如果选择了一个确定的品牌，则不重置brandIndex
        brandIndex = 0;
      }
      btn_scan.setText(R.string.stop);
      isSearching = true;
      scanThread = new Thread(new Runnable() {
        public void run() {
          // Exits when the flag is cleared or when a newer scan has replaced scanThread.
          while (isSearching && scanThread == Thread.currentThread()) {
            next(null);
            try {
              Thread.sleep(2000);
            } catch (InterruptedException e) {}
          }
          // A replaced thread returns here, so only the newest scan touches the button and
          // matchMap.
          if (scanThread != Thread.currentThread()) {
            return;
          }
          runOnUiThread(new Runnable() {
            public void run() {
              btn_scan.setText(R.string.scan);
              SessionManager.matchMap.put(device.getId(), new Integer[]{brandIndex, codeIndex});
            }
          });

        }
      });
      scanThread.start();
    }
  }

  /**
   * synchronized with next because the scan thread and UI clicks both step the shared indices.
   * With no brand fixed, code 1 on brand 3 drops to 0, so brandIndex becomes 2 and codeIndex that
   * row's count, its last code; on brand 0 it stays at code 1.
   */
  private synchronized void previous(Object view) {
    // view not null means this is a manually op.
    // 如果是手动操作，则停止自动搜索
    if (view != null) {
      if (isSearching) {
        scan();
      }
    }
    codeIndex--;
    if (codeIndex <= 0) {
      if (selectedIndex < 0) {
        brandIndex--;
        if (brandIndex < 0) {
          brandIndex = 0;
          codeIndex = 1;
        } else {
          codeIndex = Remote.g_remote_arc_info[brandIndex][0];
        }
      } else {
        codeIndex = 1;
      }
    }
    
    if (brandIndex >= brandList.size()) {
      brandIndex = brandList.size() - 1;
    }
    int num = Remote.g_remote_arc_info[brandIndex][codeIndex];
    
    // 更新进度条
    updateProgressView();
    sendMatchData(num);
  }

  /**
   * With no brand fixed and a row count of 3, codeIndex 3 becomes 4, past the count, so brandIndex
   * advances and codeIndex restarts at 1. Past the last brand it clamps, stops the scan and
   * returns without sending. With a brand fixed it stays on the last code, stops the scan and
   * sends that code again.
   */
  private synchronized void next(Object view) {
    // view not null means this is a manually op.
    // 如果是手动操作，则停止自动搜索
    if (view != null) {
      if (isSearching) {
        scan();
      }
    }
    codeIndex++;
    if (brandIndex >= brandList.size()) {
      brandIndex = brandList.size() - 1;
      return;
    }
    int max = Remote.g_remote_arc_info[brandIndex][0];
    if (selectedIndex < 0) {
      if (codeIndex > max) {
        brandIndex++;
        if (brandIndex >= brandList.size()) {
          brandIndex = brandList.size() - 1;
          isSearching = false;
          return;
        }
        codeIndex = 1;
      }
    } else {
      if (codeIndex > max) {
        codeIndex = max;
        isSearching = false;
      }
    }

    int num = Remote.g_remote_arc_info[brandIndex][codeIndex];
    // 更新进度条
    updateProgressView();
    sendMatchData(num);
  }

  /**
   * Each call sends the POWER key for code group groupNum at 25 degrees and high speed. It moves
   * the mode one step forward, so each test press differs from the last. A failed send is only
   * printed.
   */
  private void sendMatchData(int groupNum) {
    // 开关机
    device.setGroupNum(groupNum);
    device.setTemperature(25); // default 25 degree
    // 切换到下一个模式
    int value = ((device.getMode().value() + 1) % 5);
    AirControl.AirMode airMode = AirControl.AirMode.valueOf(value);
    device.setMode(airMode);
    device.setSpeed(AirControl.SpeedMode.HIGH);
    device.setKeyCode(AirControl.KeyCode.POWER);
    device.functionValue = 0x21;
    try {
      send(new CMD08_ControlDevice(device));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Resets the static state another instance may have left. It clears brandList before adding its
   * 54 names, so creating the activity again does not duplicate them.
   */
  private void initData() {
    selectedIndex = -1;
    codeIndex = 0;
    isSearching = false;

    brandList.clear();
    brandList.add(getString(R.string.gree));
    brandList.add(getString(R.string.midea));
    brandList.add(getString(R.string.changhong));
    brandList.add(getString(R.string.chigo));
    brandList.add(getString(R.string.panasonic));
    brandList.add(getString(R.string.haier));
    brandList.add(getString(R.string.mitsubishi));
    brandList.add(getString(R.string.galanz));
    brandList.add(getString(R.string.kelon));
    brandList.add(getString(R.string.aux));
    brandList.add(getString(R.string.sharp));
    brandList.add(getString(R.string.daikin));
    brandList.add(getString(R.string.hisense));
    brandList.add(getString(R.string.fujitsu));
    brandList.add(getString(R.string.hualing));
    brandList.add(getString(R.string.lg));
    brandList.add(getString(R.string.hitachi));
    brandList.add(getString(R.string.tcl));
    brandList.add(getString(R.string.sanyo));
    brandList.add(getString(R.string.whirlpool));
    brandList.add(getString(R.string.rowa));
    brandList.add(getString(R.string.electrolux));
    brandList.add(getString(R.string.york));
    brandList.add(getString(R.string.aucma));
    brandList.add(getString(R.string.chunlan));
    brandList.add(getString(R.string.shinco));
    brandList.add(getString(R.string.samsung));
    brandList.add(getString(R.string.carrier));
    brandList.add(getString(R.string.raybo));
    brandList.add(getString(R.string.frestech));
    brandList.add(getString(R.string.mcquay));
    brandList.add(getString(R.string.huifeng));
    brandList.add(getString(R.string.nanfeng));
    brandList.add(getString(R.string.daewoo));
    brandList.add(getString(R.string.sast));
    brandList.add(getString(R.string.shengfeng));
    brandList.add(getString(R.string.yair));
    brandList.add(getString(R.string.wanbao));
    brandList.add(getString(R.string.boerka));
    brandList.add(getString(R.string.tianyuan));
    brandList.add(getString(R.string.dongbao));
    brandList.add(getString(R.string.feilu));
    brandList.add(getString(R.string.yoko));
    brandList.add(getString(R.string.shuanglu));
    brandList.add(getString(R.string.liangyu));
    brandList.add(getString(R.string.littleswan));
    brandList.add(getString(R.string.sova));
    brandList.add(getString(R.string.langer));
    brandList.add(getString(R.string.huangguan));
    brandList.add(getString(R.string.zhongli));
    brandList.add(getString(R.string.talandi));
    brandList.add(getString(R.string.wufeng));
    brandList.add(getString(R.string.others1));
    brandList.add(getString(R.string.others2));
  }
  
  @Override
  public void onBackPressed() {
    // Stops the scan loop so it does not keep sending after the screen is left.
    isSearching = false;
    super.onBackPressed();
  }

}
