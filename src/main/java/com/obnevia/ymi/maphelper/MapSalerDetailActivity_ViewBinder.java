/*
 * Gives ButterKnife a binder for MapSalerDetailActivity by passing target, finder and source to
 * MapSalerDetailActivityBinding and returning its Unbinder.
 */
package com.obnevia.ymi.maphelper;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MapSalerDetailActivity_ViewBinder implements ViewBinder<MapSalerDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, MapSalerDetailActivity target, Object source) {
    return new MapSalerDetailActivityBinding<>(target, finder, source);
  }
}
