/*
 * Builds a lookup map from a whitespace-separated text asset whose name each subclass supplies.
 * The asset is loaded once in the constructor, and getCityMap then hands out that same map. On
 * each usable line the second token becomes the key, and the first token, split on apostrophes,
 * becomes the value array.
 */
package app.city;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import region.CityMapProvider;

public abstract class CityDataLoader extends CityMapProvider {
  /** Non-null context of the city data loader */
  final Context appContext;
  /** マップ */
  final Map<String, String[]> cityMap;

  /**
   * getDataFileName is called from this base constructor before any subclass constructor body
   * runs, so an override must not read subclass instance fields.
   */
  public CityDataLoader(Context context){
    this.appContext = context.getApplicationContext();
    cityMap = new HashMap<>();
    // 加载数据
    loadCityData();
  }

  /**
   * Lines without exactly two tokens are skipped, and a repeated key keeps the later line's value.
   * Example: the line a'b c maps key c to [a, b]. On an IOException the map keeps whatever was
   * read before it.
   */
  private void loadCityData(){
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(appContext.getAssets().open(getDataFileName()), "utf-8"));
      String line;
      while ((line = reader.readLine()) != null) {
        String[] strings = line.split("\\s+");
        if(strings!=null&&strings.length==2){
          String[] cityKey = strings[0].split("'");
          cityMap.put(strings[1], cityKey);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }finally {
      if(reader!=null){
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * データファイル名を取得
   * @return データ名
   * */
  protected abstract String getDataFileName();

  @Override
  public Map<String, String[]> getCityMap() {
    return cityMap;
  }
}
