/*
 * View binding for a layout whose root view is itself a RecyclerView; getRoot returns the rootView
 * field.
 */
package com.rallato.clientapp.org.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ResultFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private RecyclerView rootView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }
}
