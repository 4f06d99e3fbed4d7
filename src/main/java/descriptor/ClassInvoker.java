/*
 * Function that casts its single argument to ClassElement and resolves it through
 * ClassResolver.resolveClass with the stored owner.
 */
package descriptor;

import elements.ClassElement;

class ClassInvoker implements functions.Function1 {
	private final ClassResolver owner;
	
	
	public ClassInvoker(ClassResolver owner) {
		this.owner = owner;
		
	}
	
	@Override
	public Object invoke(Object arg) {
		return ClassResolver.resolveClass(owner, (ClassElement) arg);
	}
}
