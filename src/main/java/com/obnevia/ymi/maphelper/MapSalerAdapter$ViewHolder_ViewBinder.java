/*
 * Gives ButterKnife a binder for MapSalerAdapter.ViewHolder by passing the target, finder and
 * source to MapSalerAdapterViewHolderBinding and returning its Unbinder.
 */
package com.obnevia.ymi.maphelper;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MapSalerAdapter$ViewHolder_ViewBinder implements ViewBinder<MapSalerAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MapSalerAdapter.ViewHolder target, Object source) {
    return new MapSalerAdapterViewHolderBinding<>(target, finder, source);
  }
}
