/*
 * Reuses the collection list page but changes its title, its empty text and its data source to the
 * study-record query. The query still runs off the UI thread inside the parent's loadData.
 */
package com.lz.localgamexhygs.activity;

import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.db.DbService;

import java.util.List;

/**
 * 已学歇后语列表: 与我的收藏同一页面, 数据来自学习记录
 */
public class MyStudyActivity extends MyCollectionActivity {

    @Override
    protected String getPageTitle() {
        return "已学歇后语";
    }

    @Override
    protected String getEmptyText() {
        return "还没有学过的歇后语";
    }

    @Override
    protected List<XhyBean> queryList() {
        return DbService.getInstance(this).queryAllStudyXhy();
    }
}
