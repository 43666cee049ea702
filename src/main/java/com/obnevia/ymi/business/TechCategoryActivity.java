/*
 * Lists technology categories fetched from the server in a grid and returns the chosen one's name
 * to the caller as "techname" with result code 11. loadTechCategories posts an empty JSON object;
 * on code 11101 it parses data into techList, inserts an extra first entry and hands the list to
 * the adapter. A tap returns that position's name at once. The back button and the back key return
 * the entry at selectedIndex, which starts at 0, the inserted entry. Until a load succeeds,
 * techList is null and leaving returns no result.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.TechCategoryAdapter;
import com.obnevia.ymi.bean.TechCategorybean;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.view.MyGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TechCategoryActivity extends Activity {

    @BindView(R.id.type_grid)
    MyGridView typeGrid;

    private TechCategoryAdapter adapter;
    private TechCategorybean categoryBean;
    private List<TechCategorybean.TechArrBean> techList;

    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techcategory);
        ButterKnife.bind(this);

        adapter = new TechCategoryAdapter(this);
        typeGrid.setAdapter(adapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("techname", techList.get(position).getTechnames());
                setResult(11, intent);
                finish();
            }
        });

        loadTechCategories();
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        if (techList != null) {
            Intent intent = new Intent();
            intent.putExtra("techname", techList.get(selectedIndex).getTechnames());
            setResult(11, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (techList != null) {
                    Intent intent = new Intent();
                    intent.putExtra("techname", techList.get(selectedIndex).getTechnames());
                    setResult(11, intent);
                }
                break;
        }
        // Returning super's result keeps the normal back handling, which finishes the activity
        // with the result set above.
        return super.onKeyDown(keyCode, event);
    }

    private void loadTechCategories() {

        JSONObject object = new JSONObject();
        HttpHelper.postJson(this, false, "https://api.app-service.example/client/tech/readtech.php", object, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                Gson gson = new Gson();
                String result = response.result.toString();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    // Integer.valueOf parses the code string; only 11101 fills the list, and any
                    // other code leaves the grid unchanged.
                    switch (Integer.valueOf(code)) {

                        case 11101:
                            categoryBean = gson.fromJson(data, TechCategorybean.class);
                            techList = categoryBean.getTechArr();
                            //添加全部
                            TechCategorybean.TechArrBean techArrBean = new TechCategorybean.TechArrBean("全部技能");
                            // Inserted at index 0, so it is the entry the back paths return when
                            // nothing was tapped, and every server entry's position shifts up by
                            // one.
                            techList.add(0, techArrBean);

                            adapter.setTechList(techList);
                            adapter.notifyDataSetChanged();

                            break;
                        default:


                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // A failed request does nothing, leaving techList null and the grid empty.
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

            }
        });

    }
}
