/*
 * Function that casts its argument to FunctionElement and resolves it through
 * FunctionResolver.resolveFunction for the stored owner.
 */
package descriptor;

class FunctionInvoker implements functions.Function1 {
	private final FunctionResolver owner;
	
	
	public FunctionInvoker(FunctionResolver owner) {
		this.owner = owner;
		
	}
	
	@Override
	public Object invoke(Object arg) {
		return FunctionResolver.resolveFunction(owner, (elements.FunctionElement) arg);
	}
}
