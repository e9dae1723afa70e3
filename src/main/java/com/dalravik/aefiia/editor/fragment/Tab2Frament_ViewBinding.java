/*
 * Injects the cover flow view into Tab2Frament and clears it on unbind; no click listeners are
 * bound here.
 */
package com.dalravik.aefiia.editor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.view.RecyclerCoverFlow;

public class Tab2Frament_ViewBinding implements Unbinder {
  private Tab2Frament target;

  public Tab2Frament_ViewBinding(Tab2Frament target, View source) {
    this.target = target;

    // Throws if R.id.rcfView is missing or is not a RecyclerCoverFlow.
    target.rcfView = Utils.findRequiredViewAsType(source, R.id.rcfView, "field 'rcfView'", RecyclerCoverFlow.class);
  }

  @Override
  public void unbind() {
    Tab2Frament target = this.target;
    // Prevents unbinding twice; after this call rcfView is null in the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcfView = null;
  }
}
