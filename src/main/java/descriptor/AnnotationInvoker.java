/*
 * Deferred call that holds an owner and an annotation set. Each no-argument invoke returns
 * MeTab.resolveAnnotations for that pair, and nothing is resolved at construction.
 */
package descriptor;

class AnnotationInvoker implements functions.Function0 {
	private final VoiceUtils owner;
	
	private final kotlin.reflect.jvm.internal.impl.descriptors.annotations.h_2 annotations;
	
	public AnnotationInvoker(VoiceUtils owner, kotlin.reflect.jvm.internal.impl.descriptors.annotations.h_2 annotations) {
		this.owner = owner;
		
		this.annotations = annotations;
	}
	
	@Override
	public Object invoke() {
		return MeTab.resolveAnnotations(owner, annotations);
	}
}
