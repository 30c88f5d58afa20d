package com.eldelia.deeplinks;

public final class R {
  private R() {
  }
}
