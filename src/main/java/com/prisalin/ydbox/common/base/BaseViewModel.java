/*
 * Holds a CompositeDisposable for subclass subscriptions and clears it in onCleared, so they are
 * disposed when the owning scope ends.
 */
package com.prisalin.ydbox.common.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseViewModel extends ViewModel {

  public CompositeDisposable mDisposable = new CompositeDisposable();

  @Override
  protected void onCleared() {
    super.onCleared();
    if (mDisposable != null) {
      mDisposable.clear();
    }
  }
}
