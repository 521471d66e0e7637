package cn.fenvonix.core;

public final class R {

  private R() {
  }

  public static final class string {
    /**
     * @brief 应用名称
     */
    public static final int app_name                            = 0x7f11001d;

    private string() {
    }
  };
}
