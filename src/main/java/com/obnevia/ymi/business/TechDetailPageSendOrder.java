/*
 * Builds a new order from a form. It shows the skill from its Intent, fills the time field through
 * a date-time dialog, keeps the total price in step with the duration, and chains the province,
 * city and district spinners from the bundled region XML. Submit checks time, duration and
 * district in that order. sendOrder then packs the fields into JSON, turning the chosen time into
 * epoch seconds and joining the place names, and posts it. On code 50301 the created order is
 * forwarded to OrderRecharge and this page closes; on 50300 the server's message is shown.
 */
package com.obnevia.ymi.business;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.bean.CityModel;
import com.obnevia.ymi.bean.DistrictModel;
import com.obnevia.ymi.bean.ProvinceModel;
import com.obnevia.ymi.region.RegionXmlHandler;
import com.obnevia.ymi.util.HttpHelper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起订单：买家选择服务时间（DateTimePickerDialog）、地点（省市区，assets/province_data.xml）和时长，订单在服务器上生成后
 * 去支付（OrderRecharge）。TechDetailPage 和 ChatFragment 以 PhoneNum、TechName、TechPhoto、TimeLong、TechPrice、
 * TechModel、PTID、PID 打开本页。
 */
public class TechDetailPageSendOrder extends BaseActivity2 {

    /**
     * token comes from PersonalInfo, "" if absent; phoneNum and techPhoto are only shown or
     * forwarded to OrderRecharge.
     */
    private String phoneNum, techName, techPhoto, techPrice, techModel, ptid, token;
    private EditText edtTime, edtAddress, edtTimeLong, edtMessage;
    private Spinner spProvince, spCity, spDistrict;
    private TextView txtTotalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.techdetailpagesendorder);
        setTitleText("发起订单");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();

        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("PhoneNum");
        techName = intent.getStringExtra("TechName");
        techPhoto = intent.getStringExtra("TechPhoto");
        techPrice = intent.getStringExtra("TechPrice");
        techModel = intent.getStringExtra("TechModel");
        ptid = intent.getStringExtra("PTID");
        SharedPreferences sp = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        token = sp.getString("token", "");

        Glide.with(this).load(techPhoto).into((ImageView) findViewById(R.id.img_head));
        ((TextView) findViewById(R.id.txt_techname)).setText(techName);
        ((TextView) findViewById(R.id.txt_price)).setText(techPrice + "元/小时");
        edtTime = (EditText) findViewById(R.id.edt_time);
        edtAddress = (EditText) findViewById(R.id.edt_address);
        edtTimeLong = (EditText) findViewById(R.id.edt_timelong);
        edtMessage = (EditText) findViewById(R.id.edt_message);
        txtTotalPrice = (TextView) findViewById(R.id.txt_totalprice);
        spProvince = (Spinner) findViewById(R.id.sp_province);
        spCity = (Spinner) findViewById(R.id.sp_city);
        spDistrict = (Spinner) findViewById(R.id.sp_district);

        // 时间：点选后弹出日期时间选择，已选的时间作为起点
        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field text is handed to the dialog as its starting point, and the
                // dialog writes its result back into edtTime.
                new DateTimePickerDialog(TechDetailPageSendOrder.this, edtTime.getText().toString()).showDialog(edtTime);
            }
        });

        // 时长：默认为技能的时长，总价随时长变化
        edtTimeLong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // hours and price fall back to 0 on bad input, so an empty or non-numeric duration
                // clears the total. For example, price "80" and duration "1.5" give money(120.0),
                // which is "120.00".
                double hours = hours();
                txtTotalPrice.setText(hours > 0 ? money(price() * hours) : "");
            }
        });
        // Set after the watcher is attached, so the total is computed for the default duration at
        // once.
        edtTimeLong.setText(intent.getStringExtra("TimeLong"));

        // 地点：省、市、区三级联动
        final List<ProvinceModel> provinces = readRegions();
        spProvince.setAdapter(new ArrayAdapter<ProvinceModel>(this, android.R.layout.simple_spinner_item, provinces));
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city list is replaced on every province selection. The new adapter makes the
                // city spinner select its first entry, which refills the districts, so one pick
                // cascades down all three levels.
                spCity.setAdapter(new ArrayAdapter<CityModel>(TechDetailPageSendOrder.this,
                        android.R.layout.simple_spinner_item, provinces.get(position).getCityList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city comes from the spinner's own item rather than an index into provinces,
                // because the city adapter is swapped on each province change.
                spDistrict.setAdapter(new ArrayAdapter<DistrictModel>(TechDetailPageSendOrder.this,
                        android.R.layout.simple_spinner_item, ((CityModel) parent.getItemAtPosition(position)).getDistrictList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = edtTime.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    Toast.makeText(TechDetailPageSendOrder.this, "请选择服务时间", Toast.LENGTH_SHORT).show();
                } else if (hours() < 0.1) {
                    Toast.makeText(TechDetailPageSendOrder.this, "订单时长最短0.1小时", Toast.LENGTH_SHORT).show();
                } else if (spDistrict.getSelectedItem() == null) {
                    Toast.makeText(TechDetailPageSendOrder.this, "请选择服务地点", Toast.LENGTH_SHORT).show();
                } else {
                    sendOrder(time);
                }
            }
        });
    }

    /** 省市区数据 */
    private List<ProvinceModel> readRegions() {
        RegionXmlHandler handler = new RegionXmlHandler();
        try (InputStream in = getAssets().open("province_data.xml")) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handler.getProvinces();
    }

    /**
     * A null or non-numeric techPrice gives 0; Double.parseDouble throws NullPointerException or
     * NumberFormatException, both RuntimeExceptions.
     */
    private double price() {
        try {
            return Double.parseDouble(techPrice);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private double hours() {
        try {
            return Double.parseDouble(edtTimeLong.getText().toString().trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Locale.US forces '.' as the decimal separator whatever the device locale; two decimals, so
     * 120 becomes "120.00".
     */
    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** 在服务器上生成订单（待支付），成功后去支付 */
    private void sendOrder(String time) {
        // When province and city carry the same name, only the city is kept, so the name is not
        // doubled; otherwise the names are concatenated with no separator, then the district and
        // the typed address follow.
        String province = spProvince.getSelectedItem().toString(), city = spCity.getSelectedItem().toString();
        String position = (province.equals(city) ? city : province + city) + spDistrict.getSelectedItem()
                + edtAddress.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("ptid", ptid);
            jsonObject.put("techmodel", techModel);
            // The pattern must match the text the time field holds. Parsing uses the device's
            // default time zone, and getTime()/1000 gives seconds. If parsing throws, the catch
            // below logs it and this key and every later one are missing from the JSON.
            jsonObject.put("orderbegintime", String.valueOf(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(time).getTime() / 1000));
            jsonObject.put("orderduration", edtTimeLong.getText().toString().trim());
            jsonObject.put("orderposition", position);
            jsonObject.put("message", edtMessage.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://www.app-server.example/client/order/writeorder.php", jsonObject,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.result);
                            // Only 50300 and 50301 are acted on; any other code does nothing.
                            switch (Integer.valueOf(object.getString("code"))) {
                                case 50300:
                                    Toast.makeText(TechDetailPageSendOrder.this, object.getString("errorcode"), Toast.LENGTH_SHORT).show();
                                    break;
                                case 50301:
                                    // 去支付：与订单列表"去支付"相同的数据
                                    JSONObject order = object.getJSONObject("data");
                                    Intent intent = new Intent(TechDetailPageSendOrder.this, OrderRecharge.class);
                                    intent.putExtra("PhoneNum", phoneNum);
                                    intent.putExtra("TechName", techName);
                                    intent.putExtra("TechPrice", order.getString("nowtotalprice"));
                                    intent.putExtra("TechPhoto", techPhoto);
                                    intent.putExtra("Time", order.getString("orderbegintime"));
                                    intent.putExtra("Address", order.getString("orderposition"));
                                    intent.putExtra("SpanTime", order.getString("orderduration"));
                                    intent.putExtra("Require", order.getString("message"));
                                    intent.putExtra("TotalPrice", order.getString("nowtotalprice"));
                                    intent.putExtra("Oid", order.getString("oid"));
                                    intent.putExtra("OrderCode", order.getString("ordercode"));
                                    startActivity(intent);
                                    // Closing keeps Back on the payment page from returning to the
                                    // filled form, which could create a second order.
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        // Only transport failures land here; server-side rejections arrive as code
                        // 50300 in onSuccess.
                        Toast.makeText(TechDetailPageSendOrder.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
