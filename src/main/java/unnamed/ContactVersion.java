/*
 * Mutable holder for a value, its version string and a found flag; found can be set, but this
 * class offers no getter for it.
 */
package unnamed;

public class ContactVersion {
  private String value;

  public String getValue() {
    return this.value;
  }

  private String version;
  private boolean found;

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setFound(boolean found) {
    this.found = found;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
