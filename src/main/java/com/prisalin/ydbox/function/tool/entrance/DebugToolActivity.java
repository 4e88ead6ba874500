/*
 * Entry screen for the debug tools. It shows ToolEntrance items in a four-column grid, and tapping
 * an item runs that entrance's own click callback with the tapped view. A close control finishes
 * the activity. addToolsData assigns a new empty list, and the adapter keeps whichever list the
 * field held when initView created it.
 */
package com.prisalin.ydbox.function.tool.entrance;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试工具
 */
public class DebugToolActivity extends BaseActivity {
    private ToolsAdapter mToolsAdapter;

    private RecyclerView ryTools;

    private List<ToolEntrance> mToolEntrances;

    @Override
    public void initView() {
        ryTools = findViewById(R.id.tools_list);
        // Four columns, so entrances fill rows of four cells each.
        ryTools.setLayoutManager(new GridLayoutManager(this, 4));
        mToolsAdapter = new ToolsAdapter(mToolEntrances);
        ryTools.setAdapter(mToolsAdapter);

        mToolsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the adapter rather than from the field, so it matches what
                // the grid displays.
                ToolEntrance toolEntrance = mToolsAdapter.getItem(position);
                // The entrance supplies its own behaviour, so adding a tool only means adding an
                // entrance with a callback.
                toolEntrance.getClickCallback().onClick(view);
            }
        });
    }

    @Override
    public void initLogic() {
        addToolsData();
    }

    private void addToolsData() {
        mToolEntrances = new ArrayList<>();
    }

    @Override
    public void initListener() {
        findViewById(R.id.cl_closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickEventEnter and onClickEventEnd bracket the handler body for monitoring,
                // and the analytics click is recorded between them.
                MethodInfo.onClickEventEnter(v, DebugToolActivity.class);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout that must contain tools_list and cl_closed, which initView and initListener look
        // up by id.
        return R.layout.activity_debug_tool;
    }
}
