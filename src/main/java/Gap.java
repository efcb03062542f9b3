public final class Gap extends Widget {
  public Gap() {
  }

  /**
   * Height is raw pixels and is not passed through Drawing.unitSize.
   */
  public Gap(int heightPx) {
    height = heightPx;
  }
}
