/*
 * Singleton function that casts its argument to TypeValue and passes it to
 * TypeConversions.convert.
 */
package converter;

import types.TypeValue;

class TypeConverter implements functions.Function1 {
	public static final TypeConverter INSTANCE = new TypeConverter();
	
	@Override
	public Object invoke(Object arg) {
		return TypeConversions.convert((TypeValue) arg);
	}
}
