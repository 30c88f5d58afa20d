package com.eldelia.swipegate;

/**
 * Resource IDs of the swipe gate, taken from the application's R class.
 */
public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static final int app_name = com.eldelia.miffy.free.android.googleplay.R.string.app_name;
  }

  public static final class layout {
    private layout() {
    }

    public static final int swipe_gate_view = com.eldelia.miffy.free.android.googleplay.R.layout.swipe_gate_view;
  }

  public static final class id {
    private id() {
    }

    public static final int swipe_gate_container = com.eldelia.miffy.free.android.googleplay.R.id.swipe_gate_container;
    public static final int swipe_gate_rectangle_layout = com.eldelia.miffy.free.android.googleplay.R.id.swipe_gate_rectangle_layout;
    public static final int swipe_gate_text = com.eldelia.miffy.free.android.googleplay.R.id.swipe_gate_text;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int swipe_gate_rectangle = com.eldelia.miffy.free.android.googleplay.R.drawable.swipe_gate_rectangle;
  }
}
