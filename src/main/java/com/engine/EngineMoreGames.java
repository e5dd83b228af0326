package com.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvivik.Ad;
import com.garvivik.AdConfigItem;
import com.garvivik.AdFileUtil;

import java.util.ArrayList;
import java.util.List;

//更多游戏: 列出交叉推广配置中的游戏
public class EngineMoreGames extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<AdConfigItem> games = Ad.GetGames(false);
        ArrayList<String> names = new ArrayList<String>();
        for (AdConfigItem item : games) {
            names.add(item.packageName);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdConfigItem item = games.get(position);
                AdFileUtil.openLink(EngineMoreGames.this, item.link, item.packageName, "MOREGAMES");
            }
        });
        setContentView(list);
    }
}
