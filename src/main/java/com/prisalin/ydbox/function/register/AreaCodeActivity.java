/*
 * Shows a picker of country calling codes loaded from the bundled area_code.json asset, grouped by
 * an index label, and returns the chosen entry to the caller. initLogic loads the list, derives
 * the distinct group labels for the side index bar, and wires the adapter and sticky header
 * decoration; initListener uses the adapter created there, so it must be called afterwards.
 * Touching the index bar calls showTextView, which shows the label bubble and scrolls to the first
 * entry of that group. Picking a row sets RESULT_OK with the entry under AREA_CODE and its index
 * under SELECT_POSITION.
 */
package com.prisalin.ydbox.function.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.utils.DisplayUtil;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.wedgit.CircleTextView;
import com.prisalin.ydbox.common.wedgit.SlideView;
import com.prisalin.ydbox.function.register.bean.AreaCodeBean;
import com.prisalin.ydbox.function.register.bean.CountryCodeBean;
import com.prisalin.ydbox.function.register.stick.RecyclerViewAdapter;
import com.prisalin.ydbox.function.register.stick.StickHeaderDecoration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AreaCodeActivity extends BaseActivity implements SlideView.OnTouchListener {
    private static final String TAG = "AreaCodeActivity";

    private RecyclerView mRecyclerView;
    private SlideView mSlideView;
    private CircleTextView mCircleTextView;

    /**
     * Entries in file order; the adapter, the click handler and showTextView all index into this
     * same list, so a row position equals a list index.
     */
    private List<CountryCodeBean> codeList = new ArrayList<>();
    /**
     * Distinct group labels in first-seen order, handed to the side index bar.
     */
    private List<String> pinyinList = new ArrayList<>();
    private RecyclerViewAdapter mAdapter;

    // 接收当前的位置
    public static final String SELECT_POSITION = "SELECT_POSITION";
    public static final String AREA_CODE = "AREA_CODE";
    /**
     * Read from the SELECT_POSITION extra when extras exist, otherwise 0.
     */
    private int selectPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_area_code;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recycler_view_code);
        mSlideView = findViewById(R.id.slide_view);
        mCircleTextView = findViewById(R.id.circle_text_View);
    }

    @Override
    public void initLogic() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectPosition = bundle.getInt(SELECT_POSITION);
        }

        // 获取数据
        codeList.addAll(jsonString2List(this));

        setPiYinData();
        mAdapter = new RecyclerViewAdapter(this, codeList);
        // 添加头部分割线
        mRecyclerView.addItemDecoration(new StickHeaderDecoration(this));
        // Kept in a field because showTextView scrolls through it directly.
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mSlideView.setListener(this);
        mAdapter.setmOnItemClickListener((view, position) -> {
            Log.d(TAG, codeList.get(position).getCountry() + " -- " + codeList.get(position).getCode());
            Intent intent = new Intent();
            // The whole entry travels as an extra, so CountryCodeBean must be storable in an
            // Intent.
            intent.putExtra(AREA_CODE, codeList.get(position));
            intent.putExtra(SELECT_POSITION, position);
            setResult(RESULT_OK, intent);
            // Leaves through the back path only after the result is set, so the caller receives
            // it.
            onBackPressed();
        });
    }

    // 获取国家区号数据
    private List<CountryCodeBean> jsonString2List(Context context) {
        // Lines are joined without line breaks, which JSON parsing does not need; if opening or
        // reading fails, the stack trace is printed and parsing goes on with whatever text was
        // read.
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream open = context.getAssets().open("area_code.json");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open))) {
            String line;
            while ((line = bufferedReader.readLine()) != null)
                stringBuilder.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String str = stringBuilder.toString();
        Type type = new TypeToken<AreaCodeBean>() {
        }.getType();
        // Gson maps the top-level object to AreaCodeBean and its area list becomes the returned
        // list.
        AreaCodeBean areaCodeBean = new Gson().fromJson(str, type);
        return areaCodeBean.getArea();
    }

    /**
     * set the column data
     */
    private void setPiYinData() {
        // LinkedHashSet drops repeats but keeps first-seen order: groups 热门, A, A, B give the
        // index 热门, A, B, which lines up with the list only if entries are already ordered by
        // group.
        Set<String> pinyinSet = new LinkedHashSet<>();
        // With no entries the index bar is never given a list.
        if (codeList == null || codeList.size() == 0) {
            return;
        }
        for (CountryCodeBean CountryCodeBean : codeList) {
            String pinyin = CountryCodeBean.getGroup();
            pinyinSet.add(pinyin);
        }
        // 去重后的分组转为列表
        pinyinList.addAll(pinyinSet);
        mSlideView.setSlideTextList(pinyinList);//设置数据
    }

    private LinearLayoutManager layoutManager;

    /**
     * Called by SlideView while the index is touched; isRemove hides the bubble, otherwise the
     * bubble shows the touched label, and in both cases the list scrolls.
     */
    @Override
    public void showTextView(String indexWord, boolean isRemove) {
        if (isRemove) {
            mCircleTextView.setVisibility(View.GONE);
        } else {
            mCircleTextView.setVisibility(View.VISIBLE);
            // The 热门 label is searched as group "#" and the bubble shows "#"; this swap happens
            // only when the bubble is shown, so on removal the raw label is searched.
            if ("热门".equals(indexWord)) {
                indexWord = "#";
            }
            mCircleTextView.setText(indexWord);
        }
        // Stays 0 when no entry has that group, so an unknown label scrolls to the top; with two
        // "#" entries and three "A" entries, touching B finds index 5.
        int position = 0;
        int size = codeList.size();
        for (int i = 0; i < size; i++) {
            if (codeList.get(i).getGroup().equals(indexWord)) {
                position = i;
                break;
            }
        }
        // Index touches scroll with no offset so the group's first row sits at the top edge.
        moveToPosition(layoutManager, position, true);
    }

    /**
     * Scrolls with the 25dp offset used for non-index moves.
     */
    public void moveToPosition(LinearLayoutManager manager, int n) {
        moveToPosition(manager, n, false);
    }

    /**
     * Puts item n offset pixels below the top: 0 for index touches, 25dp converted by DisplayUtil
     * otherwise; setStackFromEnd(true) is set after every scroll, so later layouts fill from the
     * bottom.
     */
    public void moveToPosition(LinearLayoutManager manager, int n, boolean isText) {
        if (isText) {
            manager.scrollToPositionWithOffset(n, 0);
        } else {
            manager.scrollToPositionWithOffset(n, DisplayUtil.dip2px(this, 25));
        }
        manager.setStackFromEnd(true);
    }

    /**
     * Bound through AreaCodeActivity_ViewBinding; finishes without setting a result, so the caller
     * gets RESULT_CANCELED.
     */
    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e("点击 退出");
        finish();
    }
}
