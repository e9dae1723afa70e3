/*
 * Connects HomeFrament's four audio buttons to its onClick method and undoes that link on unbind.
 * The constructor finds each required view in the inflated layout and gives it a debounced click
 * listener that forwards the view to target.onClick. The view references are kept only so unbind
 * can detach those listeners and drop the references.
 */
package com.dalravik.aefiia.editor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravik.aefiia.editor.R;

public class HomeFrament_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to reject a second call.
   */
  private HomeFrament target;

  private View audioCutView;

  private View audioTiquView;

  private View audioToEditorView;

  private View audioSpeedView;

  /**
   * Every id below must exist in source; Utils.findRequiredView throws if one is missing, and its
   * text names the bound method for that error.
   */
  public HomeFrament_ViewBinding(final HomeFrament target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.audioCut, "method 'onClick'");
    audioCutView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audioTiqu, "method 'onClick'");
    audioTiquView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audioToEditor, "method 'onClick'");
    audioToEditorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audioSpeed, "method 'onClick'");
    audioSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails fast instead of silently detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener stops its anonymous class, which holds the fragment, from keeping the
    // fragment reachable through the view.
    audioCutView.setOnClickListener(null);
    audioCutView = null;
    audioTiquView.setOnClickListener(null);
    audioTiquView = null;
    audioToEditorView.setOnClickListener(null);
    audioToEditorView = null;
    audioSpeedView.setOnClickListener(null);
    audioSpeedView = null;
  }
}
