/*
 * Holds an owner and a descriptor, and calls MeTab.resolveDescriptor on them afresh each time
 * invoke runs.
 */
package descriptor;

class DescriptorInvoker implements functions.Function0 {
	private final VoiceUtils owner;
	
	private final kotlin.reflect.jvm.internal.impl.descriptors.g descriptor;
	
	public DescriptorInvoker(VoiceUtils owner, kotlin.reflect.jvm.internal.impl.descriptors.g descriptor) {
		this.owner = owner;
		
		this.descriptor = descriptor;
	}
	
	@Override
	public Object invoke() {
		return MeTab.resolveDescriptor(owner, descriptor);
	}
}
