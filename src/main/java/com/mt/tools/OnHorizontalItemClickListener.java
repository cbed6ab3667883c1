package com.mt.tools;

import android.view.View;

/**
 *横向的ListView的Item点击监听接口, 相当于ListView的OnItemClickListener接口
 */
public interface OnHorizontalItemClickListener {
  /**
   * 横向的ListView的Item点击监听回调方法
   *@param parent 横向的HorizontalAdapterView容器
   *@param view 横向的ListView的单个Item
   *@param position Item在整个列表的索引
   *@param id Item的行id
   */
  void onItemClick(HorizontalAdapterView parent, View view, int position, long id);
}
