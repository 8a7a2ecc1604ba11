package com.norsavan.yuein.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.camera.fragment.VideoFragment;
import com.norsavan.yuein.helper.UIHelper;
import com.norsavan.yuein.service.BridgeService;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * Wi-Fi of the camera "cameraid": shows the network it uses, lists the networks it sees, and
 * moves it to the chosen one (with password when secured).
 */
public class SettingWifiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, BridgeService.WifiInterface, BridgeService.SetResultInterface {

    private static class Network {
        String ssid;
        int security;
        int signal;
    }

    private String did;
    private String currentSsid;
    private Network selected;
    private final List<Network> networks = new ArrayList<>();

    private TextView wifiTvName, wifiTvPrompt, wifiTvSafe, wifiTvSigal;
    private View wifiPwdView, wifiSigalView;
    private EditText wifiEditPwd;
    private ListView wifiListview;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingwifi);
        did = getIntent().getStringExtra("cameraid");
        initViews();
        BridgeService.setWifiInterface(this);
        BridgeService.setSetResultInterface(this);
        UIHelper.showProgressDialog(this, getString(R.string.wifi_getparams));
        NativeCaller.PPPPGetSystemParams(did, BridgeService.PARAMS_WIFI);
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.wifi_setting);
        wifiTvName = (TextView) findViewById(R.id.wifi_tv_name);
        wifiTvName.setOnClickListener(this);
        findViewById(R.id.wifi_img_drop).setOnClickListener(this);
        wifiTvPrompt = (TextView) findViewById(R.id.wifi_tv_prompt);
        wifiTvSafe = (TextView) findViewById(R.id.wifi_tv_safe);
        wifiSigalView = findViewById(R.id.wifi_sigalview);
        wifiTvSigal = (TextView) findViewById(R.id.wifi_tv_sigal);
        wifiPwdView = findViewById(R.id.wifi_pwd_view);
        wifiEditPwd = (EditText) findViewById(R.id.wifi_edit_pwd);
        ((CheckBox) findViewById(R.id.wifi_cbox_show_pwd)).setOnCheckedChangeListener(this);
        findViewById(R.id.wifi_btn_manger).setOnClickListener(this);
        wifiListview = (ListView) findViewById(R.id.wifi_listview);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return networks.size();
            }

            @Override
            public Object getItem(int position) {
                return networks.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.settingwifi_list_item, parent, false);
                }
                Network n = networks.get(position);
                ((TextView) convertView.findViewById(R.id.ssid)).setText(n.ssid);
                ((TextView) convertView.findViewById(R.id.wifi_scan_listitem_tv_safe)).setText(security(n.security));
                ((TextView) convertView.findViewById(R.id.wifi_scan_listitem_tv_signal_strong)).setText(n.signal + "%");
                return convertView;
            }
        };
        wifiListview.setAdapter(adapter);
        wifiListview.setOnItemClickListener(this);
        wifiListview.setVisibility(View.GONE);
        wifiPwdView.setVisibility(View.GONE);
        wifiSigalView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BridgeService.setWifiInterface(null);
        BridgeService.setSetResultInterface(null);
    }

    private static int security(int security) {
        return security == 0 ? R.string.wifi_no_safe : R.string.wifi_safe;
    }

    @Override
    public void callBackWifiParams(String cbDid, int enable, final String ssid, final int authtype, String key) {
        if (!did.equals(cbDid)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIHelper.closeProgressDialog();
                currentSsid = ssid;
                if (ssid == null || ssid.isEmpty()) {
                    wifiTvName.setText(R.string.wifi_not_connected);
                } else {
                    wifiTvName.setText(ssid);
                    wifiTvSafe.setText(security(authtype));
                }
                scan();
            }
        });
    }

    private void scan() {
        networks.clear();
        adapter.notifyDataSetChanged();
        wifiTvPrompt.setText(R.string.wifi_scanning);
        NativeCaller.PPPPGetSystemParams(did, BridgeService.PARAMS_WIFI_SCAN);
    }

    @Override
    public void callBackWifiScanResult(String cbDid, String ssid, int security, int signal, final int bEnd) {
        if (!did.equals(cbDid)) {
            return;
        }
        final Network n = new Network();
        n.ssid = ssid;
        n.security = security;
        n.signal = signal;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (n.ssid != null && !n.ssid.isEmpty()) {
                    networks.add(n);
                    adapter.notifyDataSetChanged();
                }
                if (bEnd == 1) {
                    wifiTvPrompt.setText(networks.isEmpty() ? R.string.wifi_scan_failed : R.string.select_wifi_device);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = networks.get(position);
        wifiTvName.setText(selected.ssid);
        wifiTvSafe.setText(security(selected.security));
        wifiTvSigal.setText(selected.signal + "%");
        wifiSigalView.setVisibility(View.VISIBLE);
        wifiPwdView.setVisibility(selected.security == 0 ? View.GONE : View.VISIBLE);
        wifiEditPwd.setText("");
        wifiListview.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        wifiEditPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        wifiEditPwd.setSelection(wifiEditPwd.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.wifi_btn_manger) {
            wifiListview.setVisibility(wifiListview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        if (selected == null || selected.ssid.equals(currentSsid)) {
            UIHelper.showToast(this, R.string.wifi_notchange);
            return;
        }
        String key = wifiEditPwd.getText().toString();
        if (selected.security != 0 && key.isEmpty()) {
            UIHelper.showToast(this, R.string.please_input_pass);
            return;
        }
        UIHelper.showProgressDialog(this, true);
        NativeCaller.TransferMessage(did, "set_wifi.cgi?enable=1&ssid=" + Uri.encode(selected.ssid)
                + "&authtype=" + selected.security + "&wpa_psk=" + Uri.encode(key)
                + "&loginuse=" + VideoFragment.username + "&loginpas=" + VideoFragment.password, 1);
    }

    @Override
    public void callBackSetResult(String cbDid, int paramType, final int result) {
        if (!did.equals(cbDid) || paramType != BridgeService.PARAMS_WIFI) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIHelper.closeProgressDialog();
                if (result == 0) {
                    currentSsid = selected.ssid;
                    UIHelper.showToast(SettingWifiActivity.this, R.string.wifi_set_success);
                } else {
                    UIHelper.showToast(SettingWifiActivity.this, R.string.wifi_set_failed);
                }
            }
        });
    }
}
