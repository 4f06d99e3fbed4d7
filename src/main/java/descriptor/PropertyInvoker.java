/*
 * Holds an owner and a type element; each no-argument invoke returns
 * PropertyResolver.resolveProperty for them.
 */
package descriptor;

import elements.TypeElement;

class PropertyInvoker implements functions.Function0 {
	private final PropertyResolver owner;
	
	private final TypeElement type;
	
	public PropertyInvoker(PropertyResolver owner, TypeElement type) {
		this.owner = owner;
		
		this.type = type;
	}
	
	@Override
	public Object invoke() {
		return PropertyResolver.resolveProperty(owner, type);
	}
}
