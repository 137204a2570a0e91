package unnamed;

public class ContactVersion {
  private String value;

  public String getValue() {
    return this.value;
  }

  /**
   * Does nothing, and neither does onToggle.
   */
  public void onMessage(String message) {}

  public void onToggle(boolean enabled) {}

  public void setValue(String value) {
    this.value = value;
  }
}
