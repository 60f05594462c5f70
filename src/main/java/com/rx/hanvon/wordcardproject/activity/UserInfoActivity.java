/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday, region, grade and phone)
 * from a UserInfoBean passed in the launching Intent, and lets each field be edited through a
 * dialog that posts the new value to a server endpoint with the stored token header. Most edited
 * rows change on screen only after the server answers with code "200", and that change is posted
 * back to the main thread because OkHttp callbacks run on a background thread. Region picking
 * reads a province/city/district tree from the city.json asset once in initView and flattens each
 * level into pinyin-sorted CityInfoBean lists. The address dialog's adapter, section headers and
 * letter index all read the shared mAllList, and mCitySelectType records which level is shown.
 * Avatar changes go through a camera or album chooser, a UCrop crop and a multipart upload whose
 * returned URL is loaded with Glide, and logout clears saved login data before returning to the
 * login screen.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.CityBean;
import com.rx.hanvon.wordcardproject.bean.CityInfoBean;
import com.rx.hanvon.wordcardproject.bean.GradeBean;
import com.rx.hanvon.wordcardproject.bean.UserInfoBean;
import com.rx.hanvon.wordcardproject.bean.UserPhotoBean;
import com.rx.hanvon.wordcardproject.bean.post.PostChangeGradeBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUserAddressBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUserDataBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUserNameBean;
import com.rx.hanvon.wordcardproject.bean.post.PostUserSexBean;
import com.rx.hanvon.wordcardproject.utils.AppManager;
import com.rx.hanvon.wordcardproject.utils.CircleImageView;
import com.rx.hanvon.wordcardproject.utils.CityLetterView;
import com.rx.hanvon.wordcardproject.utils.CustomItemDecoration;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PhotoUtils;
import com.rx.hanvon.wordcardproject.utils.PinYinUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.ToastUtils;
import com.rx.hanvon.wordcardproject.utils.YUtils;
import com.rx.hanvon.wordcardproject.utils.dialog.DialogChooseImage;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;
import com.rx.hanvon.wordcardproject.utils.permissions.PermissionsUtils;
import com.rx.hanvon.wordcardproject.utils.permissions.onRequestPermissionsListener;
import com.rx.hanvon.wordcardproject.utils.time.CustomDatePicker;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Butter Knife injects these views from R.layout.activity_user_info. The ll_* rows are the
     * click targets dispatched by onClick, and the tv_* views hold the values shown for each
     * field.
     */
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_photo)
    LinearLayout llPhoto;
    @BindView(R.id.iv_photo)
    CircleImageView ivPhoto;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_sex)
    LinearLayout llSex;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_grade)
    LinearLayout llGrade;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_close_account)
    TextView tvCloseAccount;
    @BindView(R.id.tv_exit_account)
    TextView tvExitAccount;

    //当前时间
    private String mNowData;

    /**
     * Read from the "bean" extra in initView. When the extra is missing it stays null, setUserInfo
     * is skipped, and the rows keep their layout defaults.
     */
    private UserInfoBean mUserInfoBean;
    //性别1：男，2：女
    private String mSexType = "1";

    /**
     * Kept as fields so that click handlers inside the adapters, which initAdapter creates only
     * once, can dismiss whichever dialog instance is open. Each time a dialog opens, a new RDialog
     * replaces the field.
     */
    private RDialog mAddressDialog, mGradeDialog;

    /**
     * Header views of the most recently inflated address dialog. The city adapter writes the
     * tapped name into them and later reads them back to find children, so addressDialog must run
     * before any city row can be tapped. A header whose text is "请选择" counts as not chosen yet.
     */
    private TextView tv_province, tv_city, tv_district;
    /**
     * List inside the address dialog. It is rebound on every addressDialog call and always uses
     * mAdapter.
     */
    private RecyclerView recycle;

    /**
     * Letter index bar in the address dialog. Its list is switched between mLetterProvince and
     * mLetterCity as the level changes, and dragging it scrolls the list through scroll().
     */
    private CityLetterView cityLetterView;

    /**
     * One adapter serves all three address levels. After addressDialog hands it mAllList, the code
     * switches levels by clearing and refilling that same list and calling notifyDataSetChanged,
     * so it relies on the adapter holding mAllList itself.
     */
    private BaseQuickAdapter<CityInfoBean, BaseViewHolder> mAdapter;
    //选择时间
    private CustomDatePicker mCustomDatePicker;

    /**
     * List inside the grade dialog. It is recreated on every gradeDialog call but always attached
     * to the single mGradeAdapter.
     */
    private RecyclerView mGradeRecycle;

    /**
     * Outer grade adapter. Each row is one grade group with a title and a nested four-column grid
     * of grade names, and the grid is built in convert.
     */
    private BaseQuickAdapter<GradeBean.DataBean, BaseViewHolder> mGradeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Setup runs in this order. Fill the profile rows from the Intent bean, build the birthday
     * picker bounded by the current time, parse the region asset into province entries, seed
     * mAllList with provinces, then create the adapters that later dialogs reuse.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        // Deserializes the extra stored under the key "bean". The result is null if no extra was
        // put under that key.
        mUserInfoBean = (UserInfoBean) getIntent().getSerializableExtra("bean");

        //当前日期
        mNowData = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        // setUserInfo needs mNowData, which was just formatted, for its fallback birthday, so that
        // assignment has to come first.
        if (mUserInfoBean != null) {
            setUserInfo();
        }

        // Makes sure mAllList holds only the province entries added below and never keeps
        // leftovers from an earlier state.
        if (mAllList.size() > 0) {
            mAllList.clear();
        }

        // Confirming in the picker sends the chosen time straight to postUserData, and cancelling
        // does nothing. The selectable range runs from the fixed start string up to mNowData, so
        // future birthdays cannot be picked.
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                postUserData(time);
            }

            @Override
            public void cancleHandle() {

            }
        }, "1900-01-01 00:00", mNowData);
        mCustomDatePicker.setTitle("请选择出生年月日");
        mCustomDatePicker.showSpecificTime(false); // 不显示时和分
        mCustomDatePicker.setIsLoop(false); // 不允许循环滚动

        // Reads the whole asset into one string. Lines are appended without separators, which is
        // harmless for JSON. An IOException is only printed, and the builder keeps whatever was
        // read before it.
        StringBuilder mStringBuilder = new StringBuilder();
        try {
            AssetManager assets = getResources().getAssets();
            InputStream is = assets.open("city.json");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                mStringBuilder.append(line);
            }
            br.close();   // 关闭资源
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty string makes Gson return null. getData guards against a null list, so no
        // provinces are added in that case.
        String result = mStringBuilder.toString();
        Gson gson = new Gson();
        mList = gson.fromJson(result, new TypeToken<ArrayList<CityBean>>() {
        }.getType());

        // Fills mProvinceList and mLetterProvince, both sorted, from the parsed tree. mList itself
        // stays in place for the city and district lookups made later.
        getData(mList);

        mAllList.addAll(mProvinceList);

        // Creates the adapters before any dialog can be opened, because addressDialog and
        // gradeDialog attach them and do not create them.
        initAdapter();

    }

    /**
     * Sends the picked birthday as a JSON body like {"birthday": time} with the token header. Only
     * a "200" code copies the time into tvData. A network failure or any other code is just
     * logged, so the row keeps its previous text.
     */
    private void postUserData(final String time) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostUserDataBean mPostUserDataBean = new PostUserDataBean();
        mPostUserDataBean.setBirthday(time);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson mGson = new Gson();
        String requestBodyJson = mGson.toJson(mPostUserDataBean);
        Log.i("OkHttp", "changebirthday=====>" + requestBodyJson);
        RequestBody requestBody = RequestBody.create(JSON, requestBodyJson);

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/changebirthday")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changebirthday=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string on OkHttp's callback thread. That string is
                // then used for both the log line and the code check.
                final String string = response.body().string();
                Log.i("OkHttp", "changebirthday=====>请求成功：" + string);

                try {
                    // Android's org.json getString also turns a numeric code into text, so both
                    // "200" and 200 in the body compare equal to "200". A body that is not JSON,
                    // or one with no "code" key, throws JSONException, which is printed and
                    // ignored.
                    JSONObject mJSONObject = new JSONObject(string);
                    String code = mJSONObject.getString("code");
                    if (code.equals("200")) {
                        // TextView changes must happen on the main thread, so the update is posted
                        // there from the background callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvData.setText(time);
                            }
                        });
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies each present field of mUserInfoBean.getData() into its row. Missing fields leave the
     * layout text alone, except the birthday, which falls back to today's date. getData() is
     * dereferenced without a null check.
     */
    private void setUserInfo() {
        //头像
        if (mUserInfoBean.getData().getHeadImage() != null) {
            // Loads the head image URL as a bitmap into the circular avatar view.
            Glide.with(mContext)
                    .asBitmap()
                    .load(mUserInfoBean.getData().getHeadImage())
                    .into(ivPhoto);
        }

        //用户名
        if (!TextUtils.isEmpty(mUserInfoBean.getData().getNickName())) {
            tvName.setText(mUserInfoBean.getData().getNickName());
        }

        //性别
        if (mUserInfoBean.getData().getSex() != null) {
            tvSex.setText(mUserInfoBean.getData().getSex());

            // Only the text "女" maps to type "2". Any other non-null value, "男" included, maps to
            // "1", and sexDialog uses this value to preselect a choice.
            if (mUserInfoBean.getData().getSex().equals("女")) {
                mSexType = "2";
            } else {
                mSexType = "1";
            }
        }

        //生日
        if (mUserInfoBean.getData().getBirthday() != null) {
            tvData.setText(mUserInfoBean.getData().getBirthday());
        } else {
            // mNowData has the form "yyyy-MM-dd HH:mm", 16 characters long. Keeping the first 10
            // leaves the yyyy-MM-dd part, which is the same form the birthday picker is opened
            // with.
            tvData.setText(mNowData.substring(0, 10));
        }

        //地区
        if (mUserInfoBean.getData().getArea() != null) {
            tvAddress.setText(mUserInfoBean.getData().getArea());
        }

        //年级
        if (mUserInfoBean.getData().getGrade() != null) {
            tvGrade.setText(mUserInfoBean.getData().getGrade());
        }

        //电话
        if (mUserInfoBean.getData().getUserName() != null) {
            // The phone row shows the account's userName field.
            tvPhone.setText(mUserInfoBean.getData().getUserName());
        }
    }

    /**
     * Only builds the two adapters and gives them no data. Grade data arrives in gradeDialog, and
     * region data arrives when addressDialog passes mAllList to mAdapter.
     */
    private void initAdapter() {
        mGradeAdapter = new BaseQuickAdapter<GradeBean.DataBean, BaseViewHolder>(R.layout.item_grade) {
            @Override
            protected void convert(BaseViewHolder helper, GradeBean.DataBean item) {
                helper.setText(R.id.tv_title, item.getGradeName());

                RecyclerView mRecycle = helper.getView(R.id.recycle);
                // A new child adapter is made every time a group row is bound. Its grid has four
                // columns and lists that group's grade names.
                BaseQuickAdapter<String, BaseViewHolder> mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_grade_child) {
                    @Override
                    protected void convert(BaseViewHolder helper, final String item1) {
                        helper.setText(R.id.tv_grade, item1);
                        helper.getView(R.id.tv_grade).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The text must be set before changeGrade runs, because
                                // changeGrade reads the grade to send from tvGrade rather than
                                // taking a parameter. The row therefore shows the new grade before
                                // the server answers.
                                tvGrade.setText(item1);

                                mGradeDialog.dismiss();

                                changeGrade();
                            }
                        });
                    }
                };
                mRecycle.setAdapter(mAdapter);
                mRecycle.setLayoutManager(new GridLayoutManager(mContext, 4));
                mAdapter.setNewData(item.getGradeList());
            }
        };


        // City rows act according to mCitySelectType. At level 1 a tap records the province and
        // loads its cities, at level 2 it records the city and loads its districts, and at level 3
        // it records the district, closes the dialog and submits the region.
        mAdapter = new BaseQuickAdapter<CityInfoBean, BaseViewHolder>(R.layout.item_city) {
            @Override
            protected void convert(BaseViewHolder helper, final CityInfoBean item) {

                helper.setText(R.id.tv_city_name, item.getCityName());

                helper.getView(R.id.tv_city_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // First stores the tapped name in the header for the current level. At
                        // level 3 the three header texts are joined with single spaces, so
                        // province P, city C and district D post the area string "P C D".
                        if (mCitySelectType == 1) {
                            tv_province.setText(item.getCityName());
                        } else if (mCitySelectType == 2) {
                            tv_city.setText(item.getCityName());
                        } else if (mCitySelectType == 3) {
                            tv_district.setText(item.getCityName());

                            mAddressDialog.dismiss();

                            //提交所选地区
                            postUserAddress(tv_province.getText().toString() + " " + tv_city.getText().toString() + " " + tv_district.getText().toString());
                        }

                        // This branch uses the province header text that was just set to find the
                        // matching top-level CityBean. It then rebuilds mCityList and the city
                        // letters from that province's children.
                        if (mCitySelectType == 1) {
                            if (mAllList.size() > 0) {
                                mAllList.clear();
                            }

                            if (mCityList.size() > 0) {
                                mCityList.clear();
                            }

                            if (mLetterCity.size() > 0) {
                                mLetterCity.clear();
                            }

                            // Provinces are matched by exact label equality with the header text,
                            // so the label in city.json and the displayed name must be the same
                            // string.
                            for (CityBean bean : mList) {
                                if (bean.getLabel().equals(tv_province.getText().toString())) {
                                    for (CityBean.ChildrenBeanX x : bean.getChildren()) {
                                        // Each entry carries the label together with its pinyin
                                        // first letter and full pinyin, which the sorting,
                                        // grouping and index code read back.
                                        mCityList.add(new CityInfoBean(x.getLabel(), PinYinUtils.getPinYinFirstLetter(x.getLabel()), PinYinUtils.getPinYin(x.getLabel())));

                                        // The contains check keeps one letter per initial. For
                                        // example, three cities whose pinyin starts with "B" add
                                        // only one "B" to the index.
                                        if (!mLetterCity.contains(PinYinUtils.getPinYinFirstLetter(x.getLabel()))) {
                                            mLetterCity.add(PinYinUtils.getPinYinFirstLetter(x.getLabel()));
                                        }
                                    }
                                }
                            }

                            // Entries are ordered by sort name and letters alphabetically, so the
                            // index bar order matches the order of the groups in the list.
                            sort(mCityList);
                            Collections.sort(mLetterCity);

                            // The level moves forward before the refresh, so the next tap on a row
                            // takes the city branch.
                            mCitySelectType = 2;
                            mAllList.addAll(mCityList);
                            mAdapter.notifyDataSetChanged();
                            cityLetterView.setNavigationList(mLetterCity);

                        } else if (mCitySelectType == 2) {
                            // Rebuilds mDistrictList from the children of every city whose label
                            // equals the city header text, searching the children of all
                            // provinces, then moves to level 3.
                            if (mAllList.size() > 0) {
                                mAllList.clear();
                            }

                            if (mDistrictList.size() > 0) {
                                mDistrictList.clear();
                            }

                            if (mLetterCity.size() > 0) {
                                mLetterCity.clear();
                            }

                            for (CityBean bean1 : mList) {
                                for (CityBean.ChildrenBeanX x : bean1.getChildren()) {
                                    if (x.getLabel().equals(tv_city.getText().toString())) {
                                        for (CityBean.ChildrenBeanX.ChildrenBean y : x.getChildren()) {
                                            mDistrictList.add(new CityInfoBean(y.getLabel(), PinYinUtils.getPinYinFirstLetter(y.getLabel()), PinYinUtils.getPinYin(y.getLabel())));

                                            if (!mLetterCity.contains(PinYinUtils.getPinYinFirstLetter(y.getLabel()))) {
                                                mLetterCity.add(PinYinUtils.getPinYinFirstLetter(y.getLabel()));
                                            }
                                        }
                                    }
                                }
                            }

                            sort(mDistrictList);
                            Collections.sort(mLetterCity);

                            // At level 3 the next row tap only records the district and submits.
                            // No further list is built.
                            mCitySelectType = 3;
                            mAllList.addAll(mDistrictList);
                            mAdapter.notifyDataSetChanged();
                            cityLetterView.setNavigationList(mLetterCity);

                        }
                    }
                });
            }
        };
    }

    /**
     * Posts the grade currently shown in tvGrade as JSON. Because the grade row was already
     * updated by the tap, the response is only checked for logging, and a "200" does nothing more.
     */
    private void changeGrade() {

        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostChangeGradeBean mPostChangeGradeBean = new PostChangeGradeBean();
        mPostChangeGradeBean.setGrade(tvGrade.getText().toString());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson mGson = new Gson();
        String requestBodyJson = mGson.toJson(mPostChangeGradeBean);
        Log.i("OkHttp", "changegrade=====>" + requestBodyJson);
        RequestBody requestBody = RequestBody.create(JSON, requestBodyJson);

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/changegrade")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changegrade=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                Log.i("OkHttp", "changegrade=====>请求成功：" + string);

                try {
                    JSONObject mJSONObject = new JSONObject(string);
                    String code = mJSONObject.getString("code");
                    if (code.equals("200")) {

                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the space-joined region string as the area. tvAddress is updated only when the server
     * answers "200", which happens after the address dialog has already closed.
     */
    private void postUserAddress(final String address) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostUserAddressBean mPostUserAddressBean = new PostUserAddressBean();
        mPostUserAddressBean.setArea(address);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson mGson = new Gson();
        String requestBodyJson = mGson.toJson(mPostUserAddressBean);
        Log.i("OkHttp", "changearea=====>" + requestBodyJson);

        RequestBody requestBody = RequestBody.create(JSON, requestBodyJson);

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/changearea")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changearea=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                Log.i("OkHttp", "changearea=====>请求成功：" + string);

                try {
                    JSONObject mJSONObject = new JSONObject(string);
                    String code = mJSONObject.getString("code");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvAddress.setText(address);
                            }
                        });
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Butter Knife routes taps on the listed ids here. Every branch except return, phone and
     * close-account first checks the network through checkConnectNetwork and stops with a toast
     * when it fails.
     */
    @OnClick({R.id.iv_return, R.id.ll_photo, R.id.ll_name, R.id.ll_sex, R.id.ll_data, R.id.ll_address, R.id.ll_grade, R.id.ll_phone, R.id.tv_close_account, R.id.tv_exit_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.ll_photo:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }

                // The storage permission request is nested inside the camera listener's
                // onRequestLater, and the image chooser is shown from the storage listener's
                // onRequestLater. The chooser therefore follows both requests in that order. The
                // picked or captured image comes back through onActivityResult.
                PermissionsUtils.requestCamera(this, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        ToastUtils.showToast(mContext, "请先获取相机权限");
                    }

                    @Override
                    public void onRequestLater() {
                        PermissionsUtils.requestReadAndWriteExternalStorage(mContext, new onRequestPermissionsListener() {
                            @Override
                            public void onRequestBefore() {
                                ToastUtils.showToast(mContext, "请先获取读写权限");
                            }

                            @Override
                            public void onRequestLater() {
                                final DialogChooseImage mDialogChooseImage = new DialogChooseImage(UserInfoActivity.this);
                                mDialogChooseImage.setFullScreenWidth();
                                mDialogChooseImage.show();
                            }
                        });
                    }
                });
                break;
            case R.id.ll_name:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                nameDialog();
                break;
            case R.id.ll_sex:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                sexDialog();
                break;
            case R.id.ll_data:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                // The picker's range strings use "yyyy-MM-dd HH:mm", so " 00:00" is appended to
                // the shown yyyy-MM-dd birthday to open the picker at that day.
                mCustomDatePicker.show(tvData.getText().toString() + " 00:00");
                break;
            case R.id.ll_address:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                // Each opening starts again at the province level. The level and mAllList are
                // reset before addressDialog so that the new list shows provinces and the first
                // tap is handled as a province choice.
                mCitySelectType = 1;

                if (mAllList.size() > 0) {
                    mAllList.clear();
                }
                mAllList.addAll(mProvinceList);

                addressDialog();

                break;

            case R.id.ll_grade:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                // Grades are fetched before the dialog is built. gradeDialog is called only from a
                // successful response, so a failed fetch shows nothing.
                getGrade();
                break;
            case R.id.ll_phone:
                // Uses BaseActivity's startActivity(Class) helper. Phone editing and account
                // closing are handled in their own activities.
                startActivity(EditPhoneActivity.class);
                break;
            case R.id.tv_close_account:
                startActivity(CloseAccountActivity.class);
                break;
            case R.id.tv_exit_account:
                if (!checkConnectNetwork(mContext)) {
                    showToast("网络连接失败，请稍后重试");
                    return;
                }
                exitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sends an empty form-encoded POST with the token. On "200" the whole body is parsed as
     * GradeBean on the main thread and handed to gradeDialog. On any other outcome the failure is
     * only logged.
     */
    private void getGrade() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, "");

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/getgradelist")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "getgradelist=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                Log.i("OkHttp", "getgradelist=====>请求成功：" + string);

                try {
                    JSONObject mJSONObject = new JSONObject(string);
                    String code = mJSONObject.getString("code");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The body string is parsed a second time with Gson, this time
                                // into the typed bean. A null result skips the dialog.
                                GradeBean gradeBean = new Gson().fromJson(string, GradeBean.class);
                                if (gradeBean != null) {
                                    gradeDialog(gradeBean);
                                }
                            }
                        });
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new bottom-anchored, full-width dialog and attaches the shared mGradeAdapter to a
     * freshly inflated list. setNewData replaces any groups left from a previous opening.
     */
    private void gradeDialog(GradeBean gradeBean) {
        mGradeDialog = new RDialog(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_grade, null);
        mGradeRecycle = view.findViewById(R.id.recycle);

        mGradeRecycle.setLayoutManager(new LinearLayoutManager(this));
        mGradeRecycle.setAdapter(mGradeAdapter);

        mGradeAdapter.setNewData(gradeBean.getData());

        mGradeDialog.setContentView(view);
        mGradeDialog.setFullScreenWidth();

        // Gravity is set on the dialog's layout params before show, so the sheet appears at the
        // bottom of the screen.
        mGradeDialog.getLayoutParams().gravity = Gravity.BOTTOM;

        mGradeDialog.show();
    }

    /**
     * Confirmation dialog for logout. Cancel only closes it, and confirm closes it and then calls
     * postExit.
     */
    private void exitDialog() {
        final RDialog dialog = new RDialog(this);

        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_text_content, null);

        TextView tv_cancel = mView.findViewById(R.id.tv_cancel);
        TextView tv_sure = mView.findViewById(R.id.tv_sure);
        TextView iv_title = mView.findViewById(R.id.iv_title);
        TextView tv_content = mView.findViewById(R.id.tv_content);

        iv_title.setText("退出账号");
        tv_content.setText("确认退出账号？");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                //请求退出账号
                postExit();
            }
        });

        dialog.setContentView(mView);
        dialog.show();
    }

    /**
     * Sends the logout request. Only a "200" runs the local sign-out steps, while a failure or any
     * other code just logs and the user stays signed in.
     */
    private void postExit() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, "");

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/logout")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "logout=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                Log.i("OkHttp", "logout=====>请求成功：" + string);

                try {
                    JSONObject mJSONObject = new JSONObject(string);
                    String code = mJSONObject.getString("code");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the steps run in this order: disconnect
                                // MainActivity's BLE service if it reports a connection, remove
                                // the saved login info, show a toast, finish all activities
                                // through AppManager, and start LoginActivity.
                                if (MainActivity.getBleService().isConnect()) {
                                    MainActivity.getBleService().disconnect();
                                }
                                PrefsHelper.removeLoginInfo();

                                showToast("退出登录成功");

                                AppManager.getAppManager().finishAllActivity();
                                startActivity(new Intent(mContext, LoginActivity.class));
                            }
                        });
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Inflates a new address dialog and rebinds the header, list and index fields to its views.
     * The local layoutManager is captured by the letter listener so that index drags scroll this
     * dialog's list.
     */
    private void addressDialog() {
        mAddressDialog = new RDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_address, null);
        tv_province = view.findViewById(R.id.tv_province);
        tv_city = view.findViewById(R.id.tv_city);
        tv_district = view.findViewById(R.id.tv_district);
        recycle = view.findViewById(R.id.recycle);

        cityLetterView = view.findViewById(R.id.cityLetterView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        cityLetterView.setOnNavigationScrollerListener(new CityLetterView.OnNavigationScrollerListener() {

            @Override
            public void onScroll(String s, int position) {
                // Scrolls within mAllList, so a letter jumps inside whichever level is currently
                // shown.
                scroll(s, mAllList, layoutManager);
            }

            @Override
            public void onDown() {

            }

            @Override
            public void onUp() {

            }
        });

        // Starts with province letters, which matches the province entries that onClick put into
        // mAllList before calling this method.
        cityLetterView.setNavigationList(mLetterProvince);

        recycle.setLayoutManager(layoutManager);

        // Section headers come from each entry's sortId. The group id is the raw sortId and the
        // shown title is its upper-case form, so adjacent entries with the same sortId share one
        // header.
        recycle.addItemDecoration(new CustomItemDecoration(this, new CustomItemDecoration.TitleDecorationCallback() {

            @Override
            public String getGroupId(int position) {

                return mAllList.get(position).getSortId();
            }

            @Override
            public String getGroupName(int position) {

                return mAllList.get(position).getSortId().toUpperCase();
            }
        }));

        recycle.setAdapter(mAdapter);

        // Passing mAllList itself lets later clear, addAll and notifyDataSetChanged calls on that
        // list change what this dialog shows.
        mAdapter.setNewData(mAllList);

        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A header still showing "请选择" has no level chosen yet, so tapping it is ignored.
                if (tv_province.getText().toString().equals("请选择")) {
                    return;
                }

                if (mAllList.size() > 0) {
                    mAllList.clear();
                }
                // Returns to the province list and province letters. The city and district header
                // texts are left as they are.
                mCitySelectType = 1;
                mAllList.addAll(mProvinceList);
                mAdapter.notifyDataSetChanged();
                cityLetterView.setNavigationList(mLetterProvince);
            }
        });

        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the city level of the chosen province by rebuilding mCityList and its
                // letters exactly as a province tap does, then sets the level to 2.
                if (tv_city.getText().toString().equals("请选择")) {
                    return;
                }

                if (mAllList.size() > 0) {
                    mAllList.clear();
                }

                if (mCityList.size() > 0) {
                    mCityList.clear();
                }

                if (mLetterCity.size() > 0) {
                    mLetterCity.clear();
                }

                for (CityBean bean : mList) {
                    if (bean.getLabel().equals(tv_province.getText().toString())) {
                        for (CityBean.ChildrenBeanX x : bean.getChildren()) {
                            mCityList.add(new CityInfoBean(x.getLabel(), PinYinUtils.getPinYinFirstLetter(x.getLabel()), PinYinUtils.getPinYin(x.getLabel())));

                            if (!mLetterCity.contains(PinYinUtils.getPinYinFirstLetter(x.getLabel()))) {
                                mLetterCity.add(PinYinUtils.getPinYinFirstLetter(x.getLabel()));
                            }
                        }
                    }
                }

                sort(mCityList);
                Collections.sort(mLetterCity);

                mCitySelectType = 2;
                mAllList.addAll(mCityList);
                mAdapter.notifyDataSetChanged();
                cityLetterView.setNavigationList(mLetterCity);
            }
        });

        tv_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the district level by rebuilding mDistrictList from the city named in
                // the header and setting the level to 3, so the next row tap submits the region.
                if (tv_district.getText().toString().equals("请选择")) {
                    return;
                }

                if (mAllList.size() > 0) {
                    mAllList.clear();
                }

                if (mDistrictList.size() > 0) {
                    mDistrictList.clear();
                }

                if (mLetterCity.size() > 0) {
                    mLetterCity.clear();
                }

                for (CityBean bean1 : mList) {
                    for (CityBean.ChildrenBeanX x : bean1.getChildren()) {
                        if (x.getLabel().equals(tv_city.getText().toString())) {
                            for (CityBean.ChildrenBeanX.ChildrenBean y : x.getChildren()) {
                                mDistrictList.add(new CityInfoBean(y.getLabel(), PinYinUtils.getPinYinFirstLetter(y.getLabel()), PinYinUtils.getPinYin(y.getLabel())));

                                if (!mLetterCity.contains(PinYinUtils.getPinYinFirstLetter(y.getLabel()))) {
                                    mLetterCity.add(PinYinUtils.getPinYinFirstLetter(y.getLabel()));
                                }
                            }
                        }
                    }
                }

                sort(mDistrictList);

                Collections.sort(mLetterCity);

                mCitySelectType = 3;
                mAllList.addAll(mDistrictList);
                mAdapter.notifyDataSetChanged();
            }
        });

        mAddressDialog.setContentView(view);
        mAddressDialog.setFullScreenWidth();

        mAddressDialog.getLayoutParams().gravity = Gravity.BOTTOM;

        mAddressDialog.show();
    }

    /**
     * Two-choice sex dialog. Tapping a row writes mSexType at once and swaps the selected and
     * unselected circle icons. Because of that, a choice made and then cancelled still changes the
     * preselection the next time the dialog opens.
     */
    private void sexDialog() {
        final RDialog dialog = new RDialog(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_sex, null);

        final LinearLayout ll_girl = view.findViewById(R.id.ll_girl);
        final LinearLayout ll_boy = view.findViewById(R.id.ll_boy);

        final ImageView iv_girl = view.findViewById(R.id.iv_girl);
        final ImageView iv_boy = view.findViewById(R.id.iv_boy);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);


        // Preselects from mSexType. "1" marks the boy row and any other value marks the girl row.
        if (mSexType.equals("1")) {
            iv_girl.setImageResource(R.drawable.iv_un_select_circle);
            iv_boy.setImageResource(R.drawable.iv_select_circle);
        } else {
            iv_girl.setImageResource(R.drawable.iv_select_circle);
            iv_boy.setImageResource(R.drawable.iv_un_select_circle);
        }

        ll_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSexType = "2";
                iv_girl.setImageResource(R.drawable.iv_select_circle);
                iv_boy.setImageResource(R.drawable.iv_un_select_circle);
            }
        });

        ll_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSexType = "1";
                iv_girl.setImageResource(R.drawable.iv_un_select_circle);
                iv_boy.setImageResource(R.drawable.iv_select_circle);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps "1" to "男" and "2" to "女" for the request. The dialog closes right away,
                // and tvSex changes later only if the server answers "200".
                if (TextUtils.isEmpty(mSexType)) {
                    showToast("请选择性别");
                    return;
                }

                if (mSexType.equals("1")) {
                    postUserSex("男");
                } else if (mSexType.equals("2")) {
                    postUserSex("女");
                }

                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Posts the sex text as JSON with the token. Only a "200" response copies it into tvSex on the
     * main thread.
     */
    private void postUserSex(final String sex) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostUserSexBean mPostUserSexBean = new PostUserSexBean();
        mPostUserSexBean.setSex(sex);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson mGson = new Gson();
        String requestBodyJson = mGson.toJson(mPostUserSexBean);
        Log.i("OkHttp", "changesex=====>" + requestBodyJson);

        RequestBody requestBody = RequestBody.create(JSON, requestBodyJson);

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/changesex")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changesex=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                Log.i("OkHttp", "changesex=====>请求成功：" + string);

                try {
                    JSONObject mJSONObject = new JSONObject(string);
                    String code = mJSONObject.getString("code");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvSex.setText(sex);
                            }
                        });
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Nickname dialog prefilled with the current name. An empty entry shows a toast and keeps the
     * dialog open, and any other entry is posted and the dialog closes.
     */
    private void nameDialog() {
        final RDialog dialog = new RDialog(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_name, null);

        final EditText et_name = view.findViewById(R.id.et_name);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);

        et_name.setText(tvName.getText().toString());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    showToast("请输入名称");
                    return;
                }

                postUserName(et_name.getText().toString());

                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Posts the nickname as JSON with the token. tvName changes only after a "200" response, so
     * the name row can lag behind the dialog that has just closed.
     */
    private void postUserName(final String name) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        PostUserNameBean mPostUserNameBean = new PostUserNameBean();
        mPostUserNameBean.setNickName(name);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson mGson = new Gson();
        String requestBodyJson = mGson.toJson(mPostUserNameBean);
        Log.i("OkHttp", "changenickname=====>" + requestBodyJson);

        RequestBody requestBody = RequestBody.create(JSON, requestBodyJson);

        Request request = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/changenickname")
                .addHeader("token", MUtils.getToken())
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changenickname=====>请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                Log.i("OkHttp", "changenickname=====>请求成功：" + string);

                try {
                    JSONObject mJSONObject = new JSONObject(string);
                    String code = mJSONObject.getString("code");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvName.setText(name);
                            }
                        });
                    } else {
                        Log.i("OkHttp", "code======" + code);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /****************************** 选择图片 **************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch takes its Uri from PhotoUtils.imageUriFromCamera rather than from the
        // Intent, while the album branch uses data.getData(). Both pass the image to
        // YUtils.initUCrop. The crop result arrives under UCrop.REQUEST_CROP, and its output Uri
        // is turned into a file path and uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        // 5001：相机拍照返回，5002：相册选择返回
        if (requestCode == 5001) {
            if (resultCode == RESULT_OK) {
                YUtils.getInstance().initUCrop(this, PhotoUtils.imageUriFromCamera);
            }
        } else if (requestCode == 5002) {
            if (resultCode == RESULT_OK) {
                YUtils.getInstance().initUCrop(this, data.getData());
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);
                File file = new File(PhotoUtils.getImageAbsolutePath(UserInfoActivity.this, resultUri));
                postPhoto(file);
            }
        }
    }

    /**
     * Shows the loading dialog, then uploads the cropped file. The loading dialog is dismissed on
     * network failure, on a non-"200" code, or after the new avatar URL has been handed to Glide.
     */
    private void postPhoto(File file) {
        LoadingDialog.getInstance(mContext).show();

        OkHttpClient client = new OkHttpClient();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

        RequestBody photo = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("headImageFile", file.getName(), requestFile)
                .build();

        Request mRequest = new Request.Builder()
                .url("https://api.wordcard.example/wordcard/api/user/changeheadimage")
                .addHeader("token", MUtils.getToken())
                .post(photo)
                .build();

        client.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "changeheadimage=====>请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LoadingDialog.getInstance(mContext).isShowing()) {
                            LoadingDialog.getInstance(mContext).dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String result = response.body().string();
                Log.i("OkHttp", "changeheadimage=====>请求成功：" + result);

                // Parsing and view updates both happen inside one main-thread runnable. A
                // JSONException here is only printed, and execution then falls through to the Gson
                // parse below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject mJSONObject = new JSONObject(result);
                            String code = mJSONObject.getString("code");
                            if (code.equals("200")) {

                            } else {
                                Log.i("OkHttp", "code======" + code);
                                if (LoadingDialog.getInstance(mContext).isShowing()) {
                                    LoadingDialog.getInstance(mContext).dismiss();
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after a "200" code or after a JSONException. The URL under data
                        // is loaded into the avatar, and the loading dialog is closed only when
                        // the bean is non-null.
                        UserPhotoBean userPhotoBean = new Gson().fromJson(result, UserPhotoBean.class);

                        if (userPhotoBean != null) {
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(userPhotoBean.getData().getUrl())
                                    .into(ivPhoto);

                            if (LoadingDialog.getInstance(mContext).isShowing()) {
                                LoadingDialog.getInstance(mContext).dismiss();
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Parsed tree from city.json. It is kept for the whole activity because the city and district
     * lists are rebuilt from it by matching labels on every level change.
     */
    private List<CityBean> mList = new ArrayList<>();

    /**
     * Province entries, built once by getData and copied back into mAllList whenever the province
     * level is shown.
     */
    private List<CityInfoBean> mProvinceList = new ArrayList<>();

    /**
     * Cities of the selected province, cleared and rebuilt on each move to the city level.
     */
    private List<CityInfoBean> mCityList = new ArrayList<>();

    /**
     * Districts of the selected city, cleared and rebuilt on each move to the district level.
     */
    private List<CityInfoBean> mDistrictList = new ArrayList<>();

    /**
     * The single list that mAdapter displays and that the header decoration and scroll() index
     * into. It always holds the entries of the level recorded in mCitySelectType.
     */
    private List<CityInfoBean> mAllList = new ArrayList<>();

    /**
     * Distinct, sorted first letters of the provinces, used as the index bar's content at the
     * province level.
     */
    private List<String> mLetterProvince = new ArrayList<>();

    /**
     * Distinct, sorted first letters for the city or district level, shared by both levels and
     * rebuilt whenever either level's list is rebuilt.
     */
    private List<String> mLetterCity = new ArrayList<>();

    /**
     * 选择类型，1：选择省，2：选择市，3：选择区县
     */
    private int mCitySelectType = 1;

    /**
     * Appends one entry per province, with its label, pinyin first letter and full pinyin, and
     * records each new first letter once. An exception in one province is printed and the loop
     * moves on to the next.
     */
    public void getData(List<CityBean> list) {

        if (list != null) {

            for (CityBean bean : list) {
                try {
                    mProvinceList.add(new CityInfoBean(bean.getLabel(), PinYinUtils.getPinYinFirstLetter(bean.getLabel()), PinYinUtils.getPinYin(bean.getLabel())));
                    if (!mLetterProvince.contains(PinYinUtils.getPinYinFirstLetter(bean.getLabel()))) {
                        mLetterProvince.add(PinYinUtils.getPinYinFirstLetter(bean.getLabel()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Sorting both lists after the loop keeps provinces and their index letters in
            // matching alphabetical order.
            sort(mProvinceList);

            Collections.sort(mLetterProvince);

        }
    }

    /**
     * Orders entries by sort name using String.compareTo, which compares by UTF-16 code unit and
     * is case-sensitive. For example, "Zhejiang" sorts before "anhui" because 'Z' (90) is less
     * than 'a' (97).
     */
    private void sort(List<CityInfoBean> list) {
        Collections.sort(list, new Comparator<CityInfoBean>() {
            @Override
            public int compare(CityInfoBean t0, CityInfoBean t1) {
                return t0.getSortName().compareTo(t1.getSortName());
            }
        });
    }

    /**
     * Finds the first entry whose upper-cased sortId equals the index tag and scrolls it to the
     * top with zero offset. For example, if entries 0–4 start with "A" and entry 5 is the first
     * "B", tag "B" puts entry 5 at the top. A tag with no match leaves the list where it is.
     */
    private void scroll(String tag, List<CityInfoBean> list, LinearLayoutManager layoutManager) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortId().toUpperCase().equals(tag)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

}
