/*
 * Supplies the cncity.txt asset name, so the base loader reads that file.
 */
package app.city;

import android.content.Context;

public final class CnCityDataLoader extends CityDataLoader{
  public CnCityDataLoader(Context context) {
    super(context);
  }

  @Override
  protected String getDataFileName() {
    return "cncity.txt";
  }
}
