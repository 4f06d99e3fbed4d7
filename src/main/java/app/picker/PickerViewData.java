package app.picker;

/**
 * PickerView数据类需要实现的接口
 * 类只有实现接口的方法，PickerView中才能获取数据里面的值
 */
public interface PickerViewData {

	/**
	 * 返回当前实体类显示在pickerView中的名称
	 */
	String getPickerViewText();

}
