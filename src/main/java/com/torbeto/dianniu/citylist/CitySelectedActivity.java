/*
 * Reads the bundled zone JSON once in onCreate into one flat list of rows, then shows that list
 * through a two-type adapter. The adapter and the click listener both index the same list, so a
 * list position is always a row index. Headers are disabled in the adapter and skipped again by
 * the click check, so only a city row can finish the screen.
 */
package com.torbeto.dianniu.citylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.ChildZone;
import com.torbeto.dianniu.data.Zone;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * City list for a result: tapping a city returns its name as the String extra "result_data" with
 * RESULT_OK (OfflineActivity filters its events by it). The first row is R.string.all_city, which
 * OfflineActivity turns into "no city filter". The cities come from R.raw.zone: a municipality
 * (a zone whose own name ends in "市", its children being districts) is one city, listed under
 * "直辖市"; any other province is a header over its cities.
 */
public class CitySelectedActivity extends BaseActivity {

    /**
     * Key of the returned city name; the caller must read the result under this same string.
     */
    private static final String RET_DATE = "result_data";

    /**
     * These values double as adapter view types, so they must stay between 0 and
     * getViewTypeCount() - 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CITY = 1;

    /**
     * Filled once by initRows before the adapter is attached and not changed afterwards, so
     * getCount and positions stay stable.
     */
    private final List<Row> rows = new ArrayList<Row>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_city_selected);
        setTitleName(R.string.city_selected);
        // Must run before setAdapter so the first layout already sees every row.
        initRows();
        ListView listView = (ListView) findViewById(R.id.city_selected_listview);
        listView.setAdapter(new CityAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Row row = rows.get(position);
                // Header rows are disabled in the adapter; this check also keeps a stray click on
                // one from returning a province name.
                if (row.type == TYPE_CITY) {
                    Intent intent = new Intent();
                    intent.putExtra(RET_DATE, row.name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initRows() {
        // Always at position 0, so the list offers at least one choice even when the zone data
        // fails to parse.
        rows.add(new Row(TYPE_CITY, getResources().getString(R.string.all_city)));
        String jsonData = Utils.inputStream2String(getResources().openRawResource(R.raw.zone), "utf-8");
        List<Zone> zoneList = JsonUtil.toObjectList(jsonData, Zone.class);
        // Unparseable data leaves only the all-cities row.
        if (zoneList == null) {
            return;
        }
        // Municipalities are gathered apart so they sit together under one header ahead of every
        // province, wherever they appear in the data; provinces keep the data's order, each header
        // followed by its cities.
        List<Row> municipalities = new ArrayList<Row>();
        List<Row> provinces = new ArrayList<Row>();
        for (Zone zone : zoneList) {
            if (zone.getName() == null) {
                continue;
            }
            if (zone.getName().endsWith("市")) {
                municipalities.add(new Row(TYPE_CITY, zone.getName()));
            } else {
                provinces.add(new Row(TYPE_HEADER, zone.getName()));
                if (zone.getChildrens() != null) {
                    for (ChildZone city : zone.getChildrens()) {
                        provinces.add(new Row(TYPE_CITY, city.getName()));
                    }
                }
            }
        }
        // When no zone matched, no header is added, so there is no empty section.
        if (!municipalities.isEmpty()) {
            rows.add(new Row(TYPE_HEADER, getResources().getString(R.string.city_selected_municipality)));
            rows.addAll(municipalities);
        }
        rows.addAll(provinces);
    }

    private static class Row {
        final int type;
        final String name;

        Row(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 or 1, matching the two layouts chosen in getView.
            return rows.get(position).type;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position).type == TYPE_CITY;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = rows.get(position);
            TextView textView;
            // ListView only hands back a convertView of the same view type, so a reused view
            // already has the right layout and text view.
            if (row.type == TYPE_HEADER) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(CitySelectedActivity.this).inflate(R.layout.city_selected_header, parent, false);
                }
                textView = (TextView) convertView.findViewById(R.id.city_selected_header_tv);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(CitySelectedActivity.this).inflate(R.layout.activity_citys_list_item, parent, false);
                }
                textView = (TextView) convertView.findViewById(R.id.city_list_item);
            }
            textView.setText(row.name);
            return convertView;
        }
    }
}
