/*
 * Base RecyclerView holder that binds ButterKnife to the item view on construction and keeps the
 * item, its position and its list in a string-keyed map. The fluent setters return the holder so
 * calls can be chained before setData is called with the bean.
 */
package com.prisalin.ydbox.common.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {
  protected Context context;
  protected Gson gson = new Gson();

  /**
   * Keys used are "bean", "position" and "list"; getMap exposes the same map, so callers can add
   * keys of their own.
   */
  Map<String, Object> map = new HashMap<>();

  public BaseItemHolder setBean(Object bean) {
    map.put("bean", bean);
    return this;
  }

  public Object getBean() {
    return map.get("bean");
  }

  public BaseItemHolder setPosition(int position) {
    map.put("position", position);
    return this;
  }

  public int getMapPosition() {
    // If setPosition was never called, the map returns null and unboxing it to int throws
    // NullPointerException.
    return (int) map.get("position");
  }

  public BaseItemHolder setList(List bean) {
    map.put("list", bean);
    return this;
  }

  public Object getList() {
    return map.get("list");
  }

  public Map<String, Object> getMap() {
    return map;
  }

  public BaseItemHolder(View itemView, Context context) {
    super(itemView);
    this.context = context;
    // Binding runs after super so itemView is set; subclass fields are bound before any setData
    // call.
    ButterKnife.bind(this, itemView);
  }

  /**
   * 绑定数据
   */
  public abstract void setData(Object bean);
}
