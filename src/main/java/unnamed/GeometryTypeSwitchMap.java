/*
 * Lookup table from each GeometryType ordinal to a case number: CIRCLE gives 1, RECTANGLE gives 2,
 * and every other constant gives 0. Each entry catches NoSuchFieldError, so the table still loads
 * if that constant is absent from the enum at run time.
 */
package unnamed;

import com.galtanor.slutilities.geomessenger.GeometryType;

public final class GeometryTypeSwitchMap
{
  public static final int[] $SwitchMap$com$galtanor$slutilities$geomessenger$GeometryType = new int[GeometryType.values().length];
  
  static
  {
    try
    {
      $SwitchMap$com$galtanor$slutilities$geomessenger$GeometryType[GeometryType.CIRCLE.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError1) {}
    try
    {
      $SwitchMap$com$galtanor$slutilities$geomessenger$GeometryType[GeometryType.RECTANGLE.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2) {}
  }
}
