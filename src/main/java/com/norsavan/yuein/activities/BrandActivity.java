package com.norsavan.yuein.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.model.AirControl;

/**
 * Brand list of the IR code match. A tap hands the brand back to MatchActivity through its
 * statics (brand index, code search restarts) and remembers it for the device.
 */
public class BrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** Set by MatchActivity before this screen starts. */
    public static AirControl device;

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        initViews();
    }

    @Override
    void initViews() {
        super.initViews();
        navigation.setTvTitle(R.string.brand);
        list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, MatchActivity.brandList));
        if (MatchActivity.selectedIndex >= 0) {
            list.setItemChecked(MatchActivity.selectedIndex, true);
            list.setSelection(MatchActivity.selectedIndex);
        }
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MatchActivity.selectedIndex = position;
        MatchActivity.codeIndex = 0;
        SessionManager.matchMap.put(device.getId(), new Integer[]{position, 0});
        finish();
    }
}
