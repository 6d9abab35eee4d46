/*
 * Contract for objects that expose an integer id and redeclare equals and hashCode.
 */
package unnamed;

public interface Identifiable {
  public int getId();

  @Override
  public boolean equals(Object obj);

  @Override
  public int hashCode();
}
